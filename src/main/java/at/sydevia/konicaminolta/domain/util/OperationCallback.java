package at.sydevia.konicaminolta.domain.util;

/**
 * Result of an interactor's operation.
 *
 * @param <R> type of the result
 * @param <E> type of the error
 */
public interface OperationCallback<R, E> {

    /**
     * Called when the operation starts; callers that show no progress leave it out.
     */
    default void onLoading() {
    }

    void onSuccess(R result);

    void onError(E error);
}

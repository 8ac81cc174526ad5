package at.sydevia.konicaminolta.domain.util;

/**
 * Base of the interactors: work that must not block the main thread goes through executeAsync,
 * and clearInstance drops whatever an interactor still has pending.
 */
public interface Interactor {

    /**
     * Runs the work on a new background thread. Results reach the caller through its callback,
     * on that thread.
     */
    default void executeAsync(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Interactors with nothing pending keep this no-op.
     */
    default void clearInstance() {
    }
}

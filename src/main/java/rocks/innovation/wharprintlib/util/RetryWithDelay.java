package rocks.innovation.wharprintlib.util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes up to maxRetries times, retryDelayMillis apart, then lets the last
 * error through. The count is kept per subscription, so one instance can serve a stream that is
 * subscribed more than once.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private static final String TAG = RetryWithDelay.class.getSimpleName();
    private final int maxRetries;
    private final int retryDelayMillis;

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> attempts) {
        final int[] retryCount = {0};
        return attempts.flatMap(throwable -> {
            if (++retryCount[0] <= maxRetries) {
                Log.d(TAG, "retry " + retryCount[0] + " of " + maxRetries + " in " + retryDelayMillis + " ms: " + throwable.getMessage());
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}

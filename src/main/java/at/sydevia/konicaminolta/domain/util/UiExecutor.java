package at.sydevia.konicaminolta.domain.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work from background callbacks over to the main thread.
 */
public class UiExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}

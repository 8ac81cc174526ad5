/*
 * Holds one process-wide pair of window width and height that any thread can read, plus their
 * ratio.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

public final class WindowSizeHolder {
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to a half-built object.
     */
    private volatile static WindowSizeHolder instance;
    private volatile float height;
    private volatile float width;

    public static WindowSizeHolder getInstance() {
        if (instance == null) {
            synchronized (WindowSizeHolder.class) {
                if (instance == null) {
                    instance = new WindowSizeHolder();
                }
            }
        }
        return instance;
    }

    public synchronized void setHeight(float height) {
        this.height = height;
    }

    public synchronized void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Divides width by height; for example, 1080 by 1920 gives 0.5625. Before setHeight runs, or
     * when height is 0, it returns 0 instead of Infinity or NaN.
     */
    public float getAspect() {
        if (height != 0) {
            return width / height;
        } else {
            return 0;
        }
    }
}

/*
 * Mirrors the static d, e, i, v and w signatures of Android's log class, so unqualified Log calls
 * in this package resolve here and produce no output.
 */
package rocks.innovation.wharprintlib.util;

/**
 * Logging facade whose methods discard all messages.
 */
public class Log {
    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable t) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }
}

/*
 * Static logging methods in Android Log style (v, d, i, w, e, a). The full-argument versions have
 * empty bodies; the short overloads fill in an empty tag, an empty message or a null throwable and
 * forward to them.
 */
package com.dralalio.utils;

/**
 * Logging facade; all output is disabled.
 */
public class LogUtil {

    public static void v(String infoTag, String info) {
    }

    public static void d(String infoTag, String info) {
    }

    public static void i(String infoTag, String info) {
    }

    public static void w(String infoTag, String info) {
    }

    public static void w(String infoTag, String info, Throwable tr) {
    }

    public static void e(String infoTag, String info, Throwable tr) {
    }

    public static void a(String infoTag, String info) {
    }

    public static void v(String info) {
        v("", info);
    }

    public static void d(String info) {
        d("", info);
    }

    public static void i(String info) {
        i("", info);
    }

    public static void w(String info) {
        w("", info);
    }

    /**
     * All error overloads funnel into e(tag, info, tr), so output added there would cover every
     * error call.
     */
    public static void e(String info) {
        e("", info, null);
    }

    public static void e(Throwable tr) {
        e("", "", tr);
    }

    public static void e(String infoTag, Throwable tr) {
        e(infoTag, "", tr);
    }

    public static void e(String infoTag, String info) {
        e(infoTag, info, null);
    }

    public static void a(String info) {
        a("", info);
    }
}

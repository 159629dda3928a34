/*
 * Static helpers that send debug, warning and error messages to android.util.Log under the single
 * tag infoc.
 */
package com.cm.base.infoc.util;

/**
 * 日志输出, 统一写入 android.util.Log.
 */
public final class Log {
    static final String TAG = "infoc";

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void error(Throwable e) {
        android.util.Log.e(TAG, e.getMessage(), e);
    }
}

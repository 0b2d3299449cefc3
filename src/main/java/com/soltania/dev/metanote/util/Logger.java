/*
 * Wraps android.util.Log with one process-wide threshold. Each call prints only when the public
 * static level is at or below that call's priority. The one-argument overloads log under the fixed
 * tag "Logger".
 */
package com.soltania.dev.metanote.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    /**
     * Defaults to DEBUG, so verbose calls are dropped. Setting it to ERROR keeps only e calls, and
     * any value above ERROR silences every call.
     */
    public static int level = DEBUG;

    public static void v(String tag, String info) {
        if (level <= VERBOSE) {
            Log.v(tag, info);
        }
    }
    public static void v(String info) {
        Logger.v(TAG, info);
    }

    public static void d(String tag, String info) {
        if (level <= DEBUG) {
            Log.d(tag, info);
        }
    }

    public static void d(String info) {
        Logger.d(TAG, info);
    }

    public static void i(String tag, String info) {
        if (level <= INFO) {
            Log.i(tag, info);
        }
    }

    public static void i(String info) {
        Logger.i(TAG, info);
    }

    public static void w(String tag, String info) {
        if (level <= WARN) {
            Log.w(tag, info);
        }
    }

    public static void w(String info) {
        Logger.w(TAG, info);
    }

    public static void e(String tag, String info) {
        if (level <= ERROR) {
            Log.e(tag, info);
        }
    }

    public static void e(String info) {
        Logger.e(TAG, info);
    }
}

/*
 * Gives one static entry point for logging, split by level and kind. The short e, i and d methods
 * only forward to the named methods; the one-argument e(String) passes a null tag, and e(String,
 * Throwable) goes to logThrowable rather than logError.
 */
package com.ralnoto.tracker.legacy.utils;

import java.io.IOException;

public final class ErrorReporter {

    public static void logException(Throwable e) {
    }

    public static void logError(String tag, String msg) {

    }

    public static void logTagged(String tag, String msg) {

    }

    public static void logDebug(String s) {

    }

    public static void logInfo(String s) {

    }

    public static void logNotice(String s) {

    }

    public static void logTrace(String s) {

    }

    public static void logThrowable(String s, Throwable exception) {

    }

    public static void logWarning(String tag, String text) {

    }

    public static void logIoError(String tag, IOException e) {

    }

    public static void e(Throwable e) {
        logException(e);
    }

    public static void e(String msg) {
        logError(null, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        logThrowable(msg, e);
    }

    public static void i(String s) {
        logInfo(s);
    }

    public static void d(String s) {
        logDebug(s);
    }
}

/*
 * Sends each message to Logcat when debugEnabled is set, and to FileLogger when DebugFlags.verbose
 * is set; the two checks are independent. Methods without a tag use SOLRAVO_SDK, while the WithTag
 * ones take the caller's tag.
 */
package com.solravo.sdk.util;

import android.util.Log;

/**
 * 输出日志到 Logcat，并可写入日志文件 : /sdcard/Cw_Write_File_Log/
 */
public class Logger {

    /**
     * Copied from DebugFlags.debug when the class loads; because it is public and non-final, it
     * can be switched at run time.
     */
    public static boolean debugEnabled = DebugFlags.debug;

    public static void debug(String content) {
        if (debugEnabled) {
            Log.d("SOLRAVO_SDK", content);
        }
        // DebugFlags.verbose is read on every call, so FileLogger.checkLogEnabled takes effect for
        // later messages.
        if (DebugFlags.verbose) //日志开关
            FileLogger.debug("SOLRAVO_SDK", content);
    }

    public static void error(String content) {
        if (debugEnabled) {
            Log.e("SOLRAVO_SDK", content);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.error("SOLRAVO_SDK", content);
    }

    public static void exception(Exception e) {
        if (debugEnabled) {
            Log.e("SOLRAVO_SDK", "Exception Caught:" + e.getMessage());
            // Only the innermost stack frame is reported.
            StackTraceElement trace = e.getStackTrace()[0];
            Log.e(
                    "SOLRAVO_SDK",
                    String.format("At File: %s, Class: %s, Method: %s, Line: %s",
                            trace.getFileName(), trace.getClassName(),
                            trace.getMethodName(), trace.getLineNumber()));
        }
        // The file gets only the exception's message, without the stack frame.
        if (DebugFlags.verbose) //日志开关
            FileLogger.error("SOLRAVO_SDK", e.getMessage());
    }

    public static void info(String content) {
        if (debugEnabled) {
            Log.i("SOLRAVO_SDK", content);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.info("SOLRAVO_SDK", content);
    }

    public static void debugWithTag(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.debug(tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.info(tag, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.warn(tag, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
        if (DebugFlags.verbose) //日志开关
            FileLogger.error(tag, msg);
    }
    
}

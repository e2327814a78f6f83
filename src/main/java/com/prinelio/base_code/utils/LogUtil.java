/*
 * Level-based logging front end. debug, error, info and warn each check their own flag and build a
 * tag from a frame of the current stack trace plus an optional prefix. They then either pass the
 * message to a pluggable CustomLogger or write it to Logcat in pieces of at most 3200 characters.
 * The four methods share one structure and differ only in the flag they read and the Log or logger
 * method they call.
 */
package com.prinelio.base_code.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 统一处理log 的输出
 */

public class LogUtil {
    /**
     * Lets other code replace Logcat output. Once logger is set, every enabled message goes to it
     * whole, with no chunking and no null check. Only the two-argument d, e, i and w are called
     * here.
     */
    public interface CustomLogger {
        void d(String tag, String message);
        void d(String tag, String message, Throwable exception);
        void e(String tag, String message);
        void e(String tag, String message, Throwable exception);
        void i(String tag, String message);
        void i(String tag, String message, Throwable exception);
        void v(String tag, String message);
        void v(String tag, String message, Throwable exception);
        void w(String tag, String message);
        void w(String tag, String message, Throwable exception);
        void w(String tag, Throwable exception);
        void wtf(String tag, String message);
        void wtf(String tag, String message, Throwable exception);
        void wtf(String tag, Throwable exception);
    }

    /**
     * Passes the frame's class name, method name and line number to the tag format. tagPrefix is
     * prepended only when it is non-empty.
     */
    private static String buildTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf("") + 1);
        String tag = String.format("",
                callerClazzName, caller.getMethodName(), caller.getLineNumber());

        if(!TextUtils.isEmpty(tagPrefix)){
            tag = tagPrefix+"" + tag;
        }
        return tag;
    }

    public static StackTraceElement callerElement() {
        // A fixed index into the stack trace, counted from frames that include getStackTrace and
        // this method. Adding or removing a call layer between callers and this method shifts
        // which frame supplies the tag.
        return Thread.currentThread().getStackTrace()[4];
    }


    static public String tagPrefix = "";
    static public boolean enabled = true;
    /**
     * Each level flag copies enabled once, when the class initialises. Setting enabled later
     * changes none of them, so each level is switched through its own flag.
     */
    static public boolean debugEnabled = enabled;
    static public boolean errorEnabled = enabled;
    static public boolean infoEnabled = enabled;
    static public boolean verboseEnabled = enabled;
    static public boolean warnEnabled = enabled;
    static public boolean wtfEnabled = enabled;

    /**
     * Null by default, which sends output to android.util.Log.
     */
    static public CustomLogger logger;



    static public void debug(String message) {
        if (!debugEnabled) return;

        final String tag = buildTag(callerElement());
        if (logger == null) {
            // On the Logcat path a null message is dropped; a custom logger receives it.
            if (message == null) {
                return;
            }

            // Logcat truncates very long entries, so longer messages are split into 3200-character
            // pieces.
            int MaxLen = 3200;
            if(message.length() <= MaxLen) {
                Log.d(tag, message);
            }
            else {
                int loc = 0;
                // Example: a 7000-character message logs [0,3200) and [3200,6400). The loop then
                // stops because 9600 > 7000, and the remainder 7000 % 3200 = 600 logs [6400,7000).
                // A 6400-character message gives exactly two pieces and no tail.
                while(loc+MaxLen <= message.length()) {
                    Log.d(tag, message.substring(loc, loc+MaxLen));
                    loc += MaxLen;
                }
                if(message.length()%MaxLen != 0) {
                    Log.d(tag, message.substring(loc, message.length()));
                }
            }
        } else {
            logger.d(tag, message);
        }
    }


    static public void error(String message) {
        if (!errorEnabled) return;

        final String tag = buildTag(callerElement());
        // Same path as debug, through Log.e or logger.e.
        if (logger == null) {
            if (message == null) {
                return;
            }

            int MaxLen = 3200;
            if(message.length() <= MaxLen) {
                Log.e(tag, message);
            }
            else {
                int loc = 0;
                while(loc+MaxLen <= message.length()) {
                    Log.e(tag, message.substring(loc, loc+MaxLen));
                    loc += MaxLen;
                }
                if(message.length()%MaxLen != 0) {
                    Log.e(tag, message.substring(loc, message.length()));
                }
            }
        } else {
            logger.e(tag, message);
        }
    }
    static public void info(String message) {
        if (!infoEnabled) return;

        final String tag = buildTag(callerElement());
        // Same path as debug, through Log.i or logger.i.
        if (logger == null) {
            if (message == null) {
                return;
            }

            int MaxLen = 3200;
            if(message.length() <= MaxLen) {
                Log.i(tag, message);
            }
            else {
                int loc = 0;
                while(loc+MaxLen <= message.length()) {
                    Log.i(tag, message.substring(loc, loc+MaxLen));
                    loc += MaxLen;
                }
                if(message.length()%MaxLen != 0) {
                    Log.i(tag, message.substring(loc, message.length()));
                }
            }
        } else {
            logger.i(tag, message);
        }
    }

    static public void warn(String message) {
        if (!warnEnabled) return;

        final String tag = buildTag(callerElement());
        // Same path as debug, through Log.w or logger.w.
        if (logger == null) {
            if (message == null) {
                return;
            }

            int MaxLen = 3200;
            if(message.length() <= MaxLen) {
                Log.w(tag, message);
            }
            else {
                int loc = 0;
                while(loc+MaxLen <= message.length()) {
                    Log.w(tag, message.substring(loc, loc+MaxLen));
                    loc += MaxLen;
                }
                if(message.length()%MaxLen != 0) {
                    Log.w(tag, message.substring(loc, message.length()));
                }
            }
        } else {
            logger.w(tag, message);
        }

    }

}

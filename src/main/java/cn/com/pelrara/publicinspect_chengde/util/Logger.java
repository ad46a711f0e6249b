/*
 * Static logging facade. Each level writes to android.util.Log under the tag and to PelraraLogger
 * with the tag placed before the message. debug, info, warn and error map to FINE, INFO, WARNING
 * and SEVERE.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import java.util.logging.Level;

import cn.com.pelrara.publicinspect_chengde.util.logging.PelraraLogger;

/**
 * 日志门面：同时写入Android日志与应用的日志文件（java.util.logging）
 */
public class Logger
{
    public static void debug(String tag, String msg)
    {
        // String.valueOf logs a null message as the text null.
        android.util.Log.d(tag, String.valueOf(msg));
        log(Level.FINE, tag, msg, null);
    }

    public static void info(String tag, String msg)
    {
        android.util.Log.i(tag, String.valueOf(msg));
        log(Level.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg)
    {
        android.util.Log.w(tag, String.valueOf(msg));
        log(Level.WARNING, tag, msg, null);
    }

    public static void error(String tag, String msg)
    {
        error(tag, msg, null);
    }

    /**
     * The other error overload passes a null Throwable through to here.
     */
    public static void error(String tag, String msg, Throwable e)
    {
        android.util.Log.e(tag, String.valueOf(msg), e);
        log(Level.SEVERE, tag, msg, e);
    }

    private static void log(Level level, String tag, String msg, Throwable e)
    {
        PelraraLogger.getInstance().log(level, tag + " " + msg, e);
    }
}

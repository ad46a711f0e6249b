/*
 * Process-wide hook for uncaught exceptions. init installs the singleton as the default handler
 * and remembers the previous one; each uncaught exception is logged through Logger and then passed
 * on to that previous handler.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import android.content.Context;

/**
 * 未捕获异常处理：记录到日志后交给系统默认处理
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "[CrashExceptionHandler]";
    private static CrashExceptionHandler instance = new CrashExceptionHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashExceptionHandler getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        // The guard stops a repeated init from storing this instance as its own previous handler,
        // which would recurse without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this)
        {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        Logger.error(TAG, "程序异常退出：" + thread.getName(), ex);
        // With no previous handler, the exception is only logged.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}

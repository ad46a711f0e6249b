/*
 * Appends each loggable record, formatted by the attached formatter if there is one, to a UTF-8
 * file named by today's date in the log directory. The file is opened and closed per record, so
 * nothing is held between calls.
 */
package cn.com.pelrara.publicinspect_chengde.util.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;

/**
 * 将日志追加写入日志目录下当天的文件
 */
public class PelraraHandler extends Handler
{
    @Override
    public synchronized void publish(LogRecord record)
    {
        if (!isLoggable(record))
            return;
        File dir = new File(Directory.DIR_LOG.toString());
        dir.mkdirs();
        // The file name uses the time of writing, not the record's own time.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        try
        {
            Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try
            {
                w.write(getFormatter() == null ? record.getMessage() + "\n"
                        : getFormatter().format(record));
            }
            finally
            {
                w.close();
            }
        }
        catch (Exception e)
        {
            // Failures go to the handler's error manager instead of being thrown, so a logging
            // call never fails its caller.
            reportError(null, e, 0);
        }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }
}

/*
 * Formats a log record as one line of second-resolution timestamp, level name and message,
 * followed by the full stack trace when the record carries an exception.
 */
package cn.com.pelrara.publicinspect_chengde.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志格式：时间 级别 内容，异常时附堆栈
 */
public class PelraraFormatter extends Formatter
{
    @Override
    public String format(LogRecord record)
    {
        StringBuilder sb = new StringBuilder();
        // The message is taken as is, so {0}-style parameters are not filled in; a new
        // SimpleDateFormat per call avoids sharing one across threads.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis())))
                .append(' ').append(record.getLevel().getName()).append(' ')
                .append(record.getMessage()).append('\n');
        if (record.getThrown() != null)
        {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}

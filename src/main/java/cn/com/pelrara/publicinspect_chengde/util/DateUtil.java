/*
 * Formats the current time with a pattern supplied by the caller, using the default locale and
 * time zone and a new formatter on each call.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil
{
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式返回当前时间
     */
    public static String getNow(String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

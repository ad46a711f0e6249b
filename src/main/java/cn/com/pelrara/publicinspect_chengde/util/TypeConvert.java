/*
 * Trims whitespace before parsing and returns dflt for null, empty, non-numeric or out-of-range
 * input. For example, " 42 " gives 42, while "4.2" gives dflt.
 */
package cn.com.pelrara.publicinspect_chengde.util;

/**
 * 类型转换
 */
public class TypeConvert
{
    /**
     * 字符串转整数，为空或格式错误时返回默认值
     */
    public static int parseInt(String s, int dflt)
    {
        if (s == null)
            return dflt;
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return dflt;
        }
    }
}

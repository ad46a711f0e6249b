/*
 * Whole-string regex checks. The first needs 11 digits starting with 1 and a second digit from 3
 * to 9; the second needs a non-empty string of digits only. null fails both.
 */
package cn.com.pelrara.publicinspect_chengde.util;

/**
 * 常用格式校验
 */
public class RegularExpression
{
    /**
     * 是否为手机号码
     */
    public static boolean isTeleNo(String s)
    {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String s)
    {
        return s != null && s.matches("\\d+");
    }
}

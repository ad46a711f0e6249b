/*
 * Replaces every literal occurrence, with no regex, and returns null for a null source.
 */
package cn.com.pelrara.publicinspect_chengde.util;

/**
 * 文本处理工具
 */
public class ParserTool
{
    /**
     * 将source中的全部target替换为replacement
     */
    public static String replace(String target, String replacement, String source)
    {
        if (source == null)
            return null;
        return source.replace(target, replacement);
    }
}

/*
 * Date pattern constants; toString returns the bare pattern, so the constant yields it wherever it
 * is converted to a string.
 */
package cn.com.pelrara.publicinspect_chengde.util.constance;

/**
 * 日期格式
 */
public enum Format
{
    DATA_FORMAT_YMD_CH("yyyy年MM月dd日");

    private final String pattern;

    Format(String pattern)
    {
        this.pattern = pattern;
    }

    @Override
    public String toString()
    {
        return pattern;
    }
}

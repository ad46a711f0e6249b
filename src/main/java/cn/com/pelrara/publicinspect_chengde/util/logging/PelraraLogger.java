/*
 * Lazily creates one shared logger under NAME; getInstance is synchronized, so concurrent first
 * calls still produce a single instance.
 */
package cn.com.pelrara.publicinspect_chengde.util.logging;

/**
 * 应用的java.util.logging日志器，级别由logging.properties配置
 */
public class PelraraLogger extends java.util.logging.Logger
{
    public static final String NAME = "cn.com.pelrara.publicinspect_chengde";
    private static PelraraLogger instance;

    protected PelraraLogger()
    {
        // A null resource bundle name means messages are not localised.
        super(NAME, null);
    }

    public static synchronized PelraraLogger getInstance()
    {
        if (instance == null)
            instance = new PelraraLogger();
        return instance;
    }
}

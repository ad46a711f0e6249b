/*
 * Counts app usage in the SP_MONITOR preferences. saveActiveBeginTime stamps entering the
 * foreground and bumps activeNum, saveActiveEndTime adds the elapsed seconds to activeTime, and
 * saveActiveExitTime also records the exit time. reportMonitorStatData sends phone, city, the
 * counters and the exit time to the server as XML, and on success subtracts only what it sent.
 * Counter updates are synchronized on the class, and all values are stored as strings and read
 * back through getLong.
 */
package cn.com.pelrara.publicinspect_chengde.util.monitor;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.util.DateUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 使用情况统计：次数与活跃时长保存在SP_MONITOR中，退出时上报服务器
 */
public class MonitorStatUtil
{
    private static final String TAG = "[MonitorStatUtil]";
    private static final String SP_MONITOR = "SP_MONITOR";
    private static final String BEGIN_TIME = "ACTIVE_BEGIN_TIME";
    private static final String ACTIVE_NUM = "activeNum";
    private static final String ACTIVE_TIME = "activeTime";
    private static final String EXIT_TIME = "exitTime";
    private static final String[] COUNT_KEYS = { ACTIVE_NUM, "shareNum", "myselfNum", ACTIVE_TIME };

    /**
     * 某项功能的使用次数加一
     */
    public static synchronized void updateActiveNum(String key)
    {
        // The read and the write happen under the class lock, so concurrent increments are not
        // lost; a missing or unparsable count starts from 0.
        long n = getLong(key);
        SharedPrefTool.setValue(SP_MONITOR, key, String.valueOf(n + 1));
    }

    /**
     * 记录进入前台的时间，活跃次数加一
     */
    public static synchronized void saveActiveBeginTime()
    {
        SharedPrefTool.setValue(SP_MONITOR, BEGIN_TIME,
                String.valueOf(System.currentTimeMillis()));
        updateActiveNum(ACTIVE_NUM);
    }

    /**
     * 离开前台：累计本次活跃时长（秒）
     */
    public static synchronized void saveActiveEndTime(Context context)
    {
        long begin = getLong(BEGIN_TIME);
        if (begin > 0)
        {
            // Integer division truncates, e.g. 95,800 ms elapsed adds 95 seconds.
            long seconds = (System.currentTimeMillis() - begin) / 1000;
            // Clearing BEGIN_TIME means a second end call without a new begin adds nothing, since
            // begin then reads as 0.
            SharedPrefTool.setValueArray(SP_MONITOR, new String[] { ACTIVE_TIME, BEGIN_TIME },
                    new String[] { String.valueOf(getLong(ACTIVE_TIME) + seconds), "" });
        }
    }

    /**
     * 退出程序：累计活跃时长并记录退出时间
     */
    public static synchronized void saveActiveExitTime(Context context)
    {
        saveActiveEndTime(context);
        SharedPrefTool.setValue(SP_MONITOR, EXIT_TIME,
                DateUtil.getNow(DateUtil.FORMAT_YMDHMS));
    }

    /**
     * 上报统计数据，成功后清零计数
     */
    public static CommonResult reportMonitorStatData()
    {
        // The request is built and sent without holding the class lock, so counting goes on during
        // the network call.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='gb2312'?><request><function name='reportMonitorStat'/><params>");
        sb.append("<cellPhone>").append(SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", ""))
                .append("</cellPhone>");
        sb.append("<cityCode>").append(SysConfig.getNowcitycode() == null ? "" : SysConfig.getNowcitycode())
                .append("</cityCode>");
        long[] counts = new long[COUNT_KEYS.length];
        for (int i = 0; i < COUNT_KEYS.length; i++)
        {
            // counts keeps the values sent, e.g. activeNum sent as 5 that reaches 7 during the
            // request is left at 2 afterwards.
            counts[i] = getLong(COUNT_KEYS[i]);
            sb.append('<').append(COUNT_KEYS[i]).append('>').append(counts[i])
                    .append("</").append(COUNT_KEYS[i]).append('>');
        }
        sb.append("<exitTime>").append(SharedPrefTool.getValue(SP_MONITOR, EXIT_TIME, ""))
                .append("</exitTime>");
        sb.append("</params></request>");
        CommonResult result = DataAccessFacade.getInstance().requestServer(sb.toString());
        if (result != null && result.getErrorCode() == 0)
        {
            // 只减去已上报的部分，上报期间新增的计数保留
            synchronized (MonitorStatUtil.class)
            {
                String[] values = new String[COUNT_KEYS.length];
                for (int i = 0; i < COUNT_KEYS.length; i++)
                    values[i] = String.valueOf(getLong(COUNT_KEYS[i]) - counts[i]);
                SharedPrefTool.setValueArray(SP_MONITOR, COUNT_KEYS, values);
            }
        }
        else
            Logger.warn(TAG, "上报统计数据失败：" + result);
        return result;
    }

    private static long getLong(String key)
    {
        // Absent keys default to "0"; a non-numeric value, such as a cleared BEGIN_TIME, also
        // reads as 0.
        String v = SharedPrefTool.getValue(SP_MONITOR, key, "0");
        try
        {
            return Long.parseLong(v);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}

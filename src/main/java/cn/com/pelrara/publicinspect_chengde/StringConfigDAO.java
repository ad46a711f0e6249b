/*
 * Holds the home-page labels as public static strings preset to defaults. Name/value pairs from
 * the city configuration overwrite them through reflection, each pair's name selecting the field
 * of the same name.
 */
package cn.com.pelrara.publicinspect_chengde;

import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;

import java.util.List;

/**
 * 城市配置的界面字符串
 */
public class StringConfigDAO
{
    private static final String TAG = "[StringConfigDAO]";

    /**
     * 首页相关字符串，初值为默认配置
     */
    public static class ShouYeCanstant
    {
        // 上报类别名称
        public static String reportType1 = "上报";
        public static String reportType2 = "投诉";
        public static String reportType3 = "咨询";
        // 首页上报入口名称
        public static String reportHomeType1 = "我要上报";
        public static String reportHomeType2 = "我要投诉";
        public static String reportHomeType3 = "我要咨询";
    }

    /**
     * 按配置设置首页字符串，name为ShouYeCanstant的字段名
     */
    public static void setShouYeCanstant(List<NameValueBO> strings)
    {
        for (NameValueBO bo : strings)
        {
            try
            {
                // A name that is not a public field of ShouYeCanstant, or a value of the wrong
                // type, throws here. The exception is caught, logged and skipped, so one bad entry
                // does not stop the rest.
                ShouYeCanstant.class.getField(bo.getName()).set(null,
                        bo.getValue());
            }
            catch (Exception e)
            {
                Logger.warn(TAG, "未知的字符串配置：" + bo.getName());
            }
        }
    }
}

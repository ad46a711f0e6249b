/*
 * Locks the given activity to portrait orientation.
 */
package cn.com.pelrara.publicinspect_chengde.util.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 界面通用配置：竖屏显示
 */
public class ActivityHelper
{
    public static void configHelper(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

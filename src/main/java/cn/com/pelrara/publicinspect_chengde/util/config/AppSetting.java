/*
 * Reads the saved theme index from SP_SETTING and returns it only if it is a valid row of
 * ThemeUtils.themeColorArr. Otherwise it returns 0; for example, a stored 7 with five rows gives
 * 0.
 */
package cn.com.pelrara.publicinspect_chengde.util.config;

import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 用户的界面设置
 */
public class AppSetting
{
    /**
     * 当前主题颜色在ThemeUtils.themeColorArr中的行号
     */
    public static int getThemeColor()
    {
        int i = TypeConvert.parseInt(
                SharedPrefTool.getValue("SP_SETTING", "THEME_COLOR", "0"), 0);
        return (i >= 0 && i < ThemeUtils.themeColorArr.length) ? i : 0;
    }
}

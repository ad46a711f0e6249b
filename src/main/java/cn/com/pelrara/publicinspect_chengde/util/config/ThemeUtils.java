/*
 * Three rows of colour resource ids, one per theme, so valid theme indexes run 0 to 2.
 */
package cn.com.pelrara.publicinspect_chengde.util.config;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * 主题颜色表：每行一套主题，第0列为标题栏颜色
 */
public class ThemeUtils
{
    public static int[][] themeColorArr = { { R.color.theme_title_blue },
            { R.color.theme_title_green }, { R.color.theme_title_red } };
}

/*
 * Application object that stores itself in a static field and captures the display size and
 * density once in onCreate. Any code can then reach them through the static getters and the dp/px
 * converters. It also holds a MainActivity reference that other code sets and reads.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 应用程序对象：保存全局实例、屏幕尺寸与主界面引用
 */
public class PublicInspectApp extends Application
{
    private static PublicInspectApp instance;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Starts at 1, so conversions made before onCreate treat one dp as one px.
     */
    private static float density = 1;
    // 新闻图片的宽高比
    private static final float NEWS_IMAGE_SCALE = 2f;

    private MainActivity mainActivity;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // 屏幕尺寸须在MainActivity类初始化之前就绪
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static PublicInspectApp getInstance()
    {
        return instance;
    }

    public MainActivity getMainActivity()
    {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static float getNewsImageScale()
    {
        return NEWS_IMAGE_SCALE;
    }

    public static int dip2px(float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. Example: 7
        // dp at density 1.5 is 10.5, plus 0.5 gives 11.0, so 11 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(float px)
    {
        // The inverse conversion, rounded the same way. Example: 11 px at density 1.5 is about
        // 7.33, plus 0.5 gives 7 dp.
        return (int) (px / density + 0.5f);
    }
}

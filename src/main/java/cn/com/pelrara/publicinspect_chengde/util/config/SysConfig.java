/*
 * Static application configuration, covering run settings and the chosen and located cities. Each
 * setting getter reads a key from the SP_SETTING preferences, with the matching property from
 * assets/settings.properties passed as the default. The properties are loaded lazily on first use
 * and cached. The city codes and names are plain static fields that are never stored, so they last
 * only as long as the process.
 */
package cn.com.pelrara.publicinspect_chengde.util.config;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 系统配置：当前城市与运行设置。设置先取SharedPreferences文件SP_SETTING，再取assets/settings.properties
 */
public class SysConfig
{
    private static final String TAG = "[SysConfig]";
    private static final String SP_SETTING = "SP_SETTING";

    public static String curAPKVersion;
    public static boolean isPelraraData;
    // 服务端支持的城市列表
    public static List<ChooseCityActivity.CityBo> supportedCityList;

    /**
     * The chosen city and the located city are kept apart, and each stays null until its setter is
     * called.
     */
    private static String nowcitycode;
    private static String nowcityName;
    private static String nowLocateCitycode;
    private static String nowLocateCityName;

    private static Properties settings;

    /**
     * 读取assets中的设置文件
     */
    public static synchronized boolean initinalize()
    {
        // Properties are read into a local object and assigned to settings only after a complete
        // read, so a failed load leaves the earlier value in place.
        Properties p = new Properties();
        try
        {
            InputStream in = PublicInspectApp.getInstance().getAssets()
                    .open("settings.properties");
            try
            {
                p.load(in);
            }
            finally
            {
                in.close();
            }
            settings = p;
            return true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "读取settings.properties失败", e);
            return false;
        }
    }

    private static String getSetting(String spKey, String propKey)
    {
        // If loading fails, settings stays null, so every later lookup tries the load again and
        // passes a null default.
        if (settings == null)
            initinalize();
        String dflt = settings == null ? null : settings.getProperty(propKey);
        // For example, a SERVER_URL saved in preferences takes over from serverURL in the file.
        return SharedPrefTool.getValue(SP_SETTING, spKey, dflt);
    }

    public static String getServerURL()
    {
        return getSetting("SERVER_URL", "serverURL");
    }

    /**
     * 是否使用本地数据
     */
    public static boolean isDBdata()
    {
        // Only the text true, in any letter case, counts; a missing or different value gives
        // false.
        return "true".equalsIgnoreCase(getSetting("DB_DATA", "dbData"));
    }

    /**
     * 是否为第三方（单点登录）版本
     */
    public static boolean isForOther()
    {
        // Same rule as isDBdata: only true, in any letter case, enables it.
        return "true".equalsIgnoreCase(getSetting("FOR_OTHER", "forOther"));
    }

    /**
     * 解密单点登录信息的3DES密钥
     */
    public static String getDES3Key()
    {
        // The key comes from the same preference-then-properties lookup, and DES3.decode rejects a
        // null or empty value.
        return getSetting("DES3_KEY", "des3Key");
    }

    public static String getTitle()
    {
        // The title comes from the app_name string resource, not from the settings.
        return PublicInspectApp.getInstance().getString(R.string.app_name);
    }

    public static String getNowcitycode()
    {
        return nowcitycode;
    }

    public static void setNowcitycode(String code)
    {
        nowcitycode = code;
    }

    public static String getNowcityName()
    {
        return nowcityName;
    }

    public static void setNowcityName(String name)
    {
        nowcityName = name;
    }

    public static String getNowLocateCitycode()
    {
        return nowLocateCitycode;
    }

    public static void setNowLocateCitycode(String code)
    {
        nowLocateCitycode = code;
    }

    public static String getNowLocateCityName()
    {
        return nowLocateCityName;
    }

    public static void setNowLocateCityName(String name)
    {
        nowLocateCityName = name;
    }
}

/*
 * Resolves the app's fixed file and directory locations under its private files directory;
 * directory entries end with a slash so a file name can be appended directly.
 */
package cn.com.pelrara.publicinspect_chengde.util.constance;

import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.update.UpdateBusiness;

/**
 * 应用的文件与目录，都在应用的files目录下；目录以分隔符结尾
 */
public enum Directory
{
    ROOT_PATH(""),
    CACHE_PATH("cache/"),
    CACHE_VIEWSIMAGE("cache/views/"),
    CACHE_HEADIMAGE("cache/head/"),
    DIR_LOG("log/"),
    DIR_UPDATE("update/"),
    FILE_CONFIG("config"),
    FILE_DB("database.db"),
    FILE_HELP("help/index.html"),
    FILE_LOG_PROPERTY("logging.properties");

    private final String path;

    Directory(String path)
    {
        this.path = path;
    }

    @Override
    public String toString()
    {
        // Built on each call from the app instance, which must exist by then; e.g. FILE_DB gives
        // <filesDir>/database.db and ROOT_PATH gives <filesDir>/.
        return PublicInspectApp.getInstance().getFilesDir().getAbsolutePath() + "/" + path;
    }

    /**
     * 下载的安装包路径
     */
    public static String getApkLocalPath()
    {
        return DIR_UPDATE.toString() + UpdateBusiness.NAME_APK;
    }
}

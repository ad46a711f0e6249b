/*
 * Static helpers for the update flow. They read the running app's version name, or that of a
 * package file, through PackageManager, compare two dotted version strings, and launch the system
 * installer for a downloaded package. The version lookups return an empty string instead of null,
 * so their results can go straight into isNewer.
 */
package cn.com.pelrara.publicinspect_chengde.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;

import java.io.File;

/**
 * 升级业务：版本号的读取、比较与安装包的安装
 */
public class UpdateBusiness
{
    private static final String TAG = "[UpdateBusiness]";
    public static String NAME_APK = "PublicInspect.apk";

    /**
     * 当前运行的版本名称，取不到时为""
     */
    public static String getVersionName(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "获取版本名称失败", e);
            return "";
        }
    }

    /**
     * 安装包的版本名称，取不到时为""
     */
    public static String getApkVersionName(Context context, String apkPath)
    {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                apkPath, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 服务器版本是否比当前版本新：按点分隔的各段数字依次比较
     */
    public static boolean isNewer(String serverVersion, String curVersion)
    {
        String[] s = serverVersion.split("\\.");
        String[] c = curVersion.split("\\.");
        // Segments are compared from left to right, and a missing or non-numeric segment counts as
        // 0. For example, server 1.10 against current 1.9 compares 1 with 1, then 10 with 9, and
        // returns true; 1.2 against 1.2.0 ends equal and returns false.
        for (int i = 0; i < Math.max(s.length, c.length); i++)
        {
            int sv = i < s.length ? TypeConvert.parseInt(s[i], 0) : 0;
            int cv = i < c.length ? TypeConvert.parseInt(c[i], 0) : 0;
            if (sv != cv)
                return sv > cv;
        }
        return false;
    }

    /**
     * 安装下载的安装包
     */
    public static void installApk(Context context, File apkFile)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer be started from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type routes the file URI to the system package installer.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

/*
 * File helpers: one copies an asset to a file path, creating parent directories, and one turns a
 * content or file Uri into a filesystem path. Both log failures instead of throwing. The copy
 * reports a failure by returning false, and the Uri lookup falls back to the Uri's own path.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtil
{
    private static final String TAG = "[FileUtil]";

    /**
     * 将assets中的文件复制到指定路径
     */
    public static boolean copyAssetToSDCard(AssetManager assets, String assetName, String destPath)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            File dest = new File(destPath);
            // Missing parent directories are created so the copy also works into a new directory;
            // a bare file name has no parent, so this step is skipped.
            if (dest.getParentFile() != null)
                dest.getParentFile().mkdirs();
            in = assets.open(assetName);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "复制文件失败：" + assetName, e);
            return false;
        }
        finally
        {
            // Both streams are closed here on success and on failure, and errors while closing are
            // ignored because the result is already decided.
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 由Uri取文件路径
     */
    public static String uriToPath(Context context, Uri uri, String selection)
    {
        if (uri == null)
            return null;
        // Only content Uris are queried, for the MediaStore DATA column. selection is passed
        // through as the where clause, with no arguments.
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, selection, null, null);
                if (cursor != null && cursor.moveToFirst())
                    return cursor.getString(0);
            }
            catch (Exception e)
            {
                Logger.error(TAG, "uriToPath", e);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        return uri.getPath();
    }
}

/*
 * Extracts each entry of a zip file under destDir. It creates directories as needed and skips
 * files that already exist unless overwrite is true. The zip stream is closed even when extraction
 * fails, and I/O errors are thrown to the caller.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class Zip
{
    /**
     * 将zip文件解压到目录；overwrite为false时保留已存在的文件
     */
    public static void unZip(String zipPath, String destDir, boolean overwrite) throws IOException
    {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try
        {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null)
            {
                File f = new File(destDir, entry.getName());
                if (entry.isDirectory())
                {
                    f.mkdirs();
                    continue;
                }
                // A skipped entry is never read, because getNextEntry moves past the rest of it.
                if (f.exists() && !overwrite)
                    continue;
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                int n;
                // zin.read returns only the bytes of the current entry and ends at that entry's
                // end.
                while ((n = zin.read(buf)) > 0)
                    out.write(buf, 0, n);
                out.close();
            }
        }
        finally
        {
            zin.close();
        }
    }
}

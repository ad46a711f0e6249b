/*
 * Fetches a URL with 15-second connect and read timeouts and returns the body, decoded with the
 * charset named in Content-Type or with UTF-8 if none is named. A response other than 200 returns
 * null, while I/O errors reach the caller; GetHttps is an instance wrapper around the same static
 * getPage.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取网页内容
 */
public class ReadPageByURL
{
    private static final int TIMEOUT = 15000;

    /**
     * HTTP GET，返回页面文本；失败时返回null
     */
    public static String getPage(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toString(charset(conn.getContentType()));
        }
        finally
        {
            // disconnect runs on every path, including the early null return and any thrown
            // exception.
            conn.disconnect();
        }
    }

    /**
     * HTTPS GET，返回页面文本
     */
    public String GetHttps(String url) throws Exception
    {
        return getPage(url);
    }

    private static String charset(String contentType)
    {
        if (contentType != null)
        {
            int i = contentType.toLowerCase().indexOf("charset=");
            // For example, text/html; charset="GBK"; x=1 yields GBK: the text after charset= loses
            // its quotes and everything from the next semicolon on.
            if (i >= 0)
                return contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
        }
        return "utf-8";
    }
}

/*
 * Downloads a URL to a local file with HttpURLConnection. It returns true only when the server
 * answered 200 and the whole body was copied to savePath. Any other response code or any exception
 * yields false.
 */
package cn.com.pelrara.publicinspect_chengde.multimedia;

import cn.com.pelrara.publicinspect_chengde.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务端下载多媒体文件到本地。
 */
public class MediaDownloadTask
{
	private static final String TAG = "[MediaDownloadTask]";

	/**
	 * @return 下载成功返回 true
	 */
	public static boolean download(String url, String savePath)
	{
		HttpURLConnection conn = null;
		File saveFile = new File(savePath);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getResponseCode performs the request; a non-200 reply returns before any file is
			// opened, so an existing file at savePath is left alone in that case.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(TAG, "下载失败:" + conn.getResponseCode() + " " + url);
				return false;
			}
			if (saveFile.getParentFile() != null) {
				saveFile.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(saveFile);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "下载失败:" + url, e);
			// Removes a partly written file so a failed copy leaves no truncated data; it also
			// deletes any existing file at savePath if the failure came before writing started.
			saveFile.delete();
			return false;
		} finally {
			// disconnect runs on every path, including the early non-200 return and the exception
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

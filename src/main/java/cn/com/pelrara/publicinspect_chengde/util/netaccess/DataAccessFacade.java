/*
 * Sends one request XML per call to the configured server and parses the reply into a
 * CommonResult. requestServer posts the gb2312-encoded body, checks for HTTP 200, reads the whole
 * reply into memory, decodes it as gb2312 and hands the root element to CommonResult.
 */
package cn.com.pelrara.publicinspect_chengde.util.netaccess;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;

import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 访问服务端：把gb2312编码的请求XML POST到{serverURL}/home/MIServlet/process.htm，应答解析为CommonResult。
 * 无应答或应答无法解析时返回错误码为CommonResult.ERROR_NO_REPLY的结果，不返回null。
 */
public class DataAccessFacade
{
	private static final String TAG = "[DataAccessFacade]";
	public static final String PROCESS_PATH = "/home/MIServlet/process.htm";
	private static final String CHARSET = "gb2312";
	private static DataAccessFacade instance = new DataAccessFacade();

	public static DataAccessFacade getInstance()
	{
		return instance;
	}

	public CommonResult requestServer(String requestXml)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(SysConfig.getServerURL() + PROCESS_PATH).openConnection();
			// Waits up to 10 s to connect and up to 30 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(requestXml.getBytes(CHARSET));
			out.close();
			// Any non-200 status becomes ERROR_NO_REPLY with "HTTP <code>" as its description,
			// e.g. "HTTP 500".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Logger.error(TAG, "服务端应答" + conn.getResponseCode());
				return new CommonResult(CommonResult.ERROR_NO_REPLY, "HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			// Because the reply is decoded here and parsed from a Reader, the encoding named in
			// the reply's XML declaration is not used.
			String reply = new String(bytes.toByteArray(), CHARSET);
			return new CommonResult(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(reply))).getDocumentElement());
		}
		catch (Exception e)
		{
			Logger.error(TAG, "访问服务端失败", e);
			// Network, parse and errorCode number failures all become ERROR_NO_REPLY carrying the
			// exception text.
			return new CommonResult(CommonResult.ERROR_NO_REPLY, String.valueOf(e));
		}
		finally
		{
			// Runs on every path, including the early return for a bad status.
			if (conn != null)
				conn.disconnect();
		}
	}
}

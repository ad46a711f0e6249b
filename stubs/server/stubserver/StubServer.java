// Stand-in for the app's back-end server (eUrbanMobileServer), which cannot be had here. JDK only.
// It keeps its tables in memory, seeded from stubs/server/data.txt, and computes every reply from
// them and from earlier requests. Run: java stubserver.StubServer [port] [dataFile]  (port 8080 by default)
// Tests: StubServer s = StubServer.start(0, dataFile); ... s.getServerURL() ... s.stop();
//
// Convention for the areas' functions (one file stubs/server/stubserver/<Area>Functions.java each):
//  - static void register(StubServer s) { s.on("functionName", req -> { ...; return reply; }); }
//    and ONE line "<Area>Functions.register(this);" in StubServer.registerAll() below.
//  - req.param("cellPhone") gives a <params> child's text ("" when absent), req.intParam("pageNo", 1),
//    req.product (the <product name=..> value or null), req.paramsElement for nested params.
//  - Tables: s.table("reports") is the mutable list of rows (Map column -> text) of section [reports]
//    of data.txt; s.find("users", "telPhone", phone) finds a row, s.nextId("reports", "reportID") a new id,
//    s.addRow(table, "col", value, ...) adds a row. Name the columns as the BO element names the app reads.
//  - Reply: Reply.ok() / Reply.error(code, desc), then .desc(text) (errorDesc: the total on paged lists),
//    .result(text) and .item("ListName", row) (copies a row's columns as <item> children) or
//    .item("ListName").put("field", value). It is written as gb2312 XML:
//    <response><errorCode/><errorDesc/><result/><list name='ListName'><item><field>v</field>..</item></list></response>
//  - s.page(rows, pageNo, pageRecCount) cuts a 1-based page; s.putMedia(path, bytes) keeps an uploaded file
//    for ?reqType=downloadMedia&mediaName=path; s.on(...) handlers run one at a time.
// data.txt format (UTF-8): "# comment" and blank lines are skipped; "[table]" starts a section; its first
// line names the columns separated by '|'; every next line is one row, values separated by '|' ("\n" in
// a value stands for a line break). Areas append their own sections at the end of the file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer implements HttpHandler
{
	public static final String CONTEXT = "/eUrbanMobileServer";
	public static final String PROCESS = "/home/MIServlet/process.htm";
	public static final String UPDATE_APK = "/update/publicinspect/PublicInspect.apk";
	static final Charset GB2312 = Charset.forName("gb2312");

	/** A function of the server. */
	public interface Handler
	{
		Reply call(Request req) throws Exception;
	}

	/** One parsed request. */
	public static class Request
	{
		public String function;
		public String product;
		public Element paramsElement;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String param(String name)
		{
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name, int dflt)
		{
			try
			{
				return Integer.parseInt(param(name).trim());
			}
			catch (NumberFormatException e)
			{
				return dflt;
			}
		}
	}

	/** The reply written back as XML. */
	public static class Reply
	{
		public int errorCode;
		public String errorDesc = "";
		public String result = "";
		public final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<String, List<Map<String, String>>>();

		public static Reply ok()
		{
			return new Reply();
		}

		public static Reply error(int code, String desc)
		{
			Reply r = new Reply();
			r.errorCode = code;
			r.errorDesc = desc;
			return r;
		}

		public Reply desc(Object d)
		{
			errorDesc = String.valueOf(d);
			return this;
		}

		public Reply result(Object r)
		{
			result = String.valueOf(r);
			return this;
		}

		/** A new empty item of list name (the list is written even when it stays empty). */
		public Map<String, String> item(String name)
		{
			Map<String, String> item = new LinkedHashMap<String, String>();
			list(name).add(item);
			return item;
		}

		public Reply item(String name, Map<String, String> row)
		{
			item(name).putAll(row);
			return this;
		}

		public List<Map<String, String>> list(String name)
		{
			List<Map<String, String>> l = lists.get(name);
			if (l == null)
				lists.put(name, l = new ArrayList<Map<String, String>>());
			return l;
		}

		public String toXml()
		{
			StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='gb2312'?><response>");
			sb.append("<errorCode>").append(errorCode).append("</errorCode>");
			sb.append("<errorDesc>").append(esc(errorDesc)).append("</errorDesc>");
			sb.append("<result>").append(esc(result)).append("</result>");
			for (Map.Entry<String, List<Map<String, String>>> l : lists.entrySet())
			{
				sb.append("<list name='").append(esc(l.getKey())).append("'>");
				for (Map<String, String> item : l.getValue())
				{
					sb.append("<item>");
					for (Map.Entry<String, String> f : item.entrySet())
						sb.append('<').append(f.getKey()).append('>').append(esc(f.getValue()))
								.append("</").append(f.getKey()).append('>');
					sb.append("</item>");
				}
				sb.append("</list>");
			}
			return sb.append("</response>").toString();
		}
	}

	private final Map<String, Handler> functions = new HashMap<String, Handler>();
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, byte[]> media = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Every request received, oldest first. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final File mediaDir;
	private byte[] updatePackage = "PublicInspect update package (stand-in)".getBytes(StandardCharsets.US_ASCII);
	private HttpServer http;
	private int port;
	private ExecutorService executor;

	public StubServer(File dataFile) throws IOException
	{
		mediaDir = new File(dataFile.getParentFile(), "media");
		load(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		registerAll();
	}

	/** The areas' functions: one line each. */
	private void registerAll()
	{
		CoreFunctions.register(this);
		StartFunctions.register(this);
		HomeFunctions.register(this);
		PersonalFunctions.register(this);
		ReportFunctions.register(this);
		SurveyFunctions.register(this);
		InfraFunctions.register(this);
		DiscoverFunctions.register(this);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data.txt");
		StubServer s = start(port, data);
		System.out.println("StubServer: " + s.getServerURL());
	}

	/** Starts a server with fresh data on port (0: a free port). */
	public static StubServer start(int port, File dataFile) throws IOException
	{
		StubServer s = new StubServer(dataFile);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext(CONTEXT, s);
		s.executor = Executors.newSingleThreadExecutor();
		s.http.setExecutor(s.executor);
		s.http.start();
		s.port = s.http.getAddress().getPort();
		return s;
	}

	/** Stops the server (again: no effect); its port is then closed. */
	public synchronized void stop()
	{
		if (executor.isShutdown())
			return;
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort()
	{
		return port;
	}

	public String getServerURL()
	{
		return "http://127.0.0.1:" + getPort() + CONTEXT;
	}

	public void on(String function, Handler handler)
	{
		functions.put(function, handler);
	}

	public List<Map<String, String>> table(String name)
	{
		List<Map<String, String>> t = tables.get(name);
		if (t == null)
			tables.put(name, t = Collections.synchronizedList(new ArrayList<Map<String, String>>()));
		return t;
	}

	public Map<String, String> find(String table, String column, String value)
	{
		for (Map<String, String> row : table(table))
			if (value.equals(row.get(column)))
				return row;
		return null;
	}

	public int nextId(String table, String column)
	{
		int max = 0;
		for (Map<String, String> row : table(table))
			max = Math.max(max, toInt(row.get(column)));
		return max + 1;
	}

	/** Adds a row given as column, value, column, value ... */
	public Map<String, String> addRow(String table, Object... colValues)
	{
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < colValues.length; i += 2)
			row.put(String.valueOf(colValues[i]), String.valueOf(colValues[i + 1]));
		table(table).add(row);
		return row;
	}

	/** The 1-based page pageNo of pageRecCount rows. */
	public static <T> List<T> page(List<T> rows, int pageNo, int pageRecCount)
	{
		int from = Math.max(0, (pageNo - 1) * pageRecCount);
		return from >= rows.size() || pageRecCount <= 0 ? new ArrayList<T>()
				: new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageRecCount)));
	}

	public static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void putMedia(String path, byte[] bytes)
	{
		media.put(path, bytes);
	}

	public byte[] getMedia(String path) throws IOException
	{
		byte[] b = media.get(path);
		if (b != null)
			return b;
		File f = new File(mediaDir, path).getCanonicalFile();
		if (f.isFile() && f.getPath().startsWith(mediaDir.getCanonicalPath() + File.separator))
			return Files.readAllBytes(f.toPath());
		return null;
	}

	public void setUpdatePackage(byte[] bytes)
	{
		updatePackage = bytes;
	}

	private void load(String text)
	{
		List<Map<String, String>> rows = null;
		String[] columns = null;
		for (String line : text.split("\r?\n"))
		{
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			if (line.startsWith("["))
			{
				rows = table(line.substring(1, line.indexOf(']')).trim());
				columns = null;
			}
			else if (columns == null)
				columns = line.split("\\|", -1);
			else
			{
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i].trim(), i < values.length ? values[i].replace("\\n", "\n") : "");
				rows.add(row);
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if (path.equals(UPDATE_APK))
				send(ex, 200, updatePackage, "application/vnd.android.package-archive");
			else if (!path.equals(PROCESS))
				send(ex, 404, new byte[0], "text/plain");
			else if ("downloadMedia".equals(query.get("reqType")))
			{
				byte[] b = getMedia(query.get("mediaName") == null ? "" : query.get("mediaName"));
				send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
			}
			else
			{
				String body = new String(readAll(ex.getRequestBody()), GB2312);
				send(ex, 200, process(body).toXml().getBytes(GB2312), "text/xml; charset=gb2312");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	/** Parses a request XML and calls its function. */
	public Reply process(String xml)
	{
		Request req = new Request();
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element e = (Element) n;
				if (e.getTagName().equals("function"))
					req.function = e.getAttribute("name");
				else if (e.getTagName().equals("product"))
					req.product = e.getAttribute("name");
				else if (e.getTagName().equals("params"))
				{
					req.paramsElement = e;
					for (Node p = e.getFirstChild(); p != null; p = p.getNextSibling())
						if (p.getNodeType() == Node.ELEMENT_NODE)
							req.params.put(((Element) p).getTagName(), p.getTextContent());
				}
			}
		}
		catch (Exception e)
		{
			return Reply.error(-400, "请求无法解析:" + e.getMessage());
		}
		requests.add(req);
		Handler h = functions.get(req.function);
		if (h == null)
			return Reply.error(-404, "未知功能:" + req.function);
		try
		{
			return h.call(req);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return Reply.error(-500, String.valueOf(e));
		}
	}

	/** The requests received for one function. */
	public List<Request> requests(String function)
	{
		List<Request> list = new ArrayList<Request>();
		synchronized (requests)
		{
			for (Request r : requests)
				if (function.equals(r.function))
					list.add(r);
		}
		return list;
	}

	static String esc(String s)
	{
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseQuery(String q) throws IOException
	{
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&"))
			{
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

// Stand-in for the outside web hosts the app fetches from (weather pages, the water-fee page and the
// Sohu Weibo upload API). Tests map those host names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts;
// pages are served from stubs/pages/<host><path>, and Weibo posts are checked and kept in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OutsideHosts implements HttpHandler
{
	/** One post received by the Weibo upload stand-in. */
	public static class Status
	{
		public String user;
		public String text;
		public int picBytes;
		/** Whether it came over TLS. */
		public boolean secure;
	}

	public final List<Status> statuses = Collections.synchronizedList(new ArrayList<Status>());
	private final File pages;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** Client context that trusts the HTTPS stand-in's own certificate. */
	public SSLContext clientContext;

	public OutsideHosts(File pages)
	{
		this.pages = pages;
	}

	/** Listens on port 80 (plain), 4433 and 443 (TLS, key made by keytool into target/). */
	public OutsideHosts start() throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this);
		http.start();
		servers.add(http);
		File ks = new File("target/outside-hosts.jks");
		if (!ks.exists())
		{
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-keystore", ks.getPath(), "-storepass", "stubpass", "-keypass", "stubpass", "-alias", "stub",
					"-keyalg", "RSA", "-dname", "CN=www.jft.net.cn", "-ext", "SAN=dns:www.jft.net.cn,dns:api.t.sohu.com", "-validity", "30")
					.inheritIO().start();
			p.waitFor();
		}
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(ks))
		{
			store.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "stubpass".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);
		for (int port : new int[] { 4433, 443 })
		{
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(server));
			https.createContext("/", this);
			https.start();
			servers.add(https);
		}
		return this;
	}

	public void stop()
	{
		for (HttpServer s : servers)
		{
			s.stop(0);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/statuses/upload.xml"))
		{
			upload(ex);
			return;
		}
		File f = new File(pages, host + path);
		if (f.isDirectory())
		{
			f = new File(f, "index.html");
		}
		if (!f.getCanonicalPath().startsWith(pages.getCanonicalPath()) || !f.isFile())
		{
			reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		reply(ex, 200, Files.readAllBytes(f.toPath()), f.getName().endsWith(".xml") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8");
	}

	/** Takes a multipart status post with Basic authentication and keeps the status. */
	private void upload(HttpExchange ex) throws IOException
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String user = null;
		if (auth != null && auth.startsWith("Basic "))
		{
			String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			// Any non-empty user name and password pass here and no account is looked up, whereas
			// the real upload API rejects credentials that don't belong to an account.
			if (pair.length == 2 && !pair[0].isEmpty() && !pair[1].isEmpty())
			{
				user = pair[0];
			}
		}
		if (user == null)
		{
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"weibo\"");
			reply(ex, 401, "<error>401</error>".getBytes(StandardCharsets.UTF_8), "text/xml");
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		byte[] body = readAll(ex.getRequestBody());
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Status status = new Status();
		status.user = user;
		status.secure = ex instanceof HttpsExchange;
		for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
		{
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
			{
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (head.contains("name=\"status\""))
			{
				status.text = URLDecoder.decode(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8");
			}
			else if (head.contains("name=\"pic\""))
			{
				status.picBytes = content.length();
			}
		}
		if (status.text == null)
		{
			reply(ex, 400, "<error>400</error>".getBytes(StandardCharsets.UTF_8), "text/xml");
			return;
		}
		statuses.add(status);
		// The status id is just the count of posts kept so far (the first post gets 1), not an id
		// issued by the real service.
		reply(ex, 200, ("<status><id>" + statuses.size() + "</id></status>").getBytes(StandardCharsets.UTF_8), "text/xml");
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException
	{
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}
}

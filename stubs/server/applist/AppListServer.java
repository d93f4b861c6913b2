/* Stand-in for the app-list server: answers a POST or GET to /fm_applist.php on a loopback port with
 * <result><code>0</code><list><app>...</app></list></result>, built at each request from a tab-separated
 * file of apps (id, title, description, link; one app a line).
 * Run: java stubs/server/applist/AppListServer.java PORT APPS.tsv */
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppListServer {

	public static HttpServer start(int port, final String apps) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/fm_applist.php", (HttpExchange exchange) -> {
			exchange.getRequestBody().readAllBytes();
			byte[] reply = xml(apps).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return server;
	}

	static String xml(String apps) throws java.io.IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>0</code><list>");
		String[] tags = {"id", "title", "desc", "url"};
		for (String line : Files.readAllLines(Paths.get(apps), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty())
				continue;
			String[] fields = line.split("\t", -1);
			xml.append("<app>");
			for (int i = 0; i < tags.length; i++)
				xml.append('<').append(tags[i]).append('>').append(escape(i < fields.length ? fields[i] : "")).append("</").append(tags[i]).append('>');
			xml.append("</app>");
		}
		return xml.append("</list></result>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("app-list server on http://127.0.0.1:" + args[0] + "/fm_applist.php");
	}
}

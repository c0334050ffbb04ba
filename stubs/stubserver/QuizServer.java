// Stand-in for the quiz's own server (its SOAP web service and its image host), which is not
// rebuilt here. Start it with:  java stubs/stubserver/QuizServer.java PORT  (from the repository's
// root), then use it as a JVM's or HTTP client's proxy: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves two paths on the loopback address. The first takes SOAP calls to the quiz endpoint and
 * parses them with a namespace-aware DOM. MESSAGES and SUGGERIMENTI are only logged and
 * acknowledged. GET_CHARACTERS draws shuffled rows from the semicolon-separated data file, which
 * is loaded when the server is constructed. The second path answers JPEG requests for known
 * character ids with a 64-by-64 image in one colour derived from the id. Each of the three SOAP
 * methods writes one line to the log stream before replying, so tests can check what the app sent.
 * Malformed requests get a 400, unknown methods a 500 and unknown images a 404.
 */
public class QuizServer {
	public static final String DATA = "stubs/stubserver/personaggi.txt";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final Pattern IMAGE = Pattern.compile("/VipMatch/vips/vip_(\\d+)\\.jpg");

	/** Each category's characters, id to name, as the data file lists them. */
	private final Map<String, Map<String, String>> categories = new LinkedHashMap<String, Map<String, String>>();
	private final PrintStream log;

	private QuizServer(PrintStream log) throws IOException {
		this.log = log;
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] field = line.split(";");
			if (line.startsWith("#") || field.length != 3) {
				continue;
			}
			categories.computeIfAbsent(field[0], c -> new LinkedHashMap<String, String>()).put(field[1], field[2]);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), System.out);
		System.out.println("Quiz stand-in on port " + server.getAddress().getPort());
	}

	/** Starts on the loopback address; port 0 takes a free one. What it receives goes to log. */
	public static HttpServer start(int port, PrintStream log) throws IOException {
		QuizServer quiz = new QuizServer(log);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/VipMatch/vipquiz_v2.1.php", quiz::soap);
		server.createContext("/VipMatch/vips/", quiz::image);
		server.start();
		return server;
	}

	private void soap(HttpExchange exchange) throws IOException {
		String method;
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			method = call.getLocalName();
			for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
				params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
			}
		} catch (Exception e) {
			send(exchange, 400, "text/plain", ("Bad SOAP request: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String reply;
		if (method.equals("MESSAGES")) {
			log.println("MESSAGES " + params.get("NICK") + ": " + params.get("TESTO"));
			reply = "Messaggio ricevuto";
		} else if (method.equals("SUGGERIMENTI")) {
			log.println("SUGGERIMENTI " + params.get("NOME") + " (" + params.get("CATEGORIA") + ") "
					+ params.get("INGANNO1") + " " + params.get("INGANNO2") + " " + params.get("INGANNO3"));
			reply = "Grazie per il suggerimento!";
		} else if (method.equals("GET_CHARACTERS")) {
			log.println("GET_CHARACTERS " + params.get("CATEGORIA") + " " + params.get("LIMIT") + " " + params.get("LANG"));
			reply = characters(params.get("CATEGORIA"), Integer.parseInt(params.get("LIMIT")));
		} else {
			send(exchange, 500, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\">"
				+ "<SOAP-ENV:Body><ns1:" + method + "Response xmlns:ns1=\"urn:defaultNamespace\"><return>"
				+ reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</return></ns1:" + method + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/** Up to limit characters of the category in random order: id~right~wrong~wrong~wrong, comma-separated. */
	private String characters(String category, int limit) {
		Map<String, String> names = categories.get(category);
		if (names == null) {
			return "";
		}
		List<String> ids = new ArrayList<String>(names.keySet());
		Collections.shuffle(ids);
		List<String> rows = new ArrayList<String>();
		for (String id : ids.subList(0, Math.min(limit, ids.size()))) {
			List<String> wrong = new ArrayList<String>(names.values());
			wrong.remove(names.get(id));
			Collections.shuffle(wrong);
			rows.add(id + "~" + names.get(id) + "~" + String.join("~", wrong.subList(0, 3)));
		}
		return String.join(",", rows);
	}

	/** A small JPEG of one solid colour that differs with the id; an unknown id is a 404. */
	private void image(HttpExchange exchange) throws IOException {
		Matcher m = IMAGE.matcher(exchange.getRequestURI().getPath());
		boolean known = false;
		if (m.matches()) {
			for (Map<String, String> names : categories.values()) {
				known |= names.containsKey(m.group(1));
			}
		}
		if (!known) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Integer.parseInt(m.group(1)) * 0.618034f, 0.7f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				picture.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);
		send(exchange, 200, "image/jpeg", jpeg.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

package smile.vipquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.QuizServer;

/**
 * Test helper: the quiz's stand-in server, started once in-process on a free port, with the JVM's
 * proxy settings pointing the app's hosts at it. AsyncTasks run inline, so a round is
 * deterministic; their results arrive when the main looper runs.
 */
final class StandIn {
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	private static int port;
	private static HttpServer faulting;

	static void up() throws Exception {
		if (port == 0) {
			port = QuizServer.start(0, new PrintStream(LOG, true, "UTF-8")).getAddress().getPort();
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Points the app at a port where nothing answers. */
	static void down() throws Exception {
		up();
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Points the app at a service that answers every call with a SOAP Fault (HTTP 500). */
	static void faulting() throws Exception {
		up();
		if (faulting == null) {
			byte[] fault = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
					+ "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>Database error</faultstring>"
					+ "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
			faulting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			faulting.createContext("/", exchange -> {
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(500, fault.length);
				exchange.getResponseBody().write(fault);
				exchange.close();
			});
			faulting.start();
		}
		System.setProperty("http.proxyPort", String.valueOf(faulting.getAddress().getPort()));
	}

	/** Asserts that the stand-in printed this line for a request. */
	static void assertLogged(String line) throws Exception {
		String log = LOG.toString("UTF-8");
		assertTrue(log, log.contains(line + System.lineSeparator()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}

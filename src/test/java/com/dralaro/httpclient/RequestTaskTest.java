/*
 * End-to-end tests of sending requests. A JDK HttpServer on a free loopback port records what it
 * receives in volatile fields, because it handles requests on its own threads. Each test fills the
 * editor through Screens, then submit presses Submit and runs the main looper until the progress
 * dialog closes, since RequestTask works in the background. Successful replies are read from the
 * ResponseController that the editor starts. Failures are checked as an "Error" dialog, with no
 * activity started and nothing added to history. Every test gets a new server, which is stopped
 * afterwards.
 */
package com.dralaro.httpclient;

import static com.dralaro.httpclient.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
	private HttpServer server;
	private String url;
	// what the server saw of the last request
	private volatile String method, userAgent, authorization, contentType, body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port. The URL is built from the port actually bound,
		// after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			// Reads the whole request body before replying, so body is "" when none was sent.
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = "hello\r\nworld".getBytes(StandardCharsets.UTF_8);
			// The /secret path answers 401 with a Basic challenge until a request carries an
			// Authorization header. The header's value is recorded, not checked.
			if (exchange.getRequestURI().getPath().equals("/secret")) {
				authorization = exchange.getRequestHeaders().getFirst("Authorization");
				if (authorization == null) {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
					// A length of -1 sends the 401 with no response body.
					exchange.sendResponseHeaders(401, -1);
					exchange.close();
					return;
				}
			}
			// the JDK server sends this header as X-test
			exchange.getResponseHeaders().add("X-Test", "yes");
			// The reply body uses CRLF between its two lines. The response screen is expected to
			// show it as a single newline.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void setUrl(ReqController req, String url) {
		ok(type(clickGroup(req, URL), R.id.url_name, url));
		assertEquals(url, value(req, URL));
	}

	/** Presses Submit and waits until RequestTask is done, as the progress dialog tells. */
	private static void submit(ReqController req) throws InterruptedException {
		req.findViewById(R.id.req_submit_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits at most 1000 times 10 ms, about ten seconds. It runs the main looper each time so
		// the task's result reaches the UI thread and closes the dialog. If the dialog is still
		// showing after that, the test fails.
		for (int i = 0; i < 1000 && progress.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse("RequestTask did not finish", progress.isShowing());
	}

	private static String response(ReqController req) {
		// open throws if the editor did not start ResponseController.
		ResponseController response = open(req, ResponseController.class);
		return ((TextView) response.findViewById(R.id.response_text)).getText().toString();
	}

	@Test
	public void getShowsTheResponseAndAddsItToHistory() throws Exception {
		MainController main = home();
		ReqController req = tap(main, R.id.home_view, 0, ReqController.class);
		setUrl(req, url + "/page");
		submit(req);

		assertEquals("GET", method);
		assertEquals("HTTP Client/Android", userAgent);
		ResponseController response = open(req, ResponseController.class);
		TextView text = (TextView) response.findViewById(R.id.response_text);
		// Each response header is shown as "name: value" on its own line.
		assertTrue(text.getText().toString(), text.getText().toString().contains("X-test: yes\n"));
		// A blank line separates the headers from the body.
		assertTrue(text.getText().toString().endsWith("\n\nhello\nworld"));
		Spanned spans = (Spanned) text.getText();
		int start = text.getText().toString().indexOf("X-test: ");
		// The header name together with ": " is coloured cyan, ending at offset start + 8. A
		// second span from there colours the value "yes" red.
		ForegroundColorSpan[] colours = spans.getSpans(start, start + 1, ForegroundColorSpan.class);
		assertEquals(start + "X-test: ".length(), spans.getSpanEnd(colours[0]));
		assertEquals(Color.CYAN, colours[0].getForegroundColor());
		colours = spans.getSpans(start + 8, start + 9, ForegroundColorSpan.class);
		assertEquals(start + "X-test: yes".length(), spans.getSpanEnd(colours[0]));
		assertEquals(Color.RED, colours[0].getForegroundColor());

		// Done finishes the response screen.
		response.findViewById(R.id.response_done_button).performClick();
		assertTrue(response.isFinishing());

		// A successful request is saved to history, and the home screen's history list shows it.
		assertEquals(url + "/page", new HistoryStore(req).get().getJSONObject(0).getString("url"));
		assertEquals(1, ((ListView) main.findViewById(R.id.history_view)).getAdapter().getCount());
	}

	@Test
	public void bodiesAreSentAsChosen() throws Exception {
		ReqController req = editor();
		setUrl(req, url + "/form");
		choose(clickGroup(req, METHOD), "POST");
		// With a Parameters body, the parameters are sent form-encoded as the POST body. "a b&c"
		// becomes "a+b%26c": the space turns into + and the & into %26.
		choose(clickGroup(req, BODY), "Parameters");
		group(req, PARAMS).findViewById(R.id.req_group_add_button).performClick();
		ok(type(type(latest(), R.id.param_name, "q"), R.id.param_value, "a b&c"));
		submit(req);
		assertEquals("POST", method);
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", contentType);
		assertEquals("q=a+b%26c", body);

		choose(clickGroup(req, METHOD), "PUT");
		// A Text body is sent exactly as typed.
		ok(type(choose(clickGroup(req, BODY), "Text"), R.id.content_text, "{\"a\":1}"));
		submit(req);
		assertEquals("PUT", method);
		assertEquals("{\"a\":1}", body);

		// A File body sends the bytes of the file at the typed path.
		File file = File.createTempFile("body", ".txt");
		Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
		ok(type(choose(clickGroup(req, BODY), "File"), R.id.content_file_name, file.getPath()));
		submit(req);
		assertEquals("file body", body);
		assertTrue(response(req).endsWith("hello\nworld"));
	}

	@Test
	public void basicAuthAnswersTheChallenge() throws Exception {
		ReqController req = editor();
		setUrl(req, url + "/secret");
		ok(type(type(clickGroup(req, AUTH), R.id.user_name, "joe"), R.id.password, "s3cret"));
		submit(req);
		// After the 401 challenge, the credentials are sent as Base64 of "joe:s3cret".
		assertEquals("Basic " + Base64.getEncoder().encodeToString("joe:s3cret".getBytes(StandardCharsets.UTF_8)), authorization);
		assertTrue(response(req).endsWith("hello\nworld"));
	}

	private static void assertError(ReqController req, String message) throws Exception {
		submit(req);
		AlertDialog error = latest();
		assertEquals("Error", shadowOf(error).getTitle());
		assertEquals(message, shadowOf(error).getMessage());
		// On error no ResponseController is started, so the next started activity is null, and
		// history stays empty.
		assertNull(shadowOf(req).getNextStartedActivity());
		assertEquals(0, new HistoryStore(req).get().length());
	}

	@Test
	public void errorsShowTheirMessageAndAddNoHistory() throws Exception {
		ReqController req = editor();
		// Binds a free port and closes it again, so connecting there is refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		setUrl(req, "http://127.0.0.1:" + closedPort + "/");
		assertError(req, "The server could not be reached.");

		setUrl(req, url + "/");
		choose(clickGroup(req, METHOD), "PUT");
		ok(type(choose(clickGroup(req, BODY), "File"), R.id.content_file_name, "/no/such/file"));
		assertError(req, "The body file was not found.");

		// The body is set back to Empty so the missing-file error does not hide the unknown-host
		// error. A name under example.com is not expected to resolve.
		choose(clickGroup(req, BODY), "Empty");
		setUrl(req, "http://no-such-host.example.com/");
		assertError(req, "Unknown host.");

		// A raw socket answers one request with the non-numeric status code "abc". It reads once,
		// up to 4096 bytes, which is enough for this request's headers. Any failure in that thread
		// is ignored.
		try (ServerSocket bad = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread replier = new Thread(() -> {
				try (Socket s = bad.accept()) {
					InputStream in = s.getInputStream();
					byte[] buf = new byte[4096];
					in.read(buf);
					OutputStream out = s.getOutputStream();
					out.write("HTTP/1.1 abc OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
				} catch (Exception e) {
				}
			});
			replier.start();
			setUrl(req, "http://127.0.0.1:" + bad.getLocalPort() + "/");
			assertError(req, "The server broke the HTTP protocol.");
		}
	}
}

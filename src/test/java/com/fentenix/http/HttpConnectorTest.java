/*
 * Drives HttpConnector against a JDK HttpServer on loopback. The handler stores each request's
 * headers and body in fields for the tests to inspect, and picks the reply by path:
 * gzip-compressed, plain text without a charset, empty, status 500, or plain JSON. Every test
 * sends a non-empty body, which the handler's Scanner needs. stop resets the static SdkConfig flag
 * that one test sets.
 */
package com.fentenix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fentenix.utils.SdkConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

	private HttpServer server;
	private String base;
	private Headers seen;
	private String seenBody;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which base then reads back; backlog 0 takes
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen = ex.getRequestHeaders();
			// The \A delimiter makes the whole body a single token.
			seenBody = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			String path = ex.getRequestURI().getPath();
			// The reply holds a non-ASCII character, so decoding it with the wrong charset would
			// fail the equality checks.
			byte[] body = "{\"RetCode\":0,\"msg\":\"好\"}".getBytes("UTF-8");
			if (path.equals("/gzip")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Closing the stream writes the gzip trailer before the bytes are taken.
				try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
					gz.write(body);
				}
				body = bytes.toByteArray();
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
			} else if (path.equals("/empty")) {
				body = new byte[0];
			}
			ex.getResponseHeaders().add("Content-Type", path.equals("/text") ? "text/plain" : "application/json");
			// A length of -1 tells HttpServer to send no body at all, which the /empty case needs.
			ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// secretDisabled is static, so it is reset to keep one test's setting from leaking into
		// the next.
		SdkConfig.secretDisabled = false;
		server.stop(0);
	}

	@Test
	public void plainReplySendsJsonSignAndSecretHeaders() throws Exception {
		Hashtable<String, String> sign = new Hashtable<String, String>();
		sign.put("k", "abc");
		// With the flag set the connector sends fentenix-secret: no; with its default the header
		// is absent, as the gzip test checks.
		SdkConfig.secretDisabled = true;
		String reply = new HttpConnector().request(base + "/plain", "{\"a\":1}", sign, 2);
		assertEquals("{\"RetCode\":0,\"msg\":\"好\"}", reply);
		assertEquals("{\"a\":1}", seenBody);
		assertEquals("application/json", seen.getFirst("Content-Type"));
		// The sign table entry reaches the server as the Body-Sign header.
		assertEquals("abc", seen.getFirst("Body-Sign"));
		assertEquals("no", seen.getFirst("fentenix-secret"));
		// The Host header names payment.example although the request goes to 127.0.0.1.
		assertEquals("payment.example", seen.getFirst("Host"));
	}

	@Test
	public void replyWithoutCharsetIsReadAsUtf8() throws Exception {
		assertEquals("{\"RetCode\":0,\"msg\":\"好\"}", new HttpConnector().request(base + "/text", "{}", null, 1));
	}

	@Test
	public void gzipReplyIsDecompressed() throws Exception {
		assertEquals("{\"RetCode\":0,\"msg\":\"好\"}", new HttpConnector().request(base + "/gzip", "{}", null, 1));
		assertNull(seen.getFirst("fentenix-secret"));
	}

	@Test
	public void non200BecomesErrorJsonAndEmptyBecomesNull() throws Exception {
		JSONObject error = new JSONObject(new HttpConnector().request(base + "/fail", "{}", null, 1));
		// A non-200 status is turned into an error JSON with RetCode -2 instead of the server's
		// body.
		assertEquals(-2, error.getInt("RetCode"));
		assertNull(new HttpConnector().request(base + "/empty", "{}", null, 1));
	}
}

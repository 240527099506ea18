/*
 * Runs the request layer against a local MockWebServer. It covers package-name queries and
 * uploads, JSON requests in plain, encoded, gzip and raw body modes, retries and failure delivery,
 * protobuf requests with raw and enveloped replies, and analytics posting with no reachable
 * server. setUp starts the server and points "sdk.host" at it; tearDown clears it. Every request
 * sends both its success and error callbacks into one blocking queue, which result() drains in
 * order.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.protobuf.StringValue;
import com.yao.guang.base.net.proto.bean.NetProtobuf;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("sdk.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sdk.host");
        server.shutdown();
    }

    private Object result() throws Exception {
        // Waits up to 10 seconds and returns null on timeout, so a missing callback fails the next
        // assertion instead of hanging.
        return results.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Encoded-mode bodies are Base64 of the JSON text; this turns them back into the JSON string.
     */
    private static String decode(String body) {
        return new String(Base64.getDecoder().decode(body));
    }

    private NetRequestFactory.JsonRequestBuilder json(String path) {
        // Method 1 is POST in Volley's numbering; success and error both feed the queue.
        return (NetRequestFactory.JsonRequestBuilder) NetRequestFactory.create(context)
                .url(server.url(path).toString()).method(1).success(results::add).error(results::add);
    }

    @Test
    public void pkgNameServiceQueriesAndUploads() throws Exception {
        PkgNameService service = new PkgNameService(context);
        server.enqueue(new MockResponse().setBody("{\"pkgNames\":[\"a.b\"]}"));
        service.queryPkgNames(results::add, results::add);
        // The query delivers the response body as a plain string.
        assertEquals("{\"pkgNames\":[\"a.b\"]}", result());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /commerce_attribution_service/api/risk/listPkgNames HTTP/1.1", request.getRequestLine());

        // Two responses, one for each upload below.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        service.uploadPkgName("a.b", Collections.singletonList("c.d"), results::add, results::add);
        assertTrue(result() instanceof JSONObject);
        // The upload body is Base64-encoded JSON holding pkgName and the pkgNameTest list.
        JSONObject sent = new JSONObject(decode(server.takeRequest().getBody().readUtf8()));
        assertEquals("a.b", sent.getString("pkgName"));
        assertEquals("c.d", sent.getJSONArray("pkgNameTest").getString(0));
        service.uploadPkgName("a.b", null, results::add, results::add);
        // Drains this upload's callback so the queue stays in step with the requests.
        result();
        RecordedRequest upload = server.takeRequest();
        assertEquals("/commerce_attribution_service/api/risk/uploadPkgName", upload.getPath());
        // A null list leaves the pkgNameTest key out.
        assertFalse(new JSONObject(decode(upload.getBody().readUtf8())).has("pkgNameTest"));
    }

    @Test
    public void apiRequestSendsBodiesAndHeaders() throws Exception {
        // Four responses, one for each body mode sent below.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        JSONObject data = new JSONObject().put("k", "v");
        json("/plain").setPlainBody().data(data).build().execute();
        json("/encoded").data(data).build().execute();
        json("/gzip").setGzipBody().data(data).build().execute();
        json("/raw").setRawBody().setSkipAuth().data(data).build().execute();
        for (int i = 0; i < 4; i++) {
            assertTrue(result() instanceof JSONObject);
        }
        // The requests run asynchronously, so each check below keys on the path rather than on
        // arrival order.
        for (int i = 0; i < 4; i++) {
            RecordedRequest request = server.takeRequest();
            assertEquals("3000", request.getHeader("timeout"));
            // Every mode carries the same timeout and retry headers.
            assertEquals("4", request.getHeader("retry"));
            String path = request.getPath();
            // With skipAuth the raw request has no Authorization header; the others send a JSON
            // header naming the package.
            assertEquals(path.equals("/raw") ? null : "com.belvivo.effect",
                    path.equals("/raw") ? request.getHeader("Authorization")
                            : new JSONObject(request.getHeader("Authorization")).getString("pkgName"));
            // Only gzip mode marks its body with the "xmzip" encoding.
            assertEquals(path.equals("/gzip") ? "xmzip" : null, request.getHeader("Content-Encoding"));
            Buffer body = request.getBody();
            // Plain and raw bodies are JSON text, encoded bodies are Base64, and gzip bodies are
            // gzip over the Base64 text.
            String text = path.equals("/plain") || path.equals("/raw") ? body.readUtf8()
                    : decode(path.equals("/gzip")
                            ? new Buffer().readFrom(new GZIPInputStream(body.inputStream())).readUtf8()
                            : body.readUtf8());
            JSONObject sent = new JSONObject(text);
            assertEquals("v", sent.getString("k"));
            // Every mode except raw adds a "phead" field to the body.
            assertEquals(!path.equals("/raw"), sent.has("phead"));
        }
    }

    @Test
    public void apiRequestRetriesAndReportsFailures() throws Exception {
        // The first reply never arrives; with a 300 ms timeout and one retry the request is sent
        // again and gets ok:1, so the server sees 2 requests.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        NetRequestFactory.JsonRequestBuilder retried = json("/retry");
        retried.retryPolicy = new BaseRequest.TimeoutRetryPolicy(300, 1, 1f);
        retried.build().execute();
        assertEquals(1, ((JSONObject) result()).getInt("ok"));
        assertEquals(2, server.getRequestCount());

        // A 204 with no body is delivered to the error callback as a VolleyError.
        server.enqueue(new MockResponse().setResponseCode(204));
        json("/empty").build().execute();
        assertTrue(result() instanceof VolleyError);

        // Binds port 0 for a free port and closes it at once, so connecting there is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        json("/").url("http://127.0.0.1:" + closed + "/").build().execute();
        assertTrue(((VolleyError) result()).getCause() instanceof ConnectException);
    }

    /**
     * Enqueues the reply, sends a StringValue "q" request with or without raw-response parsing,
     * then checks the body and Authorization header the server received.
     */
    private void protobuf(boolean raw, byte[] reply) throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(reply)));
        ProtobufRequest.Builder<StringValue> builder = ProtobufRequest.newBuilder(context,
                StringValue.getDefaultInstance()).setRequestMessage(StringValue.of("q"));
        (raw ? builder.asRawResponse() : builder).url(server.url("/pb").toString()).method(1)
                .success(results::add).error(results::add).build().execute();
        RecordedRequest request = server.takeRequest();
        assertEquals("q", StringValue.parseFrom(request.getBody().readByteArray()).getValue());
        assertTrue(request.getHeader("Authorization").contains("com.belvivo.effect"));
    }

    @Test
    public void protobufRequestParsesRawAndEnvelopedReplies() throws Exception {
        Logger.setDebug(true);
        // In raw mode the reply bytes are parsed directly as the StringValue.
        protobuf(true, StringValue.of("raw").toByteArray());
        assertEquals("raw", ((StringValue) result()).getValue());
        // Otherwise the reply is an envelope whose data field carries the message bytes.
        protobuf(false, NetProtobuf.Response.newBuilder()
                .setData(StringValue.of("env").toByteString()).build().toByteArray());
        assertEquals("env", ((StringValue) result()).getValue());
        // An envelope with code 7 and no data reaches the error callback as a CodedException with
        // that code and message.
        protobuf(false, NetProtobuf.Response.newBuilder().setCode(7).setMsg("bad").build().toByteArray());
        CodedException error = (CodedException) result();
        assertEquals(7, error.code);
        assertEquals("bad", error.getMessage());
        Logger.setDebug(false);
    }

    @Test
    public void postLogWithoutServerReturns() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Routes HTTPS through the closed port so postLog cannot reach any server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            // The test has no assertion: it passes when postLog returns without throwing.
            AnalyticsReporter.postLog(new JSONObject().put("event", "x"), "test");
        } finally {
            // Cleared in finally so the proxy settings do not leak into other tests.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}

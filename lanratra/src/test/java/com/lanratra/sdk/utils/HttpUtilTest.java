package com.lanratra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpUtilTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", HttpUtilTest::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** /echo answers the query, body and headers it got; the other paths answer as their names say. */
    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = ("query=" + exchange.getRequestURI().getRawQuery() + " body=" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
                + " type=" + exchange.getRequestHeaders().getFirst("Content-Type") + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                + (exchange.getRequestHeaders().containsKey("Authorization") ? " auth=" + exchange.getRequestHeaders().getFirst("Authorization") : "")).getBytes("UTF-8");
        int status = 200;
        if ("/login".equals(path) || "/away".equals(path)) {
            status = 302;
            exchange.getResponseHeaders().set("Set-Cookie", "SID=abc; Path=/");
            exchange.getResponseHeaders().set("Location", "http://" + ("/login".equals(path) ? "127.0.0.1" : "localhost") + ":" + exchange.getLocalAddress().getPort() + "/echo");
        } else if ("/gzip".equals(path)) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write("zipped text".getBytes("UTF-8"));
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        } else if ("/gbk".equals(path)) {
            body = "中文".getBytes("GBK");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
        } else if ("/file".equals(path)) {
            body = new byte[3000];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
        } else if ("/missing".equals(path)) {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "2");
        params.put("a", "x y");
        return params;
    }

    @Test
    public void getSortsAndEncodesParams() {
        assertEquals("query=a=x+y&b=2 body= type=null cookie=null", HttpUtil.doGet(base + "/echo", params()));
        assertEquals("query=c=3&d=%E4%B8%AD&a=x+y&b=2 body= type=null cookie=null", HttpUtil.doGet(base + "/echo?d=中&c=3", params()));
        assertEquals("query=d=x+y&flag=&a=x+y&b=2 body= type=null cookie=null", HttpUtil.doGet(base + "/echo?flag&d=x%20y", params()));
    }

    @Test
    public void postSendsKeyValueAndStringBodies() {
        assertEquals("query=null body=a=x+y&b=2 type=application/x-www-form-urlencoded cookie=null", HttpUtil.doPost(base + "/echo", params()));
        assertEquals("query=null body={\"a\":1} type=application/x-www-form-urlencoded cookie=null",
                HttpUtil.doPost(base + "/echo", params(), null, "{\"a\":1}", HttpUtil.BodyType.String, HttpUtil.UTF_8, HttpUtil.TIMEOUT));
    }

    @Test
    public void redirectIsFollowedWithTheSessionCookieAndHeadersOnlyOnTheSameHost() {
        HttpUtil.KEEP_SESSION = true;
        Map<String, String> headers = Collections.singletonMap("Authorization", "secret");
        try {
            assertEquals("query=null body= type=null cookie=SID=abc auth=secret", HttpUtil.doGet(base + "/login", null, headers, HttpUtil.UTF_8, HttpUtil.TIMEOUT));
            assertEquals("query=null body= type=null cookie=null", HttpUtil.doGet(base + "/away", null, headers, HttpUtil.UTF_8, HttpUtil.TIMEOUT));
        } finally {
            HttpUtil.KEEP_SESSION = false;
        }
    }

    @Test
    public void decodesGzipAndTheCharsetOfContentType() {
        assertEquals("zipped text", HttpUtil.doGet(base + "/gzip"));
        assertEquals("中文", HttpUtil.doGet(base + "/gbk", HttpUtil.ISO_8859_1));
    }

    @Test
    public void notFoundGivesNull() {
        assertNull(HttpUtil.doGet(base + "/missing"));
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        File file = File.createTempFile("download", ".bin");
        final List<Double> progress = new ArrayList<Double>();
        assertEquals(file.getAbsolutePath(), HttpUtil.doDownload(base + "/file", file, p -> progress.add(p)));
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(3000, bytes.length);
        assertEquals((byte) 2999, bytes[2999]);
        assertEquals(Double.valueOf(100), progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertEquals(0, progress.get(i) % 1, 0);
            assertFalse(progress.get(i) <= progress.get(i - 1));
        }
        File missing = File.createTempFile("missing", ".bin");
        assertNull(HttpUtil.doDownload(base + "/missing", missing));
        assertEquals(0, missing.length());
    }

    @Test
    public void httpsAgainstALocalServerItTrusts() throws Exception {
        File store = new File(Files.createTempDirectory("tls").toFile(), "local.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "local",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(store), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", HttpUtilTest::handle);
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            assertEquals("query=null body={} type=application/x-www-form-urlencoded cookie=null",
                    HttpUtil.doHttpsPost("https://127.0.0.1:" + https.getAddress().getPort() + "/echo", "{}", HttpUtil.BodyType.String));
        } finally {
            https.stop(0);
        }
    }
}

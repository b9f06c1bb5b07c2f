package playstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the store's app page, a server that can't be had here: HTTPS on this machine's
 * port 443, answering /store/apps/details?id=... with a page where "Current Version" has a sibling
 * holding the version this stand-in was started with (no such element when the version is null).
 * Its key comes from the system property store.keystore (PKCS12, password changeit); the JVM is
 * pointed at it for play.google.com by jdk.net.hosts.file and javax.net.ssl.trustStore.
 */
public class StorePage implements Closeable {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final HttpsServer mServer;
    private final String mVersion;

    public StorePage(String version) throws Exception {
        mVersion = version;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("store.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.createContext("/store/apps/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String id = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), "UTF-8");
        }
        String details = mVersion == null ? "" : "<div><div>Current Version</div><span>" + mVersion + "</span></div>";
        byte[] page = ("<html><body><h1>" + id + "</h1>" + details + "</body></html>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}

/*
 * Stand-in server for every HTTP endpoint the app calls: the shop API, the analytics API and the
 * IM media store. The real servers can't be had here. It keeps its own data (the catalogue file
 * beside it; users, codes, tokens, carts and events in memory) and computes each answer from the
 * request and that data. The app reaches it through the JVM's proxy settings (useAsProxy), so the
 * app keeps its own base URL. Run alone: java ... stubserver.StubServer <port>
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StubServer {
    public final Store store = new Store();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        // each part of the API adds its paths here
        MediaApi.register(server, store);
        LoginApi.register(server, store);
        AccountApi.register(server, store);
        CartApi.register(server, store);
        AnalyticsApi.register(server, store);
        ShareApi.register(server, store);
        PersonalApi.register(server, store);
        HomeApi.register(server, store);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends every plain-HTTP request of this JVM to this server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + stub.port());
    }
}

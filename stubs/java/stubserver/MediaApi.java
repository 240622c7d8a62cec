/*
 * The IM SDK's media store (stand-in; the real one can't be had): a sender uploads each file of a
 * message under its media id (POST or PUT /im/media<media id>, the body is the file), and the SDK's
 * downloader (cn.jmessage.biz.e.d) fetches it back (GET /im/media<media id>). Unknown ids answer 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class MediaApi {
    static final String PATH = "/im/media";

    /** The stored files by media id. */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    static void register(HttpServer server, Store store) {
        final MediaApi api = new MediaApi();
        server.createContext(PATH + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api.handle(exchange);
            }
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String mediaId = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        if (method.equals("POST") || method.equals("PUT")) {
            byte[] file = Http.readAll(exchange.getRequestBody());
            media.put(mediaId, file);
            CRC32 crc = new CRC32();
            crc.update(file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("media_id", mediaId);
            data.put("fsize", file.length);
            data.put("crc32", crc.getValue());
            send(exchange, 200, "application/json; charset=utf-8",
                    Http.GSON.toJson(Http.ok(data)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = media.get(mediaId);
        if (file == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    Http.GSON.toJson(Http.fail("404", "no media " + mediaId)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

/* Request and answer helpers of the stand-in server. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers paths on a JDK HttpServer and gives each handler a Req whose parameter map merges the
 * query string, a "ut" header and the fields of a form-encoded or JSON-object body, with later
 * sources overwriting earlier keys. route turns the handler's result into the reply: byte arrays
 * are sent as octet-stream, strings are sent as UTF-8 under the JSON content type, and anything
 * else is sent as Gson JSON. Any exception becomes status 500 with the exception's text. ok and
 * fail build the code/message/data maps that the paths return.
 */
public class Http {
    public static final Gson GSON = new Gson();

    /** One request: its query, form and JSON parameters merged, and its raw body. */
    public static class Req {
        public final HttpExchange exchange;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            // the app's token may come as a header instead of a parameter
            if (exchange.getRequestHeaders().getFirst("ut") != null) {
                params.put("ut", exchange.getRequestHeaders().getFirst("ut"));
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text, params);
            } else if (type != null && type.startsWith("application/json") && !text.isEmpty()) {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) {
                    json = element.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (!e.getValue().isJsonNull()) {
                            params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    }
                }
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? def : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Adds a path whose handler returns the answer: bytes as they are, anything else as JSON. */
    public static void route(HttpServer server, String path, final Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out;
                String type = "application/json; charset=utf-8";
                int status = 200;
                try {
                    Object answer = handler.handle(new Req(exchange));
                    if (answer instanceof byte[]) {
                        out = (byte[]) answer;
                        type = "application/octet-stream";
                    } else if (answer instanceof String) {
                        out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    } else {
                        out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    status = 500;
                    out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    /** The shop API's answer: code "0" with data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "0");
        answer.put("message", "success");
        answer.put("data", data);
        return answer;
    }

    /** The shop API's refusal: its code and message. */
    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

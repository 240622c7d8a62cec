/*
 * Stands in for the analytics (tracking SDK) server the app's com.rentelin module talks to: the
 * behaviour-event collector, the batch upload, and the visual-tracking service (connect, screenshot
 * upload, page points, tracked-view config). It stores what it gets and answers from that.
 * Stand-in-only: /stub/analytics/choose lets a tester play the console and choose tracked views,
 * /stub/analytics/received shows what arrived.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsApi {
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<JsonElement> batches = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, Object>> shots = new ArrayList<>();
    private final List<JsonElement> pages = new ArrayList<>();
    /** The console's choice: class name -> "viewId_index#eventKey" entries. */
    private final Map<String, List<String>> chosen = new LinkedHashMap<>();
    private int version = 0;

    static void register(HttpServer server, Store store) {
        final AnalyticsApi api = new AnalyticsApi();
        Http.route(server, "/horse-core/sendUserBehavior/web.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                synchronized (api) {
                    api.events.add(new LinkedHashMap<>(req.params));
                }
                return done();
            }
        });
        Http.route(server, "/heimdall-daq/trackeraction/appBatch.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                JsonElement data;
                try {
                    data = JsonParser.parseString(req.get("data", ""));
                } catch (RuntimeException e) {
                    return Http.fail("1", "data is not JSON");
                }
                if (!data.isJsonArray()) {
                    return Http.fail("1", "data is not a list of events");
                }
                synchronized (api) {
                    api.batches.add(data);
                }
                return done();
            }
        });
        Http.route(server, "/heimdall-visual/appService/getPagePointAll.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                if (req.get("appKey", "").isEmpty()) {
                    return Http.fail("1", "appKey missing");
                }
                synchronized (api) {
                    Map<String, Object> answer = done();
                    answer.put("version", String.valueOf(api.version));
                    List<Map<String, Object>> data = new ArrayList<>();
                    // a client that has the current version gets nothing new
                    if (!String.valueOf(api.version).equals(req.get("version"))) {
                        for (Map.Entry<String, List<String>> page : api.chosen.entrySet()) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("className", page.getKey());
                            item.put("ids", page.getValue());
                            data.add(item);
                        }
                    }
                    answer.put("data", data);
                    return answer;
                }
            }
        });
        Http.route(server, "/heimdall-websocket/appService/appVisualConn.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                String appKey = req.get("appKey", "");
                if (appKey.isEmpty() || req.get("appSecret", "").isEmpty()) {
                    return Http.fail("1", "appKey and appSecret required");
                }
                synchronized (api) {
                    String token = req.get("token", "");
                    if (!appKey.equals(api.tokens.get(token))) {
                        token = UUID.randomUUID().toString();
                        api.tokens.put(token, appKey);
                    }
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put("token", token);
                    return Http.ok(data);
                }
            }
        });
        Http.route(server, "/heimdall-websocket/appService/pagePointInfo.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                synchronized (api) {
                    if (!api.tokens.containsKey(req.get("token", ""))) {
                        return Http.fail("4", "token expired or empty");
                    }
                    api.pages.add(JsonParser.parseString(req.get("pagePointInfo", "{}")));
                }
                return done();
            }
        });
        Http.route(server, "/heimdall-visual/appService/fileUpload.do", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                Map<String, Object> shot = parseMultipart(req);
                synchronized (api) {
                    if (!api.tokens.containsKey(shot.get("token"))) {
                        return Http.fail("4", "token expired or empty");
                    }
                    if (!shot.containsKey("fileName")) {
                        return Http.fail("1", "no file");
                    }
                    String filePath = "/heimdall-visual/shots/" + (api.shots.size() + 1) + "_" + shot.get("fileName");
                    shot.put("filePath", filePath);
                    api.shots.add(shot);
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put("filePath", filePath);
                    return Http.ok(data);
                }
            }
        });
        Http.route(server, "/stub/analytics/choose", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                synchronized (api) {
                    String ids = req.get("ids", "");
                    api.chosen.put(req.get("className"), ids.isEmpty() ? new ArrayList<String>()
                            : new ArrayList<>(Arrays.asList(ids.split(","))));
                    api.version++;
                    return Http.ok(String.valueOf(api.version));
                }
            }
        });
        Http.route(server, "/stub/analytics/received", new Http.Handler() {
            @Override
            public Object handle(Http.Req req) {
                synchronized (api) {
                    Map<String, Object> all = new LinkedHashMap<>();
                    all.put("events", api.events);
                    JsonArray batches = new JsonArray();
                    for (JsonElement batch : api.batches) {
                        batches.add(batch);
                    }
                    all.put("batches", batches);
                    all.put("shots", api.shots);
                    JsonArray pages = new JsonArray();
                    for (JsonElement page : api.pages) {
                        pages.add(page);
                    }
                    all.put("pages", pages);
                    return Http.GSON.toJson(all);
                }
            }
        });
    }

    /** An answer with code "0" and no data. */
    private static Map<String, Object> done() {
        return Http.fail("0", "success");
    }

    /** The text fields of a multipart/form-data body, and the file part's name and size. */
    private static Map<String, Object> parseMultipart(Http.Req req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fields.put("fileName", fileName);
                fields.put("size", content.length());
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}

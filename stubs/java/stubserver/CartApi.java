/*
 * Stands in for the shop API's cart paths: add a line and edit a line, each checked against the
 * catalogue's stock. Carts are kept in memory, one per logged-in user (token "ut") or, for a
 * guest, per session id. /stub/cart lets a tester look into a cart.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class CartApi {
    static final String NO_PRODUCT = "001001001";
    static final String NO_OWNER = "001001002";
    static final String OUT_OF_STOCK = "001001003";
    static final String NO_ITEM = "001001004";

    /** One cart line: num sets of the product with the chosen sub items. */
    static class Line {
        long itemId;
        long mpId;
        long num;
        TreeSet<Long> subMpIds;
    }

    private final Store store;
    private final Map<String, List<Line>> carts = new ConcurrentHashMap<>();
    private final AtomicLong itemIds = new AtomicLong(50000);

    private CartApi(Store store) {
        this.store = store;
    }

    static void register(HttpServer server, Store store) {
        final CartApi api = new CartApi(store);
        Http.route(server, "/api/cart/addItem", api::addItem);
        Http.route(server, "/api/cart/editItem", api::editItem);
        Http.route(server, "/stub/cart", req -> {
            String owner = api.ownerOf(req);
            return owner == null ? Http.fail(NO_OWNER, "no cart") : Http.ok(api.view(owner));
        });
    }

    /** Adds num sets; the same product with the same sub items adds to its existing line. */
    private Object addItem(Http.Req req) {
        String owner = ownerOf(req);
        if (owner == null) {
            return Http.fail(NO_OWNER, "no user or session");
        }
        JsonObject product = product(req.get("mpId"));
        TreeSet<Long> subs = subMpIds(req.get("skus"));
        if (product == null || !subsBelong(product, subs)) {
            return Http.fail(NO_PRODUCT, "商品不存在");
        }
        long num = Long.parseLong(req.get("num", "1"));
        synchronized (this) {
            List<Line> cart = carts.computeIfAbsent(owner, k -> new ArrayList<>());
            Line line = null;
            for (Line l : cart) {
                if (l.mpId == product.get("mpId").getAsLong() && l.subMpIds.equals(subs)) {
                    line = l;
                }
            }
            long total = num + (line == null ? 0 : line.num);
            if (!inStock(product, subs, total)) {
                return Http.fail(OUT_OF_STOCK, "库存不足");
            }
            if (line == null) {
                line = new Line();
                line.itemId = itemIds.incrementAndGet();
                line.mpId = product.get("mpId").getAsLong();
                line.subMpIds = subs;
                cart.add(line);
            }
            line.num = total;
            return Http.ok(view(line));
        }
    }

    /** Replaces the quantity and sub items of the owner's line itemId. */
    private Object editItem(Http.Req req) {
        String owner = ownerOf(req);
        if (owner == null) {
            return Http.fail(NO_OWNER, "no user or session");
        }
        JsonObject product = product(req.get("mpId"));
        TreeSet<Long> subs = subMpIds(req.get("skus"));
        if (product == null || !subsBelong(product, subs)) {
            return Http.fail(NO_PRODUCT, "商品不存在");
        }
        long num = Long.parseLong(req.get("num", "1"));
        synchronized (this) {
            for (Line line : carts.getOrDefault(owner, new ArrayList<>())) {
                if (String.valueOf(line.itemId).equals(req.get("itemId"))) {
                    if (!inStock(product, subs, num)) {
                        return Http.fail(OUT_OF_STOCK, "库存不足");
                    }
                    line.mpId = product.get("mpId").getAsLong();
                    line.subMpIds = subs;
                    line.num = num;
                    return Http.ok(view(line));
                }
            }
        }
        return Http.fail(NO_ITEM, "购物车中没有该商品");
    }

    /** The logged-in user's cart, else the session's; null when the request names neither. */
    private String ownerOf(Http.Req req) {
        Store.User user = store.byToken(req.get("ut"));
        if (user != null) {
            return "user:" + user.id;
        }
        String session = req.get("sessionId", null);
        return session == null ? null : "session:" + session;
    }

    private JsonObject product(String mpId) {
        for (JsonElement e : store.catalogue.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("mpId").getAsString().equals(mpId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sub item of the product, or null. */
    private static JsonObject sub(JsonObject product, long subMpId) {
        if (!product.has("mpCombineGroupList")) {
            return null;
        }
        for (JsonElement group : product.getAsJsonArray("mpCombineGroupList")) {
            for (JsonElement sub : group.getAsJsonObject().getAsJsonArray("mpCombineList")) {
                if (sub.getAsJsonObject().get("mpId").getAsLong() == subMpId) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static TreeSet<Long> subMpIds(String skus) {
        TreeSet<Long> ids = new TreeSet<>();
        if (skus != null && !skus.isEmpty()) {
            for (JsonElement sku : JsonParser.parseString(skus).getAsJsonArray()) {
                ids.add(sku.getAsJsonObject().get("mpId").getAsLong());
            }
        }
        return ids;
    }

    private static boolean subsBelong(JsonObject product, TreeSet<Long> subs) {
        for (long id : subs) {
            if (sub(product, id) == null) {
                return false;
            }
        }
        return true;
    }

    /** num sets need num of the product and orderNum * num of every sub item. */
    private static boolean inStock(JsonObject product, TreeSet<Long> subs, long num) {
        if (product.get("stockNum").getAsLong() < num) {
            return false;
        }
        for (long id : subs) {
            JsonObject sub = sub(product, id);
            if (sub.get("stockNum").getAsLong() < sub.get("orderNum").getAsLong() * num) {
                return false;
            }
        }
        return true;
    }

    private synchronized List<Map<String, Object>> view(String owner) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Line line : carts.getOrDefault(owner, new ArrayList<>())) {
            lines.add(view(line));
        }
        return lines;
    }

    private Map<String, Object> view(Line line) {
        JsonObject product = product(String.valueOf(line.mpId));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("itemId", line.itemId);
        out.put("mpId", line.mpId);
        out.put("name", product.get("name").getAsString());
        out.put("num", line.num);
        List<Map<String, Object>> skus = new ArrayList<>();
        for (long id : line.subMpIds) {
            JsonObject sub = sub(product, id);
            Map<String, Object> sku = new LinkedHashMap<>();
            sku.put("mpId", id);
            sku.put("name", sub.get("name").getAsString());
            sku.put("num", sub.get("orderNum").getAsLong() * line.num);
            skus.add(sku);
        }
        out.put("skus", skus);
        return out;
    }
}

/*
 * Stands in for the shop API's CMS and product paths of the home page: the page layout in the
 * released language, a module's goods (filtered by category, paged) and categories, coupons and
 * receiving them, ads, headlines, recommendations, current prices and sale numbers. Everything is
 * computed from the catalogue file (homePages, moduleGoods, categories, coupons, ads, headlines,
 * promotions, comments, products); received coupons are counted here in memory, per user. A
 * product's picture (its picUrl, /img/<mpId>.png) is a plain placeholder: one solid colour each.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class HomeApi {
    static final String NO_LOGIN = "99";
    static final String NO_COUPON = "010001001";
    static final String USER_LIMIT = "010001002";
    static final String ALL_DRAWN = "010001003";
    /** No home page released in the language asked for. */
    static final String NO_PAGE = "243";

    private final JsonObject catalogue;
    private final Store store;
    /** Received coupons: coupon theme id -> user id -> count. */
    private final Map<String, Map<Long, Integer>> received = new ConcurrentHashMap<>();
    /** The language whose home page is released now. */
    private volatile String language = "zh_CN";

    private HomeApi(Store store) {
        this.store = store;
        this.catalogue = store.catalogue;
    }

    static void register(HttpServer server, Store store) {
        final HomeApi api = new HomeApi(store);
        Http.route(server, "/cms/page/getAppHomePage", req -> Http.ok(api.pages().get(api.language).deepCopy()));
        Http.route(server, "/img/", req -> {
            String path = req.exchange.getRequestURI().getPath();
            String mpId = path.substring(5, path.lastIndexOf('.'));
            if (api.productsOf(mpId).isEmpty()) {
                throw new IllegalArgumentException("no picture " + path);
            }
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((Long.parseLong(mpId) * 37 % 360) / 360f, 0.45f, 0.85f);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        Http.route(server, "/cms/page/getReleaseLanguages", req -> Http.ok(new ArrayList<>(api.pages().keySet())));
        Http.route(server, "/cms/page/getReleasePageFooter", req -> {
            String lang = req.get("lang", "");
            if (!api.pages().has(lang)) {
                return Http.fail(NO_PAGE, "no page for " + lang);
            }
            api.language = lang;
            return Http.ok(null);
        });
        Http.route(server, "/cms/page/module/getModuleData", api::moduleData);
        Http.route(server, "/cms/page/module/getModuleDataCategory", req -> Http.ok(api.categoriesOf(api.goodsOf(req.get("moduleId", "")))));
        Http.route(server, "/cms/page/module/getModuleRefList", api::couponList);
        Http.route(server, "/api/promotion/coupon/receiveCoupon", api::receiveCoupon);
        Http.route(server, "/api/dolphin/list", req -> {
            JsonObject page = api.catalogue.getAsJsonObject("ads").getAsJsonObject(req.get("pageCode", ""));
            String adCode = req.get("adCode", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(adCode, page != null && page.has(adCode) ? page.get(adCode) : new JsonArray());
            return Http.ok(data);
        });
        Http.route(server, "/cms/page/getHeadLines", req -> {
            List<JsonElement> all = new ArrayList<>();
            api.catalogue.getAsJsonArray("headlines").forEach(all::add);
            return Http.ok(page(all, req.getInt("currentPage", 1), req.getInt("itemsPerPage", 10)));
        });
        Http.route(server, "/api/search/recommendProductList", api::recommend);
        Http.route(server, "/api/realTime/getPriceStockList", req -> {
            List<Object> plist = new ArrayList<>();
            for (JsonObject product : api.productsOf(req.get("mpIds", ""))) {
                plist.add(api.price(product));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("plist", plist);
            return Http.ok(data);
        });
        Http.route(server, "/api/product/getMpSaleNum", req -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject product : api.productsOf(req.get("mpIds", ""))) {
                Map<String, Object> sale = new LinkedHashMap<>();
                sale.put("mpId", product.get("mpId").getAsString());
                sale.put("saleNum", product.get("saleNum").getAsInt());
                list.add(sale);
            }
            return Http.ok(list);
        });
    }

    private JsonObject pages() {
        return catalogue.getAsJsonObject("homePages");
    }

    /** A module's goods: its listed mpIds, or the products of its categories, in catalogue order. */
    private List<JsonObject> goodsOf(String moduleId) {
        List<JsonObject> goods = new ArrayList<>();
        JsonObject rule = catalogue.getAsJsonObject("moduleGoods").getAsJsonObject(moduleId);
        if (rule == null) {
            return goods;
        }
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (contains(rule.getAsJsonArray("mpIds"), product.get("mpId"))
                    || contains(rule.getAsJsonArray("categoryIds"), product.get("categoryId"))) {
                goods.add(product);
            }
        }
        return goods;
    }

    private static boolean contains(JsonArray array, JsonElement value) {
        if (array == null || value == null) {
            return false;
        }
        for (JsonElement element : array) {
            if (element.getAsString().equals(value.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The categories the goods belong to, in the catalogue's category order. */
    private List<Map<String, Object>> categoriesOf(List<JsonObject> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            for (JsonObject product : goods) {
                if (product.get("categoryId").getAsString().equals(category.get("categoryId").getAsString())) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("categoryId", category.get("categoryId").getAsString());
                    bean.put("categoryName", category.get("categoryName").getAsString());
                    bean.put("pictureUrl", category.get("pictureUrl").getAsString());
                    list.add(bean);
                    break;
                }
            }
        }
        return list;
    }

    /** One page of a module's goods; categoryId (when given) filters them. */
    private Object moduleData(Http.Req req) {
        List<JsonObject> all = goodsOf(req.get("moduleId", ""));
        String categoryId = req.get("categoryId", "");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject product : all) {
            if (categoryId.isEmpty() || product.get("categoryId").getAsString().equals(categoryId)) {
                goods.add(product);
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject product : goods) {
            items.add(vo(product));
        }
        Map<String, Object> data = page(items, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
        data.put("navCategoryList", categoriesOf(all));
        return Http.ok(data);
    }

    /** A product as the CMS lists it; prices come from the current-price path. */
    private Map<String, Object> vo(JsonObject product) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("mpId", product.get("mpId").getAsString());
        vo.put("mpName", product.get("name").getAsString());
        vo.put("picUrl", product.get("picUrl").getAsString());
        vo.put("volume4sale", product.get("saleNum").getAsInt());
        JsonObject comment = comment(product);
        vo.put("ratingCount", comment.get("commentNum").getAsInt());
        vo.put("positiveRate", comment.get("goodRate").getAsString());
        return vo;
    }

    private JsonObject comment(JsonObject product) {
        JsonObject comment = catalogue.getAsJsonObject("comments").getAsJsonObject(product.get("mpId").getAsString());
        if (comment == null) {
            comment = new JsonObject();
            comment.addProperty("commentNum", 0);
            comment.addProperty("goodRate", "");
        }
        return comment;
    }

    /** Recommendations: all products, best-selling first, paged. */
    private Object recommend(Http.Req req) {
        List<JsonObject> products = new ArrayList<>();
        catalogue.getAsJsonArray("products").forEach(e -> products.add(e.getAsJsonObject()));
        products.sort(Comparator.comparingInt((JsonObject p) -> p.get("saleNum").getAsInt()).reversed());
        int pageNo = req.getInt("pageNo", 1);
        int pageSize = req.getInt("pageSize", 10);
        List<Object> dataList = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < products.size() && i < pageNo * pageSize; i++) {
            JsonObject product = products.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mpId", product.get("mpId").getAsString());
            item.put("mpName", product.get("name").getAsString());
            item.put("picUrl", product.get("picUrl").getAsString());
            item.put("volume4sale", product.get("saleNum").getAsInt());
            item.put("commentInfo", comment(product));
            dataList.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", dataList);
        data.put("totalCount", products.size());
        data.put("isHaveNext", pageNo * pageSize < products.size() ? 1 : 0);
        return Http.ok(data);
    }

    /** The products of a comma list of mpIds, unknown ids left out. */
    private List<JsonObject> productsOf(String mpIds) {
        List<JsonObject> list = new ArrayList<>();
        for (String mpId : mpIds.split(",")) {
            for (JsonElement element : catalogue.getAsJsonArray("products")) {
                if (element.getAsJsonObject().get("mpId").getAsString().equals(mpId.trim())) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** Current price of a product; a promotion of the catalogue lowers what can be paid now. */
    private Map<String, Object> price(JsonObject product) {
        JsonObject promotion = catalogue.getAsJsonObject("promotions").getAsJsonObject(product.get("mpId").getAsString());
        double price = product.get("price").getAsDouble();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("mpId", product.get("mpId").getAsString());
        p.put("price", price);
        p.put("marketPrice", product.get("marketPrice").getAsDouble());
        p.put("originalPrice", price);
        p.put("availablePrice", promotion == null ? price : promotion.get("promotionPrice").getAsDouble());
        p.put("promotionPrice", promotion == null ? 0 : promotion.get("promotionPrice").getAsDouble());
        p.put("promotionIcon", promotion == null ? new JsonArray() : promotion.get("promotionIcon"));
        p.put("stockNum", product.get("stockNum").getAsInt());
        return p;
    }

    private JsonObject coupon(String refId) {
        for (JsonElement element : catalogue.getAsJsonArray("coupons")) {
            if (element.getAsJsonObject().get("refId").getAsString().equals(refId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int drawn(String refId) {
        int sum = 0;
        Map<Long, Integer> byUser = received.get(refId);
        if (byUser != null) {
            for (int n : byUser.values()) {
                sum += n;
            }
        }
        return sum;
    }

    /** The coupons of a module, with the number received so far. */
    private Object couponList(Http.Req req) {
        String moduleId = req.get("moduleId", "");
        List<Object> list = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject().deepCopy();
            if (coupon.get("moduleId").getAsString().equals(moduleId)) {
                coupon.addProperty("drawedCoupons", drawn(coupon.get("refId").getAsString()));
                list.add(coupon);
            }
        }
        return Http.ok(page(list, req.getInt("page", 1), req.getInt("limit", 20)));
    }

    /** Gives the token's user one coupon, within the coupon's limit per user and its total. */
    private synchronized Object receiveCoupon(Http.Req req) {
        Store.User user = store.byToken(req.get("ut"));
        if (user == null) {
            return Http.fail(NO_LOGIN, "请先登录");
        }
        String refId = req.get("couponThemeId", "");
        JsonObject coupon = coupon(refId);
        if (coupon == null) {
            return Http.fail(NO_COUPON, "优惠券不存在");
        }
        Map<Long, Integer> byUser = received.computeIfAbsent(refId, k -> new ConcurrentHashMap<>());
        int mine = byUser.getOrDefault(user.id, 0);
        int perUser = coupon.get("perUserLimit").getAsInt();
        if (mine >= perUser) {
            return Http.fail(USER_LIMIT, "每人限领" + perUser + "张，您已领完");
        }
        if (drawn(refId) >= coupon.get("totalLimit").getAsInt()) {
            return Http.fail(ALL_DRAWN, "优惠券已领完");
        }
        byUser.put(user.id, mine + 1);
        Map<String, Object> answer = Http.ok(null);
        answer.put("message", "领取成功");
        return answer;
    }

    /** One page of items with listObj, total and totalPage. */
    private static <T> Map<String, Object> page(List<T> all, int pageNo, int pageSize) {
        List<T> items = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            items.add(all.get(i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("listObj", items);
        data.put("total", all.size());
        data.put("totalPage", pageSize <= 0 ? 0 : (all.size() + pageSize - 1) / pageSize);
        return data;
    }
}

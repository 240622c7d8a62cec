/*
 * Stand-in for the shop's share service: the share payload of a product (texts, picture, prices
 * and a mini-program code image), built from the catalogue. The code image is a module pattern
 * drawn from a hash of the product's mini-program page, not a scannable WeChat code.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShareApi {
    private static final int MODULES = 21;
    private static final int MODULE_PX = 8;
    private static final int[][] CORNERS = {{0, 0}, {MODULES - 7, 0}, {0, MODULES - 7}};

    static void register(HttpServer server, final Store store) {
        // mpId -> the payload SocialShareBean.data carries
        Http.route(server, "/api/social/share/getShareInfo", req -> {
            JsonObject product = product(store, req.get("mpId"));
            if (product == null) {
                return Http.fail("001002001", "商品不存在");
            }
            String name = product.get("name").getAsString();
            String price = money(product.get("price").getAsDouble());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", name);
            data.put("content", name + " 仅售" + price);
            data.put("sharePicUrl", product.get("picUrl").getAsString());
            data.put("miniCode", Base64.getEncoder().encodeToString(
                    miniCode("pages/product/detail?mpId=" + product.get("mpId").getAsString())));
            data.put("availablePrice", price);
            data.put("originalPrice", money(product.get("marketPrice").getAsDouble()));
            if (product.has("pointPrice")) {
                data.put("pointPrice", product.get("pointPrice"));
            }
            return Http.ok(data);
        });
    }

    static JsonObject product(Store store, String mpId) {
        for (JsonElement element : store.catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("mpId").getAsString().equals(mpId)) {
                return product;
            }
        }
        return null;
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "¥%.2f", value);
    }

    /** A PNG of 21x21 modules (three corner squares, the rest bits of the page's SHA-256 chain). */
    static byte[] miniCode(String page) throws Exception {
        boolean[] bits = new boolean[MODULES * MODULES];
        byte[] hash = page.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bits.length; i++) {
            if (i % 256 == 0) {
                hash = MessageDigest.getInstance("SHA-256").digest(hash);
            }
            bits[i] = (hash[(i % 256) / 8] >> (i % 8) & 1) == 1;
        }
        int size = (MODULES + 4) * MODULE_PX;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x / MODULE_PX - 2;
                int my = y / MODULE_PX - 2;
                Boolean corner = corner(mx, my);
                boolean dark = mx >= 0 && my >= 0 && mx < MODULES && my < MODULES
                        && (corner != null ? corner : bits[my * MODULES + mx]);
                image.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "png", out)) {
            throw new IOException("no PNG writer");
        }
        return out.toByteArray();
    }

    /** Inside a corner square (7x7: dark ring, light ring, dark 3x3 centre; light border): dark or light, else null. */
    private static Boolean corner(int x, int y) {
        for (int[] c : CORNERS) {
            int dx = x - c[0];
            int dy = y - c[1];
            if (dx >= -1 && dy >= -1 && dx <= 7 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    return false;
                }
                return Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy)) != 1;
            }
        }
        return null;
    }
}

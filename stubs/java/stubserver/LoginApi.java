/*
 * Stand-in for the shop API's login paths (the real server can't be had): SMS codes, random per
 * phone; image codes, asked for once a phone has requested too many codes and drawn into a PNG;
 * quick login (the user is made on first login); union (WeChat) login and its accounts, whose
 * phones the bind path fills in; the registration check; the guest-history sync. Stand-in-only:
 * /stub/lastCode and /stub/lastImageCode, what the phone and the picture would show a person.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class LoginApi {
    /** Codes sent within this window count towards the image-code requirement. */
    static final long WINDOW_MS = 10 * 60 * 1000L;
    /** A phone that already got this many codes in the window needs an image code for the next. */
    static final int FREE_SENDS = 2;

    /** A third-party account; phone stays null until a phone is bound to it. */
    public static class Union {
        public String unionLoginId;
        public String unionId;
        public String openId;
        public String appId;
        public volatile String phone;
    }

    /** Union accounts by their union login id (the id the bind screen gets). */
    public static final Map<String, Union> UNIONS = new ConcurrentHashMap<>();
    private static final AtomicLong unionIds = new AtomicLong(500);

    private static final Random random = new SecureRandom();
    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private static final Map<String, Deque<Long>> sendTimes = new ConcurrentHashMap<>();
    /** Guest sessions whose history went to an account: "sessionId/type" -> user id. */
    static final Map<String, Long> syncedHistory = new ConcurrentHashMap<>();

    static void register(HttpServer server, final Store store) {
        Http.route(server, "/api/user/checkImageCodeNeed", req -> Http.ok(needsImageCode(req.get("mobile", ""))));
        Http.route(server, "/api/user/imageCode", req -> {
            String code = randomDigits(4);
            imageCodes.put(req.get("mobile", ""), code);
            return Http.ok(Base64.getEncoder().encodeToString(drawCode(code)));
        });
        Http.route(server, "/api/user/sendCaptchas", req -> {
            String mobile = req.get("mobile", "");
            if (mobile.isEmpty()) {
                return Http.fail("2000", "手机号不能为空");
            }
            if (needsImageCode(mobile)) {
                // An image code answers one attempt only; a wrong one needs a new picture.
                String expected = imageCodes.remove(mobile);
                if (expected == null || !expected.equals(req.get("checkImageCode"))) {
                    return Http.fail("2001", "图片验证码错误");
                }
            }
            lastCodes.put(mobile, randomDigits(6));
            Deque<Long> times = sendTimes.computeIfAbsent(mobile, k -> new ArrayDeque<>());
            synchronized (times) {
                times.addLast(System.currentTimeMillis());
            }
            return answer("验证码已发送", true);
        });
        Http.route(server, "/api/user/checkMobileRegistered", req -> {
            boolean registered = store.usersByPhone.containsKey(req.get("mobile", ""));
            return answer(registered ? "该手机号已注册" : "该手机号尚未注册", registered);
        });
        Http.route(server, "/api/user/quickLogin", req -> {
            String mobile = req.get("mobile", "");
            if (!checkCode(mobile, req.get("captchas"))) {
                return Http.fail("2002", "验证码错误或已失效");
            }
            return Http.ok(loginData(store, store.userOf(mobile)));
        });
        Http.route(server, "/api/user/unionLogin", req -> {
            String unionId = req.get("unionId", "");
            if (unionId.isEmpty()) {
                return Http.fail("2003", "授权信息不完整");
            }
            Union union = unionOf(unionId, req.get("openId"), req.get("appId"));
            if (union.phone == null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("unionLoginId", union.unionLoginId);
                return Http.ok(data);
            }
            return Http.ok(loginData(store, store.userOf(union.phone)));
        });
        Http.route(server, "/api/my/history/syn", req -> {
            Store.User user = store.byToken(req.get("ut"));
            if (user == null) {
                return Http.fail("99", "请先登录");
            }
            syncedHistory.put(req.get("sessionId", "") + "/" + req.get("type", ""), user.id);
            return Http.ok(null);
        });
        Http.route(server, "/stub/lastCode", req -> String.valueOf(lastCodes.get(req.get("mobile", ""))));
        Http.route(server, "/stub/lastImageCode", req -> String.valueOf(imageCodes.get(req.get("mobile", ""))));
    }

    /** True when the code is the last one sent to the phone; a code logs in (or binds) once. */
    public static boolean checkCode(String mobile, String code) {
        return code != null && lastCodes.remove(mobile, code);
    }

    /** The token answer of a login, also used by the bind path once a phone is bound. */
    public static Map<String, Object> loginData(Store store, Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ut", store.login(user));
        data.put("userId", String.valueOf(user.id));
        data.put("mobile", user.phone);
        return data;
    }

    private static synchronized Union unionOf(String unionId, String openId, String appId) {
        for (Union union : UNIONS.values()) {
            if (union.unionId.equals(unionId)) {
                return union;
            }
        }
        Union union = new Union();
        union.unionLoginId = "UL" + unionIds.incrementAndGet();
        union.unionId = unionId;
        union.openId = openId;
        union.appId = appId;
        UNIONS.put(union.unionLoginId, union);
        return union;
    }

    private static boolean needsImageCode(String mobile) {
        Deque<Long> times = sendTimes.get(mobile);
        if (times == null) {
            return false;
        }
        synchronized (times) {
            long since = System.currentTimeMillis() - WINDOW_MS;
            while (!times.isEmpty() && times.peekFirst() < since) {
                times.pollFirst();
            }
            return times.size() >= FREE_SENDS;
        }
    }

    private static Map<String, Object> answer(String message, Object data) {
        Map<String, Object> answer = Http.ok(data);
        answer.put("message", message);
        return answer;
    }

    private static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** 3x5 pixel digits, one row per string, '#' set. */
    private static final String[][] DIGITS = {
            {"###", "#.#", "#.#", "#.#", "###"}, {".#.", "##.", ".#.", ".#.", "###"},
            {"###", "..#", "###", "#..", "###"}, {"###", "..#", "###", "..#", "###"},
            {"#.#", "#.#", "###", "..#", "..#"}, {"###", "#..", "###", "..#", "###"},
            {"###", "#..", "###", "#.#", "###"}, {"###", "..#", ".#.", ".#.", ".#."},
            {"###", "#.#", "###", "#.#", "###"}, {"###", "#.#", "###", "..#", "###"}};

    /** Draws the digits, each a little shifted, over a speckled background, as a PNG. */
    static byte[] drawCode(String code) throws IOException {
        int scale = 4;
        int width = 8 + code.length() * 5 * scale;
        int height = 9 * scale;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(8) == 0 ? 0xC8C8C8 : 0xF4F4F4);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String[] glyph = DIGITS[code.charAt(i) - '0'];
            int left = 6 + i * 5 * scale;
            int top = scale + random.nextInt(3 * scale);
            int color = 0x202020 | random.nextInt(0x60) << 16 | random.nextInt(0x60);
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (glyph[row].charAt(col) == '#') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(left + col * scale + dx, top + row * scale + dy, color);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

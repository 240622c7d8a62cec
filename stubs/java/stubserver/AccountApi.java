/*
 * Stand-in for the shop API's account paths (the real server can't be had): register, reset
 * password and binding a phone to a union account. They share LoginApi's SMS codes and union
 * accounts and the Store's users. The first step of register and reset uses up the SMS code and
 * remembers it for the phone; the second step must bring the same code back.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {
    /** Codes accepted by a first step, by phone, waiting for their second step. */
    private static final Map<String, String> checkedCodes = new ConcurrentHashMap<>();

    static void register(HttpServer server, final Store store) {
        Http.route(server, "/api/user/register/checkCaptchas", req -> {
            String mobile = req.get("mobile", "");
            if (store.usersByPhone.containsKey(mobile)) {
                return Http.fail("2010", "该手机号已注册");
            }
            return checkCode(mobile, req.get("captchas"));
        });
        Http.route(server, "/api/user/register", req -> {
            String mobile = req.get("mobile", "");
            if (!checkedCodes.remove(mobile, req.get("captchas", ""))) {
                return Http.fail("2002", "验证码错误或已失效");
            }
            if (store.usersByPhone.containsKey(mobile)) {
                return Http.fail("2010", "该手机号已注册");
            }
            Store.User user = store.userOf(mobile);
            user.password = req.get("password");
            return Http.ok(LoginApi.loginData(store, user));
        });
        Http.route(server, "/api/user/resetPassword/checkCaptchas", req -> {
            String mobile = req.get("mobile", "");
            if (!store.usersByPhone.containsKey(mobile)) {
                return Http.fail("2011", "该手机号尚未注册");
            }
            return checkCode(mobile, req.get("captchas"));
        });
        Http.route(server, "/api/user/resetPassword", req -> {
            String mobile = req.get("mobile", "");
            if (!checkedCodes.remove(mobile, req.get("captchas", ""))) {
                return Http.fail("2002", "验证码错误或已失效");
            }
            store.usersByPhone.get(mobile).password = req.get("password");
            return Http.ok(null);
        });
        Http.route(server, "/api/user/union/bindPhone", req -> {
            LoginApi.Union union = LoginApi.UNIONS.get(req.get("unionLoginId", ""));
            if (union == null) {
                return Http.fail("2012", "第三方账号不存在，请重新授权");
            }
            if (union.phone != null) {
                return Http.fail("2013", "该账号已绑定手机号");
            }
            String mobile = req.get("mobile", "");
            if (!LoginApi.checkCode(mobile, req.get("captchas"))) {
                return Http.fail("2002", "验证码错误或已失效");
            }
            union.phone = mobile;
            return Http.ok(LoginApi.loginData(store, store.userOf(mobile)));
        });
    }

    private static Object checkCode(String mobile, String captchas) {
        if (!LoginApi.checkCode(mobile, captchas)) {
            return Http.fail("2002", "验证码错误或已失效");
        }
        checkedCodes.put(mobile, captchas);
        return Http.ok(null);
    }
}

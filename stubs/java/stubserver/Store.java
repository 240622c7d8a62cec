/* The stand-in server's shared data: the catalogue file, and the users and their tokens in memory. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** The catalogue: stubs/resources/stubserver/catalogue.json. */
    public final JsonObject catalogue;
    public final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);

    public static class User {
        public long id;
        public String phone;
        public String password;
        public String nickname;
    }

    Store() {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user of the phone, made on first use. */
    public synchronized User userOf(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = ids.incrementAndGet();
            user.phone = phone;
            user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            usersByPhone.put(phone, user);
        }
        return user;
    }

    /** A fresh token for the user. */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    /** The user of a token, or null when the token is missing or unknown. */
    public User byToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }
}

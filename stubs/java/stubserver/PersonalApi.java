/*
 * Stands in for the shop API's personal-centre paths: profile, account summary, growth value,
 * level, interests cards, distributor state and income, order summary and the shop's switches.
 * Each answer is computed from the token's user ("ut") and that user's orders, kept here in
 * memory. Stand-in-only paths play the outside world: /stub/personal/order places an order for a
 * user (so a tester sees badges and totals), /stub/personal/distributor approves a user's
 * distributor application.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class PersonalApi {
    /** Order states, as the app's order page numbers them (t=...). */
    static final int UNPAID = 1010;
    static final int UNDELIVERED = 1050;
    static final int UNRECEIVED = 1060;
    static final int UNEVALUATED = 1070;
    static final int FINISHED = 1080;
    static final int AFTER_SALE = 9000;
    /** Share of a distributor's paid orders that comes back as commission. */
    static final BigDecimal COMMISSION_RATE = new BigDecimal("0.05");
    /** Levels by growth value: from, name, title of the level's first right. */
    static final Object[][] LEVELS = {
            {0L, "普通会员", "积分抵现"},
            {1000L, "银卡会员", "生日礼包"},
            {5000L, "金卡会员", "专属客服"},
    };

    static class Order {
        long id;
        int status;
        BigDecimal amount;
        LocalDate placedOn;
    }

    /** What the personal centre knows of one user. */
    static class Personal {
        final List<Order> orders = new ArrayList<>();
        boolean distributor;
    }

    private final Store store;
    private final Map<Long, Personal> byUser = new ConcurrentHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(500000);

    private PersonalApi(Store store) {
        this.store = store;
    }

    interface UserAnswer {
        Object answer(Store.User user, Personal personal);
    }

    static void register(HttpServer server, Store store) {
        final PersonalApi api = new PersonalApi(store);
        api.mine(server, "/api/my/user/info", (user, p) -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userId", String.valueOf(user.id));
            info.put("headPicUrl", "");
            info.put("nickname", user.nickname);
            info.put("mobile", user.phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userInfo", info);
            return data;
        });
        api.mine(server, "/api/my/accountSummary", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            // one coupon for every reviewed order; one point per whole yuan of received goods
            data.put("usableCouponNum", count(p, FINISHED));
            data.put("pointBalance", sum(p, UNEVALUATED, FINISHED).longValue());
            return data;
        });
        api.mine(server, "/api/my/growth/balance", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balanceAmount", growth(p));
            return data;
        });
        api.mine(server, "/crm-web/api/ucMembershipLevel/getLevelDetail.do", (user, p) -> {
            Object[] level = LEVELS[levelOf(growth(p))];
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("levelName", level[1]);
            data.put("firstTitle", level[2]);
            return data;
        });
        // each level above the first brings its rights card
        api.mine(server, "/api/membership/card/count", (user, p) -> single("total", levelOf(growth(p))));
        api.mine(server, "/api/distribution/isDistributor", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isCommission", p.distributor);
            data.put("balanceAmount", p.distributor ? commission(p, null).doubleValue() : 0);
            return data;
        });
        api.mine(server, "/api/distribution/account/summary", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalIncomeAmt", p.distributor ? commission(p, null).toPlainString() : "0.00");
            data.put("yesTodayTotalIncomeAmt", p.distributor ? commission(p, LocalDate.now().minusDays(1)).toPlainString() : "0.00");
            return data;
        });
        api.mine(server, "/api/my/order/summary", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unPay", count(p, UNPAID));
            data.put("unDelivery", count(p, UNDELIVERED));
            data.put("unReceive", count(p, UNRECEIVED));
            data.put("unEvaluate", count(p, UNEVALUATED));
            data.put("isAfter", count(p, AFTER_SALE));
            return data;
        });
        // the shop's own settings, the same for every user
        api.mine(server, "/api/my/switches", (user, p) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("switcherGiftCard", 1);
            data.put("switcherAgent", 1);
            data.put("switcherTelroVex", 0);
            return data;
        });

        // phone, status (1010/1050/1060/1070/1080/9000), amount, daysAgo (default 0)
        Http.route(server, "/stub/personal/order", req -> {
            Order order = new Order();
            order.id = api.orderIds.incrementAndGet();
            order.status = req.getInt("status", UNPAID);
            order.amount = new BigDecimal(req.get("amount", "0"));
            order.placedOn = LocalDate.now().minusDays(req.getInt("daysAgo", 0));
            Personal p = api.of(store.userOf(req.get("phone", "")));
            synchronized (p) {
                p.orders.add(order);
            }
            return Http.ok(single("orderId", order.id));
        });
        Http.route(server, "/stub/personal/distributor", req -> {
            api.of(store.userOf(req.get("phone", ""))).distributor = true;
            return Http.ok(null);
        });
    }

    /** A path answered for the token's user; without a known token it asks for a login. */
    private void mine(HttpServer server, String path, final UserAnswer answer) {
        Http.route(server, path, req -> {
            Store.User user = store.byToken(req.get("ut"));
            if (user == null) {
                return Http.fail("99", "请先登录");
            }
            Personal p = of(user);
            synchronized (p) {
                return Http.ok(answer.answer(user, p));
            }
        });
    }

    private Personal of(Store.User user) {
        return byUser.computeIfAbsent(user.id, id -> new Personal());
    }

    private static int count(Personal p, int status) {
        int n = 0;
        for (Order order : p.orders) {
            if (order.status == status) {
                n++;
            }
        }
        return n;
    }

    private static BigDecimal sum(Personal p, int... statuses) {
        BigDecimal total = BigDecimal.ZERO;
        for (Order order : p.orders) {
            for (int status : statuses) {
                if (order.status == status) {
                    total = total.add(order.amount);
                }
            }
        }
        return total;
    }

    /** One growth point per whole yuan paid (refunded orders no longer count). */
    private static long growth(Personal p) {
        return sum(p, UNDELIVERED, UNRECEIVED, UNEVALUATED, FINISHED).longValue();
    }

    private static int levelOf(long growth) {
        int level = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            if (growth >= (Long) LEVELS[i][0]) {
                level = i;
            }
        }
        return level;
    }

    /** Commission on the paid orders, all of them or only those placed on the given day. */
    private static BigDecimal commission(Personal p, LocalDate day) {
        BigDecimal total = BigDecimal.ZERO;
        for (Order order : p.orders) {
            if (order.status != UNPAID && order.status != AFTER_SALE && (day == null || day.equals(order.placedOn))) {
                total = total.add(order.amount);
            }
        }
        return total.multiply(COMMISSION_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }
}

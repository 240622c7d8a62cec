/*
 * Tests GoodsCombinationActivity, opened through the "selective_collocation" route with the gift
 * set's product JSON read from catalogue.json. Each test taps group and item rows by their visible
 * text, then checks the total, the quantity control and the cart the server holds afterwards. The
 * static server and the screen field are shared; each open() replaces screen, and view, text, rows
 * and tap all read the current screen. rows() measures and lays out the list before every lookup,
 * so that rows added by expanding a group exist as child views. Cart contents are read back over
 * HTTP from /stub/cart, keyed by the user's token or by the session id.
 */
package com.velsalio.bbc.productDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarator.base.MyApplication;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.productDetail.goodscombination.GoodsCombinationActivity;

import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.campusapp.router.Router;
import stubserver.StubServer;

/** The combination screen opened by route with the catalogue's Tea Gift Set (mpId 3001). */
@RunWith(RobolectricTestRunner.class)
public class GoodsCombinationTest {
    /**
     * Obtained once, when the class loads; login and cart use its store and port.
     */
    private static final StubServer server = TestSupport.server();
    private Activity screen;

    @Test
    public void pickAddToCartThenEditTheLine() throws Exception {
        String token = login("13900000901");
        // Add mode: quantity "1", with no isModify and no itemId.
        open(giftSet(), "1", null, null);
        assertEquals(4, rows().getChildCount()); // first group open: Tea, its 2 items, Teaware
        assertEquals(View.GONE, view(R.id.ll_total_money).getVisibility());
        // The add-to-cart button has no click listener until the choice is complete.
        assertFalse(view(R.id.tv_add_cart).hasOnClickListeners());
        assertEquals(View.GONE, view(R.id.tv_confirm).getVisibility());

        // Pu'er fills Tea's single slot; Teaware is then opened and its two items picked, and the
        // total appears only after the second one.
        tap("Aged Pu'er 100g");
        tap("Teaware");
        tap("Tasting Cup");
        assertEquals(View.GONE, view(R.id.ll_total_money).getVisibility());
        tap("Cup Saucer");
        assertEquals("¥234.00", text(R.id.tv_total_money)); // 199 + 20 + 10 + 5
        // The plus button makes it two sets: 2 × 234.00 = 468.00.
        view(R.id.btn_shopcart_add).performClick();
        assertEquals("¥468.00", text(R.id.tv_total_money));
        assertTrue(rowTexts().contains("x4")); // two cups a set

        view(R.id.tv_add_cart).performClick();
        // Adding to the cart completes asynchronously, so the test waits for the success toast
        // before reading the cart.
        TestSupport.idleUntil(() -> string(R.string.add_to_shopcart_succeeed).equals(ShadowToast.getTextOfLatestToast()));
        // The user is logged in, so the cart is looked up by token.
        JsonArray cart = cart("ut=" + token);
        assertEquals(1, cart.size());
        JsonObject line = cart.get(0).getAsJsonObject();
        // num is the number of sets, while each sku's num is its count per set times 2, so the cup
        // reaches 4.
        assertEquals(2, line.get("num").getAsInt());
        assertEquals("[{\"mpId\":300102,\"name\":\"Aged Pu'er 100g\",\"num\":2},{\"mpId\":300201,\"name\":\"Tasting Cup\",\"num\":4},"
                + "{\"mpId\":300202,\"name\":\"Cup Saucer\",\"num\":2}]", line.get("skus").toString());

        // modify mode: the line's choice comes checked; swap the cup for the tray and go down to one set
        String checked = giftSet().replace("\"Aged Pu'er 100g\",", "\"Aged Pu'er 100g\",\"checked\":true,")
                .replace("\"Tasting Cup\",", "\"Tasting Cup\",\"checked\":true,")
                .replace("\"Cup Saucer\",", "\"Cup Saucer\",\"checked\":true,");
        // Modify mode: quantity "2", isModify "1" and the cart line's itemId, with the three
        // earlier picks marked checked in the product JSON.
        open(checked, "2", "1", line.get("itemId").getAsString());
        assertEquals("¥468.00", text(R.id.tv_total_money));
        // In modify mode the add-to-cart button is hidden; tv_confirm updates the existing line
        // instead.
        assertEquals(View.GONE, view(R.id.tv_add_cart).getVisibility());
        assertTrue(rowTexts().contains("x2")); // the adapter shows the preset quantity
        // Opens Teaware, drops the cup and picks the tray, leaving Pu'er, saucer and tray, the
        // same set that totals 239.00 in the next test.
        tap("Teaware");
        tap("Tasting Cup");
        tap("Bamboo Tray");
        // Back down to one set, so the total is 239.00 instead of twice that.
        view(R.id.btn_shopcart_sub).performClick();
        assertEquals("¥239.00", text(R.id.tv_total_money));
        view(R.id.tv_confirm).performClick();
        // The screen finishes once the change is saved, which is the test's sign to read the cart
        // again.
        TestSupport.idleUntil(() -> screen.isFinishing());
        assertEquals(string(R.string.midfy_succeed), ShadowToast.getTextOfLatestToast());
        line = cart("ut=" + token).get(0).getAsJsonObject();
        assertEquals(1, line.get("num").getAsInt());
        // Only the mpIds are compared, in the order the server lists them.
        assertEquals("[300102,300202,300203]", ids(line.getAsJsonArray("skus")));
    }

    /** Every group needs exactly its selectNum (Tea has none: 1); until then the quantity is locked. */
    @Test
    public void totalOnlyWithExactlySelectNumInEveryGroup() {
        open(giftSet(), "1", null, null);
        // Pressing plus before the groups are complete only shows the sel_subgoods toast, and the
        // quantity stays at 1.
        view(R.id.btn_shopcart_add).performClick();
        assertEquals(string(R.string.sel_subgoods), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.et_shopcart_num));

        // Picks the cup and saucer, then Oolong and Pu'er; two items in Tea exceeds its one slot,
        // so there is no total yet.
        tap("Teaware");
        tap("Tasting Cup");
        tap("Cup Saucer");
        tap("Oolong Tea 100g");
        tap("Aged Pu'er 100g"); // two in Tea
        assertEquals(View.GONE, view(R.id.ll_total_money).getVisibility());
        // Dropping Oolong fixes Tea, but the tray makes three in Teaware, which is again not
        // exact.
        tap("Oolong Tea 100g");
        tap("Bamboo Tray"); // three in Teaware
        assertEquals(View.GONE, view(R.id.ll_total_money).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_sel_combination).getVisibility());
        // Dropping the cup leaves the saucer and tray, so every group is exact: the total shows
        // and the prompt hides.
        tap("Tasting Cup");
        assertEquals("¥239.00", text(R.id.tv_total_money));
        assertEquals(View.GONE, view(R.id.tv_sel_combination).getVisibility());
    }

    /** + stops once orderNum × quantity reaches a checked item's stock; the server refuses what is still too many. */
    @Test
    public void stockLimitsQuantityAndCart() throws Exception {
        open(giftSet(), "1", null, null);
        tap("Oolong Tea 100g");
        tap("Teaware");
        tap("Tasting Cup"); // 2 a set, 9 in stock
        tap("Cup Saucer");
        // Starting from 1, the first four presses check 2, 4, 6 and 8 cups against 9 and raise the
        // quantity to 5; the fifth finds 5 × 2 = 10 ≥ 9 and only toasts.
        for (int i = 0; i < 5; i++) {
            view(R.id.btn_shopcart_add).performClick();
        }
        assertEquals("5", text(R.id.et_shopcart_num)); // 4 × 2 = 8 < 9 still let it grow to 5
        assertEquals(string(R.string.noprodut), ShadowToast.getTextOfLatestToast());

        // Clears the plus-button toast, which has the same text, so the wait below can only be met
        // by the refusal from the add-to-cart request.
        ShadowToast.reset();
        view(R.id.tv_add_cart).performClick(); // 5 sets need 10 cups
        TestSupport.idleUntil(() -> string(R.string.noprodut).equals(ShadowToast.getTextOfLatestToast()));
        // No one is logged in here, so the cart is keyed by the session id stored in
        // MyApplication.
        String session = "sessionId=" + MyApplication.getValueByKey("sessionId", null);
        // The refused request left the cart empty.
        assertEquals(0, cart(session).size());

        // Four sets need 8 cups, within the stock of 9, so this add is accepted.
        view(R.id.btn_shopcart_sub).performClick();
        view(R.id.tv_add_cart).performClick();
        TestSupport.idleUntil(() -> string(R.string.add_to_shopcart_succeeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, cart(session).get(0).getAsJsonObject().get("num").getAsInt());
    }

    /** Buy now: no or empty token opens login; a token opens order_confirm with businessType 7 and the skus. */
    @Test
    public void buyNowNeedsLogin() {
        open(giftSet(), "1", null, null);
        tap("Aged Pu'er 100g");
        tap("Teaware");
        tap("Cup Saucer");
        tap("Bamboo Tray");
        // With no token stored, buy now opens the login route.
        view(R.id.tv_buy_now).performClick();
        assertEquals(route("login"), nextStarted().getComponent().getClassName());
        // An empty token is treated the same as no token.
        MyApplication.putValueByKey("token", "");
        view(R.id.tv_buy_now).performClick();
        assertEquals(route("login"), nextStarted().getComponent().getClassName());

        login("13900000904");
        view(R.id.tv_buy_now).performClick();
        Intent order = nextStarted();
        assertEquals(route("order_confirm"), order.getComponent().getClassName());
        assertEquals(7, order.getIntExtra("businessType", 0));
        // The skus extra is a JSON array; its first line is the combination itself (3001), and
        // childItems lists the picked items.
        JsonObject line = JsonParser.parseString(order.getStringExtra("skus")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3001, line.get("mpId").getAsInt());
        assertEquals("[300102,300202,300203]", ids(line.getAsJsonArray("childItems")));
    }

    private static String login(String phone) {
        // Logs the phone's user in on the server's store and saves the token for the app; the
        // return value lets cart queries use ut=.
        String token = server.store.login(server.store.userOf(phone));
        MyApplication.putValueByKey("token", token);
        return token;
    }

    private static String giftSet() {
        // Reads catalogue.json, located next to the StubServer class, and returns product 3001
        // re-serialized; the loop throws if the product is missing.
        JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("mpId").getAsLong() == 3001) {
                return product.toString();
            }
        }
        throw new AssertionError("no gift set");
    }

    /**
     * Every extra is a string; add mode passes null for isModify and itemId.
     */
    private void open(String product, String num, String isModify, String itemId) {
        Bundle extras = new Bundle();
        extras.putString("name", "Tea Gift Set");
        extras.putString("imgUrl", "http://api.shop.example/img/3001.png");
        extras.putString("product", product);
        extras.putString("num", num);
        extras.putString("isModify", isModify);
        extras.putString("itemId", itemId);
        // The route records the intent it would start; that intent is checked for its target class
        // and then used to build the activity.
        JumpUtils.ToActivity("selective_collocation", extras);
        Intent intent = nextStarted();
        assertEquals(GoodsCombinationActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(GoodsCombinationActivity.class, intent).setup().get();
        // The title check confirms that the combination screen has finished its setup.
        assertEquals(string(R.string.xuanzedapei), text(R.id.tv_name));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String route(String name) {
        // Resolves a route name to the class the router registered for it, through MyApplication's
        // route URL.
        return Router.getActivity(MyApplication.getRouterUrl(name)).getName();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The list laid out as on a phone screen. */
    private RecyclerView rows() {
        RecyclerView rv = (RecyclerView) view(R.id.rv_goods_combination);
        // Measures the list at exactly 1080 × 1600 and lays it out, so the RecyclerView creates
        // its child rows; this is repeated on each call so that rows added by a tap are included.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        return rv;
    }

    /** Taps the row (group or sub item) that shows this text. */
    private void tap(String label) {
        // Clicks the first laid-out row whose view subtree contains a TextView showing exactly
        // this label.
        RecyclerView rv = rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i), new java.util.HashSet<>()).contains(label)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private Set<String> rowTexts() {
        return texts(rows(), new java.util.HashSet<>());
    }

    /**
     * Walks the view tree depth first and adds the text of every TextView it reaches to the given
     * set.
     */
    private static Set<String> texts(View view, Set<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static JsonArray cart(String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/stub/cart?" + query);
        try (InputStreamReader in = new InputStreamReader(url.openConnection(Proxy.NO_PROXY).getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    private static String ids(JsonArray skus) {
        // Keeps only each entry's mpId, in the same order, so assertions compare ids alone.
        JsonArray ids = new JsonArray();
        for (JsonElement sku : skus) {
            ids.add(sku.getAsJsonObject().get("mpId"));
        }
        return ids.toString();
    }
}

/*
 * Drives the personal tab of MainActivity under Robolectric, using the server from
 * TestSupport.server(). Each test stores a user token in MyApplication and seeds data with GET
 * requests to /stub/personal/... paths. It then opens the main screen by route, taps the personal
 * tab and waits with TestSupport.idleUntil until the views show the loaded figures. open() sets
 * the shared fields host and root, and text, item and badge all read root, so open() must run
 * before them. Taps are checked by taking the next started activity from the application's shadow,
 * so each click is paired with exactly one such read.
 */
package com.velsalio.bbc.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.eventbus.EventMessage;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.home.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The personal centre against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    /**
     * Robolectric's application; its shadow queues the intents that clicks start, which nextWebUrl
     * and the logout loop consume.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume MainActivity and make the tab reload.
     */
    private ActivityController<MainActivity> host;
    /**
     * The personal tab's container, looked up again on each open(); every view lookup in the
     * helpers starts here.
     */
    private View root;

    @Test
    public void loggedInCentreShowsTheUsersFiguresAndOpensItsPages() throws Exception {
        // The token is stored before open(), so the tab loads as this user from the start.
        logIn("13800008001");
        // After this request the commission block shows and the apply-to-be-distributor entry
        // stays hidden, as asserted below.
        stub("/stub/personal/distributor?phone=13800008001");
        // Of these five orders, only the 800 and 400 ones make up the growth value of 1200
        // asserted below; the 400 one is dated one day back, which gives the 20.00 daily
        // commission (5% of 400).
        order("13800008001", 1010, "120.50", 0);
        order("13800008001", 1010, "30", 0);
        order("13800008001", 1060, "800", 0);
        order("13800008001", 1080, "400", 1);
        order("13800008001", 9000, "50", 0);
        open();
        // The condition names every figure the assertions read, so the asserts run only after each
        // one has left its "- -" placeholder or empty text; waiting on a single field could let
        // the others still be loading.
        TestSupport.idleUntil(() -> text(R.id.commission_mountTv1).endsWith("元") && !text(R.id.tv_personal_coupon).equals("- -")
                && !text(R.id.tv_personal_integral).equals("- -") && !text(R.id.tv_personal_carfholder).equals("- -")
                && text(R.id.tv_personal_name).startsWith("Hi,") && text(R.id.tv_growth_value).matches(".*\\d")
                && text(R.id.tv_personal_member).length() > 0 && badge(0).isShown());

        assertEquals("Hi,用户8001", text(R.id.tv_personal_name));
        assertEquals("1", text(R.id.tv_personal_coupon));        // one reviewed order
        assertEquals("400", text(R.id.tv_personal_integral));    // received goods
        assertEquals("成长值1200", text(R.id.tv_growth_value));     // paid, not refunded
        assertEquals("银卡会员", text(R.id.tv_personal_member));
        assertEquals("1", text(R.id.tv_personal_carfholder));
        assertEquals("60.00", text(R.id.tv_personal_commission)); // 5% of 1200
        assertEquals("20.00元", text(R.id.commission_mountTv1));   // yesterday's order
        assertEquals("60.00", text(R.id.total_commission));
        // With the distributor flag set, the commission row is shown while cl_commission and the
        // apply entry are hidden.
        assertTrue(root.findViewById(R.id.ll_personal_commission).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.cl_commission).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_apply_to_be_distributor).getVisibility());
        // Badges are read by row position in rv_orders: position 0 counts the two 1010 orders,
        // position 1 has no count and hides, and positions 2 and 4 show one order each.
        assertEquals("2", badge(0).getText().toString());
        assertEquals(View.GONE, badge(1).getVisibility());
        assertEquals("1", badge(2).getText().toString());
        assertEquals("1", badge(4).getText().toString());

        // Each click below must start MyWebActivity with a url extra built on H5URL; nextWebUrl
        // checks the class and removes that intent from the queue.
        String h5 = MyApplication.H5URL;
        root.findViewById(R.id.tv_personal_coupon).performClick();
        assertEquals(h5 + "/my/coupons-list.html", nextWebUrl());
        // The first order row passes t=1010, the same status as the first two seeded orders.
        item(R.id.rv_orders, 0).performClick();
        assertEquals(h5 + "/my/my-order.html?t=1010", nextWebUrl());
        item(R.id.rv_special_function, 6).performClick();
        assertEquals(h5 + "/my/my-giftCard.html", nextWebUrl());
        root.findViewById(R.id.ll_distribution_center).performClick();
        assertEquals(h5 + "/distribution-center/index.html", nextWebUrl());
    }

    @Test
    public void afterLogoutTheCentreIsResetAndEveryTapAsksForLogin() throws Exception {
        logIn("13800008002");
        // One order is enough to make badge 0 appear, which the wait uses as its sign that loading
        // has finished.
        order("13800008002", 1010, "99", 0);
        open();
        TestSupport.idleUntil(() -> badge(0).isShown() && text(R.id.tv_personal_name).startsWith("Hi,"));

        // The pause/resume cycle makes the tab pick up the cleared token; the wait then holds
        // until badge 0 hides.
        MyApplication.putValueByKey("token", null);
        host.pause().resume();
        TestSupport.idleUntil(() -> !badge(0).isShown());
        assertEquals("- -", text(R.id.tv_personal_coupon));
        assertEquals("- -", text(R.id.tv_personal_integral));
        assertEquals("- -", text(R.id.tv_personal_carfholder));
        assertEquals(app.getString(R.string.log_in_register), text(R.id.tv_personal_name));
        assertEquals(app.getString(R.string.com_vip), text(R.id.tv_personal_member));
        // Compares the resource id the avatar drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        assertEquals(R.drawable.member_code_head_default,
                shadowOf(((android.widget.ImageView) root.findViewById(R.id.img_personal_head)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, root.findViewById(R.id.tv_growth_value).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_signed).getVisibility());

        // Each of the five entry points in turn must start UserLoginActivity; reading the started
        // intent after every tap leaves the queue empty for the next one.
        for (View tap : new View[]{root.findViewById(R.id.img_personal_head), root.findViewById(R.id.tv_personal_coupon),
                root.findViewById(R.id.img_personal_message), item(R.id.rv_orders, 0), item(R.id.rv_common_function, 2)}) {
            tap.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("com.velsalio.bbc.newlogin.UserLoginActivity", next.getComponent().getClassName());
        }

        // logging in again on another screen brings the figures back when the tab shows again
        logIn("13800008002");
        // Growth is 0 because this user's only order has status 1010, a status that added nothing
        // to the 1200 in the first test.
        host.pause().resume();
        TestSupport.idleUntil(() -> badge(0).isShown() && root.findViewById(R.id.tv_growth_value).isShown());
        assertEquals("成长值0", text(R.id.tv_growth_value));
    }

    @Test
    public void messageBadgeFollowsTheStoredCountOnEachChange() {
        open();
        TextView msg = (TextView) root.findViewById(R.id.tv_msg);
        // Counts and expected text are paired by index: above 99 shows the othermore string, 99
        // and 7 show the number, and 0 and negatives hide the badge.
        int[] counts = {150, 100, 99, 7, 0, -3};
        String[] shown = {app.getString(R.string.othermore), app.getString(R.string.othermore), "99", "7", null, null};
        for (int i = 0; i < counts.length; i++) {
            MyApplication.putValueByKey("messageCount", counts[i]);
            // The asserts follow the post without idling a looper, so the badge must update while
            // the post is being delivered.
            EventBus.getDefault().post(new EventMessage(1004));
            if (shown[i] == null) {
                assertEquals("count " + counts[i], View.GONE, msg.getVisibility());
            } else {
                assertEquals(View.VISIBLE, msg.getVisibility());
                assertEquals(shown[i], msg.getText().toString());
            }
        }
        // another flag leaves the badge alone
        MyApplication.putValueByKey("messageCount", 5);
        // The stored 5 is not shown: the badge stays hidden from the -3 step because flag 1003 is
        // not the message-count event.
        EventBus.getDefault().post(new EventMessage(1003));
        assertEquals(View.GONE, msg.getVisibility());
    }

    /** Opens the app's main screen by its route and picks the personal tab. */
    private void open() {
        // Makes sure the TestSupport server is running before the activity starts its requests.
        TestSupport.server();
        // The route records an intent on the application's shadow; passing that intent to
        // buildActivity starts MainActivity exactly as the router built it.
        JumpUtils.ToActivity("main");
        host = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        host.get().findViewById(R.id.home_tab_personal).performClick();
        // Runs pending main-looper work so the personal tab's views exist before root is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        root = host.get().findViewById(R.id.home_personal_container);
    }

    private void logIn(String phone) {
        StubServer stub = TestSupport.server();
        // Logs the phone's user in on the server's store and saves the returned token where the
        // app reads it.
        MyApplication.putValueByKey("token", stub.store.login(stub.store.userOf(phone)));
    }

    private static void order(String phone, int status, String amount, int daysAgo) throws Exception {
        // Seeds one order; status, amount and daysAgo go straight into the query string.
        stub("/stub/personal/order?phone=" + phone + "&status=" + status + "&amount=" + amount + "&daysAgo=" + daysAgo);
    }

    private static void stub(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.BASE_URL + path).openConnection();
        // Requiring 200 makes a failed seeding request fail the test right here, rather than later
        // through a wait that never ends.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View item(int grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder,
        // so asking for a row that is not laid out throws here.
        return ((RecyclerView) root.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView badge(int position) {
        // The count text view inside order row number position.
        return (TextView) item(R.id.rv_orders, position).findViewById(R.id.tv_personal_common_num);
    }

    private String nextWebUrl() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // click's intent, or null.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.velsalio.bbc.webview.MyWebActivity", next.getComponent().getClassName());
        return next.getStringExtra("url");
    }
}

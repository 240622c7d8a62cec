package com.velsalio.bbc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    static {
        TestSupport.server();
    }

    /**
     * The launcher shows the server's home page (tab modules flattened), with coupons to
     * receive up to their limit, headlines, prices and sale numbers, the default search word and
     * the user block; picking a category and a "more" row load goods.
     */
    @Test
    public void homePageFromTheLauncher() {
        Store store = TestSupport.server().store;
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000L);
        MyApplication.putValueByKey("token", store.login(store.userOf(phone)));

        JumpUtils.ToActivity("main");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> texts(home).contains("头条：新茶上市，限时九折")
                && products(home, "为你推荐", null) == 4
                && texts(home).stream().anyMatch(t -> t.contains(phone) && t.contains("普通会员"))
                && texts(home).contains("Oolong Tea 250g  ¥59.00  促销¥49.00  [限时折扣]  已售1520  评价320 好评98%"));

        // each tab module is followed by the modules of its tabs; only the default tab's show
        List<String> texts = texts(home);
        assertTrue(texts.indexOf("精选") < texts.indexOf("今日好茶") && texts.indexOf("今日好茶") < texts.indexOf("分类导航"));
        assertFalse(texts.contains("茶器特卖"));
        // goods a module's "more" row adds carry their sales as the first page's do
        click(home, "今日好茶", "查看更多");
        // the new rows show first, their prices when the price answer comes
        TestSupport.idleUntil(() -> section(home, "今日好茶", "分类导航").contains("White Tea Cake 357g  ¥168.00  已售120"));
        click(home, "精选", "茶器");
        texts = texts(home);
        assertFalse(texts.contains("今日好茶"));
        assertTrue(texts.indexOf("精选") < texts.indexOf("茶器特卖") && texts.indexOf("茶器特卖") < texts.indexOf("茶器推荐")
                && texts.indexOf("茶器推荐") < texts.indexOf("分类导航"));
        assertEquals("乌龙茶", ((TextView) home.findViewById(R.id.home_search_word)).getText().toString());

        // a coupon is received once, then refused at its limit of one per user
        int drawn = drawnOfNewcomerCoupon(home);
        click(home, "¥10 新人券 满99可用 已领" + drawn + "/100", "领取");
        TestSupport.idleUntil(() -> drawnOfNewcomerCoupon(home) == drawn + 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        click(home, "¥10 新人券 满99可用 已领" + (drawn + 1) + "/100", "领取");
        TestSupport.idleUntil(() -> "每人限领1张，您已领完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(drawn + 1, drawnOfNewcomerCoupon(home));

        // picking a category replaces the navigation module's goods
        assertTrue(section(home, "分类导航", "全部商品").contains("Oolong Tea 250g  ¥59.00  促销¥49.00  [限时折扣]  已售1520"));
        click(home, "分类导航", "茶具");
        TestSupport.idleUntil(() -> section(home, "分类导航", "全部商品").contains("Ceramic Teapot  ¥128.00  促销¥118.00  [满减]  已售87"));
        assertFalse(section(home, "分类导航", "全部商品").stream().anyMatch(t -> t.startsWith("Oolong")));

        // the "more" row loads the next page under the ones shown
        assertEquals(6, products(home, "全部商品", "为你推荐"));
        click(home, "全部商品", "查看更多");
        TestSupport.idleUntil(() -> products(home, "全部商品", "为你推荐") == 12);
        assertTrue(section(home, "全部商品", "为你推荐").contains("查看更多"));
    }

    private static int drawnOfNewcomerCoupon(MainActivity home) {
        for (String text : texts(home)) {
            if (text.startsWith("¥10 新人券")) {
                return Integer.parseInt(text.replaceAll(".*已领(\\d+)/.*", "$1"));
            }
        }
        throw new AssertionError("no coupon row");
    }

    private static int products(MainActivity home, String from, String to) {
        return (int) section(home, from, to).stream().filter(t -> t.contains("已售")).count();
    }

    /** The texts after the module title from, up to the title to (or the end). */
    private static List<String> section(MainActivity home, String from, String to) {
        List<String> texts = texts(home);
        int start = texts.indexOf(from);
        int end = to == null ? texts.size() : texts.indexOf(to);
        return start < 0 || end < start ? new ArrayList<>() : texts.subList(start + 1, end);
    }

    private static List<String> texts(MainActivity home) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(home.findViewById(R.id.home_rows), new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Clicks the first view showing text that comes after the one showing after. */
    private static void click(MainActivity home, String after, String text) {
        boolean seen = false;
        for (TextView view : textViews(home.findViewById(R.id.home_rows), new ArrayList<>())) {
            String shown = view.getText().toString();
            if (seen && shown.equals(text)) {
                view.performClick();
                return;
            }
            seen |= shown.equals(after);
        }
        throw new AssertionError("no " + text + " after " + after);
    }
}

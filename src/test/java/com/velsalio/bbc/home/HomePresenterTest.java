/*
 * Tests HomePresentImpl against a HomeView built with a dynamic proxy, which records every view
 * call and its arguments in two parallel lists. The proxy answers the refresh-id calls itself from
 * the test's counter, so a test can make a request look stale by moving the counter before the
 * answer comes. Requests go through the stub server set as proxy in the static block, and
 * TestSupport.idleUntil runs the main looper until the expected view calls have arrived. A small
 * subclass exposes the module-flattening step so it can be checked without the network.
 */
package com.velsalio.bbc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quarator.cmshome.HomePresentImpl;
import com.quarator.cmshome.HomeView;
import com.quarator.cmshome.homebean.HomeBean;
import com.quarator.cmshome.homebean.HomeProductBean;
import com.squareup.okhttp.ConnectionPool;
import com.velsalio.bbc.TestSupport;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {
    static {
        TestSupport.server();
    }

    /**
     * calls.get(i) is the name of the view method whose arguments are args.get(i); JUnit builds a
     * new instance for each test, so both start empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    /**
     * The refresh id the view reports; changeRefreshId raises it, so from 1 the first change gives
     * 2.
     */
    private int current = 1;
    /** How often the presenter asked for the current refresh id. */
    private int consulted;
    /** Records what the presenter hands to the view; the refresh id is the test's. */
    private final HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(),
            new Class<?>[]{HomeView.class}, (proxy, method, a) -> {
                // Refresh-id calls are answered without being recorded, so calls holds only what
                // the presenter shows.
                if (method.getName().equals("getCurRefreshId")) {
                    consulted++;
                    return current;
                }
                if (method.getName().equals("changeRefreshId")) {
                    return ++current;
                }
                calls.add(method.getName());
                args.add(a);
                return null;
            });

    /** Opens the flattening step to the test. */
    static class Presenter extends HomePresentImpl {
        Presenter(HomeView view) {
            super(view);
        }

        /**
         * Calls the presenter's conversion from a subclass, which reaches it across packages even
         * if it is protected.
         */
        List<HomeBean.AppHomePageBean.HomeData> flatten(HomeBean.AppHomePageBean data) {
            return convertHomeData(data);
        }
    }

    @Test
    public void convertHomeDataPutsEachTabsModulesAfterItsTabModule() {
        // Gson reads this lenient JSON, with unquoted names and values, straight into the page
        // bean.
        HomeBean.AppHomePageBean page = new Gson().fromJson("{moduleList:["
                + "{moduleId:a,templateCode:product},"
                + "{moduleId:t1,templateCode:tabs,staticData:{defaultTab:1,tabs:["
                + "  {modules:[{moduleId:c1},{moduleId:c2}]},{modules:[{moduleId:c3}]}]}},"
                + "{moduleId:m,templateCode:imagemap,staticData:{}},"
                + "{moduleId:t2,templateCode:tabs,staticData:{defaultTab:5,tabScrollStyle:true,tabs:["
                + "  {modules:[{moduleId:c4}]},{modules:[{moduleId:c5}]},{}]}},"
                + "{moduleId:z,templateCode:coupon}]}", HomeBean.AppHomePageBean.class);
        List<HomeBean.AppHomePageBean.HomeData> list = new Presenter(view).flatten(page);

        // t1's two tabs put c1, c2 and then c3 right after t1; t2's third tab is empty and adds
        // nothing, so z follows c5.
        assertEquals(List.of("a", "t1", "c1", "c2", "c3", "m", "t2", "c4", "c5", "z"),
                list.stream().map(HomeBean.AppHomePageBean.HomeData::getModuleId).collect(Collectors.toList()));
        // only the default tab's children start visible, unless the tabs scroll; a defaultTab
        // outside the list selects no tab
        assertEquals("[0, 0, 1, 1, 1, 0, 0, 1, 1, 0]", list.stream().map(d -> d.renderType).collect(Collectors.toList()).toString());
        // t1 has defaultTab 1, so only c3, the module of its second tab, is selected; t2 scrolls,
        // so c4 and c5 both are, even with defaultTab 5.
        assertEquals("[false, false, true, true]", List.of(list.get(2).isTabSelected, list.get(3).isTabSelected,
                list.get(4).isTabSelected, list.get(7).isTabSelected && list.get(8).isTabSelected).toString());
        List<HomeBean.AppHomePageBean.Tabs> tabs1 = list.get(1).getStaticData().tabs;
        List<HomeBean.AppHomePageBean.Tabs> tabs2 = list.get(6).getStaticData().tabs;
        // Each tab's index is its first module's offset from the tab module: t1 sits at 1 and c3
        // at 4, giving 3; t2's empty third tab gets 3, the slot after c5.
        assertEquals("[1, 3, 1, 2, 3]", List.of(tabs1.get(0).tabScrollIndex, tabs1.get(1).tabScrollIndex,
                tabs2.get(0).tabScrollIndex, tabs2.get(1).tabScrollIndex, tabs2.get(2).tabScrollIndex).toString());
        assertEquals("[false, true, false, false, false]", List.of(tabs1.get(0).isSelected, tabs1.get(1).isSelected,
                tabs2.get(0).isSelected, tabs2.get(1).isSelected, tabs2.get(2).isSelected).toString());
        // the image map went to the view while the list was walked
        assertEquals(List.of("initImageMapData"), calls);
        assertSame(list.get(5), args.get(0)[0]);

        // A page with no module list gives null, an empty one an empty list, so callers of the
        // conversion meet both.
        assertNull(new Presenter(view).flatten(new HomeBean.AppHomePageBean()));
        page.moduleList = new ArrayList<>();
        assertTrue(new Presenter(view).flatten(page).isEmpty());
    }

    @Test
    public void goodsOfAStaleRefreshAreDropped() {
        Presenter presenter = new Presenter(view);
        HomeBean.AppHomePageBean.HomeData goods = module("{moduleId:'106',templateCode:product,pageSize:6}");
        HomeBean.AppHomePageBean.HomeData recommend = module("{moduleId:'107',templateCode:product,recommend:true,pageSize:4}");

        // asked under refresh 1, answered after refresh 2 began: the guard is consulted for the
        // goods, the "more" row and the placeholder, and no goods reach the view; the
        // recommendation's footer check still runs
        current = 2;
        // The last argument is the refresh the request belongs to; current is already 2, so every
        // answer to it is stale.
        presenter.getCategoryAndGoods(goods, "", true, 1);
        // Waits on the counter, not on calls, because the stale answers reach the view with
        // nothing to record.
        TestSupport.idleUntil(() -> consulted == 3);
        assertEquals(List.of(), calls);
        presenter.getPrecisionGoods(recommend, 1);
        TestSupport.idleUntil(() -> calls.contains("checkIfAddFooter"));
        assertEquals(List.of("checkIfAddFooter"), calls);

        // the current refresh gets the goods, the "more" row (17 goods > 12) and the placeholder
        calls.clear();
        args.clear();
        presenter.getCategoryAndGoods(goods, "", true, 2);
        // Three answers each give one goods call and one footer check.
        TestSupport.idleUntil(() -> calls.size() == 6);
        assertEquals(List.of("initAllCategoryAndGoods", "checkIfAddFooter", "initAllCategoryAndGoods", "checkIfAddFooter",
                "initAllCategoryAndGoods", "checkIfAddFooter"), calls);
        assertEquals(6, bean(0).getProductData().size());
        assertEquals(3, ((List<?>) args.get(0)[2]).size());
        // The second goods call carries the "more" row, whose first product has code check_more;
        // the third carries the placeholder.
        assertEquals("check_more", bean(2).getProductData().get(0).getProductCode());
        assertEquals("zhanwei", bean(4).getProductData().get(0).getProductCode());
    }

    @Test
    public void aNetworkErrorEndsTheHomeRefresh() throws Exception {
        int closed;
        // ServerSocket(0) takes a free port and try-with-resources closes it at once, leaving a
        // port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // the server can't be reached: the proxy port is closed and no open connection is reused
        System.setProperty("http.proxyPort", String.valueOf(closed));
        ConnectionPool.getDefault().evictAll();
        try {
            new Presenter(view).getHomePage();
            TestSupport.idleUntil(() -> calls.contains("initHomePage"));
        } finally {
            // Sets the stub server as proxy again even if the wait fails, so later tests in this
            // JVM still reach it.
            TestSupport.server();
        }
        assertNull(args.get(0)[0]);
        assertEquals(2, args.get(0)[1]);
    }

    @Test
    public void recommendationPagesCountTheLastPartialPage() {
        // 17 recommended goods in pages of 4: five pages, the last with one
        Presenter presenter = new Presenter(view);
        HomeBean.AppHomePageBean.HomeData recommend = module("{moduleId:'107',templateCode:product,recommend:true,pageSize:4}");
        presenter.getPrecisionGoods(recommend, 1);
        TestSupport.idleUntil(() -> calls.contains("checkIfAddFooter"));
        assertEquals(5, bean(0).getTotalPage());

        args.clear();
        calls.clear();
        recommend.setPageNo(2);
        presenter.getPrecisionGoodsByNext(recommend);
        TestSupport.idleUntil(() -> calls.contains("checkIfAddFooter"));
        // The next-page call hands its product bean to the view as the third argument, while the
        // first page's came as the second.
        assertEquals(5, ((HomeProductBean) args.get(0)[2]).getTotalPage());
    }

    private HomeProductBean bean(int call) {
        // The second argument of the recorded call with that index, read as the product bean.
        return (HomeProductBean) args.get(call)[1];
    }

    private static HomeBean.AppHomePageBean.HomeData module(String json) {
        return new Gson().fromJson(json, HomeBean.AppHomePageBean.HomeData.class);
    }
}

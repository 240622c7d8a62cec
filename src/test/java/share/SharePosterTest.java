/*
 * Tests the share poster. Opening the product_detail route with an mpId, and optionally a
 * shareType, makes MyProductDetailActivity show a PopupWindow whose content is the poster card.
 * Tests read the card's price and image views, press save, and count the files under
 * Constants.IMAGEPATH before and after. Other tests build ShowPosterPopwindow or SharePicView
 * directly, using DrawPhotoBean and ShareBean values made in the test. The storage permission is
 * granted or denied per test through the application's shadow.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarator.Constants;
import com.quarator.share.R;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.productDetail.MyProductDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePosterTest {
    private Application app;

    @Before
    public void setUp() {
        // Starts the server before each test, so the product route's requests have something to
        // reach.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Route product_detail asks for the payload and shows the poster; save writes it to IMAGEPATH, toasts, closes. */
    @Test
    public void productDetailShowsPosterAndSavesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PopupWindow popup = open("1001", null);
        View card = popup.getContentView();
        assertEquals("Oolong Tea 250g", text(card, R.id.textview_goods_title));
        assertEquals("¥59.00", text(card, R.id.textview_price_bil));
        TextView original = card.findViewById(R.id.tv_originalprice);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("¥79.00", original.getText().toString());
        // The original price is struck through with the paint's strike-through flag, not with text
        // markup.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertNotNull(((ImageView) card.findViewById(R.id.image_qrcode)).getDrawable());
        assertNotNull(card.findViewById(R.id.img_bil_head).getBackground());

        // Counted before saving, so the assertion checks that exactly one new file appeared.
        int before = posters();
        card.findViewById(R.id.button_save_bilpic).performClick();
        // Saving finishes asynchronously and dismisses the popup, which is what this wait relies
        // on.
        TestSupport.idleUntil(() -> !popup.isShowing());
        assertEquals("已保存到本地相册", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, posters());
    }

    /** Same price: no struck price; a point price replaces the cash price; type 1 and no market price hide more. */
    @Test
    public void priceBranches() {
        // Product 1002 has equal prices, so the struck price is hidden.
        View card = open("1002", null).getContentView();
        assertEquals("¥45.50", text(card, R.id.textview_price_bil));
        assertEquals(View.GONE, card.findViewById(R.id.tv_originalprice).getVisibility());

        // Product 2002 has a point price: the cash price hides and the points row shows both
        // points and money.
        card = open("2002", null).getContentView();
        assertEquals(View.GONE, card.findViewById(R.id.textview_price_bil).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_integral_money).getVisibility());
        assertEquals("500", text(card, R.id.tv_integral));
        assertEquals("30.00", text(card, R.id.tv_integral_money));
        assertEquals("88", text(card, R.id.tv_originalprice));

        PointPrice points = new PointPrice();
        points.type = 1;
        points.point = 900;
        // A non-numeric amount comes out as "0.00" below, and type 1 hides the points row.
        points.amount = "n/a";
        card = new ShowPosterPopwindow(activity(), new DrawPhotoBean("¥9.00", "¥12.00", points), bean(null)).getContentView();
        assertEquals(View.GONE, card.findViewById(R.id.ll_integral_money).getVisibility());
        assertEquals("0.00", text(card, R.id.tv_integral_money));
        assertEquals(View.GONE, card.findViewById(R.id.tv_originalprice).getVisibility());
    }

    /** Type 21 saves the "find" poster and shares the file to Moments when WeChat is installed. */
    @Test
    public void findPosterIsSavedAndSharedToMoments() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a package named com.tencent.mm with the shadow package manager, so that the
        // share step finds it installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        PopupWindow popup = open("2001", "21");
        int before = posters();
        popup.getContentView().findViewById(R.id.button_save_bilpic).performClick();
        // Type 21 ends with the share_succeed toast rather than the save toast, so the wait
        // watches for that text.
        TestSupport.idleUntil(() -> app.getString(R.string.share_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        assertEquals(before + 1, posters());
    }

    /** Without the storage permission save only toasts; the popup stays and nothing is written. */
    @Test
    public void saveWithoutPermissionToastsAndStays() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PopupWindow popup = open("1001", null);
        int before = posters();
        popup.getContentView().findViewById(R.id.button_save_bilpic).performClick();
        // Nothing here is asynchronous to wait for, so one looper idle is enough before the toast
        // and file count are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请打开系统读写权限", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(before, posters());
    }

    /**
     * With no avatar, picture or code every image falls back at once, inside setData, before the
     * popup sets its listener: both posters are still saved.
     */
    @Test
    public void posterWithOnlyFallbackImagesIsStillSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = activity();
        // Repeats the check for the plain poster (0) and the find poster (21).
        for (int type : new int[]{0, 21}) {
            ShowPosterPopwindow popup = new ShowPosterPopwindow(activity, new DrawPhotoBean("¥1.00", "¥1.00", null), bean(null));
            popup.setShareType(type);
            // The popup must be showing before the save, because the wait below ends when it is
            // dismissed.
            popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
            int before = posters();
            popup.getContentView().findViewById(R.id.button_save_bilpic).performClick();
            TestSupport.idleUntil(() -> !popup.isShowing());
            assertEquals(before + 1, posters());
        }
    }

    /** Every image falls back at once: a listener set first gets the card drawn with its point price. */
    @Test
    public void cardDrawnAtOnceShowsItsPointPrice() {
        SharePicView card = new SharePicView(activity());
        List<Integer> shown = new ArrayList<>();
        // Records the points row's visibility at the moment a bitmap is delivered.
        card.setLoadListener(bitmap -> shown.add(card.findViewById(R.id.ll_integral).getVisibility()));
        ShareBean bean = bean(null);
        // An empty PointPrice is enough to make the points row visible.
        bean.data.pointPrice = new PointPrice();
        card.setData(bean);
        // Exactly one delivery, and it happens inside setData, since nothing is idled afterwards.
        assertEquals(List.of(View.VISIBLE), shown);
    }

    private PopupWindow open(String mpId, String shareType) {
        Bundle extras = new Bundle();
        extras.putString("mpId", mpId);
        extras.putString("shareType", shareType);
        JumpUtils.ToActivity("product_detail", extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MyProductDetailActivity.class, intent).setup();
        // The poster request completes asynchronously; the latest popup is returned only once it
        // is showing.
        TestSupport.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    private static Activity activity() {
        // A plain Activity that only serves as a host for popups and views built directly.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ShareBean bean(String picUrl) {
        // A share bean with only a title and an optional picture URL, so that every image on the
        // card falls back.
        ShareBean bean = new ShareBean();
        bean.data = new SocialShare();
        bean.data.title = "Plain";
        bean.data.sharePicUrl = picUrl;
        return bean;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int posters() {
        // list() returns null when the directory does not exist yet, which counts as zero files.
        String[] files = new File(Constants.IMAGEPATH).list();
        return files == null ? 0 : files.length;
    }
}

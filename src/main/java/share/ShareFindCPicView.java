package share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quarator.base.MyApplication;
import com.quarator.share.R;
import com.quarator.utils.NumberParseUtil;
import com.quarator.utils.UiUtils;
import com.quarator.views.CircleImageView;

/**
 * The "find" poster: the same share data as SharePicView on its own layout (large picture on top),
 * rendered off-screen at screen size. The bitmap goes to the listener once the avatar, the share
 * picture and the code have each loaded or fallen back to the stub, and the listener is set; so it
 * may be set before or after setData.
 */
public class ShareFindCPicView extends RelativeLayout {
    CircleImageView circleImageView;
    TextView textview_bil_name;
    ImageView img_bil_pic;
    ImageView image_qrcode;
    TextView textview_goods_title;
    TextView textview_price_bil;
    TextView tv_originalprice;
    LinearLayout ll_integral;
    LinearLayout ll_integral_money;
    TextView tv_integral;
    TextView tv_integral_money;

    private int IMAGE_WIDTH;
    private int IMAGE_HEIGHT;
    /** Ready flags: 0 the avatar, 1 the share picture, 2 the code. */
    private boolean loadeds[] = new boolean[3];
    private onImageLoadListener loadListener;
    Bitmap mErrorbitmap;

    public interface onImageLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    public ShareFindCPicView(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.popwindow_share_findc, this);
        circleImageView = root.findViewById(R.id.img_bil_head);
        textview_bil_name = root.findViewById(R.id.textview_bil_name);
        img_bil_pic = root.findViewById(R.id.img_bil_pic);
        image_qrcode = root.findViewById(R.id.image_qrcode);
        textview_goods_title = root.findViewById(R.id.textview_goods_title);
        textview_price_bil = root.findViewById(R.id.textview_price_bil);
        tv_originalprice = root.findViewById(R.id.tv_originalprice);
        ll_integral = root.findViewById(R.id.ll_integral);
        ll_integral_money = root.findViewById(R.id.ll_integral_money);
        tv_integral = root.findViewById(R.id.tv_integral);
        tv_integral_money = root.findViewById(R.id.tv_integral_money);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        SharePicView.getActivityByContext(context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        IMAGE_WIDTH = displayMetrics.widthPixels;
        IMAGE_HEIGHT = displayMetrics.heightPixels;
    }

    public void setLoadListener(onImageLoadListener loadListener) {
        this.loadListener = loadListener;
        createImageWhenReady();
    }

    /** Fills the texts and prices first, then settles the three images. */
    public void setData(ShareBean shareBean) {
        SocialShare data = shareBean.data;
        mErrorbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_stub);
        if (!TextUtils.isEmpty(data.title)) {
            textview_goods_title.setText(data.title);
        }
        if (!TextUtils.isEmpty(MyApplication.getString("nickname", ""))) {
            textview_bil_name.setText("分享来自" + MyApplication.getString("nickname", ""));
        }
        setPrices(data);

        load(0, circleImageView, MyApplication.getString("headPicUrl", ""));
        load(1, img_bil_pic, data.sharePicUrl == null ? null : data.sharePicUrl.replace("https:", "http:"));
        Bitmap code = null;
        if (!TextUtils.isEmpty(data.miniCode)) {
            try {
                byte[] bytes = Base64.decode(data.miniCode, Base64.DEFAULT);
                code = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                // not Base64: the stub shows instead
            }
        }
        settle(2, image_qrcode, code);
    }

    /** The same price rules as SharePicView: a point price replaces the cash price. */
    private void setPrices(SocialShare data) {
        PointPrice pointPrice = data.getPointPrice();
        tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (pointPrice == null) {
            textview_price_bil.setVisibility(VISIBLE);
            textview_price_bil.setText(data.availablePrice);
            boolean struck = !TextUtils.isEmpty(data.originalPrice) && !data.originalPrice.equals(data.availablePrice);
            tv_originalprice.setVisibility(struck ? VISIBLE : GONE);
            tv_originalprice.setText(data.originalPrice);
            return;
        }
        textview_price_bil.setVisibility(GONE);
        ll_integral.setVisibility(VISIBLE);
        ll_integral_money.setVisibility(pointPrice.type == 1 ? GONE : VISIBLE);
        tv_integral.setText(pointPrice.point + "");
        tv_integral_money.setText(UiUtils.getDoubleForDouble(NumberParseUtil.parseDouble(pointPrice.amount)));
        tv_originalprice.setVisibility(pointPrice.marketPrice != 0 ? VISIBLE : GONE);
        tv_originalprice.setText("原价：" + UiUtils.getMoneyDouble(pointPrice.marketPrice));
    }

    /** Loads the URL into the view; an empty URL or a failed load shows the stub. */
    private void load(final int slot, final ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            settle(slot, view, null);
            return;
        }
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                settle(slot, view, resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                settle(slot, view, null);
            }
        });
    }

    private void settle(int slot, ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap != null ? bitmap : mErrorbitmap);
        loadeds[slot] = true;
        createImageWhenReady();
    }

    /** Draws the poster at screen size and hands it to the listener, once both are ready. */
    private void createImageWhenReady() {
        if (loadListener == null) {
            return;
        }
        for (boolean loaded : loadeds) {
            if (!loaded) {
                return;
            }
        }
        measure(MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY));
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        loadListener.onLoaded(bitmap);
    }
}

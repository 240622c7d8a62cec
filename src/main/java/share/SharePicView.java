/*
 * Builds a share card off screen from an inflated layout and hands it to a listener as a bitmap.
 * Text and prices come from a ShareBean. Three images fill in asynchronously or fall back to a
 * stub bitmap: the user's avatar, the share picture and a Base64 QR code. Each image sets one flag
 * in a three-slot array whether it loaded or fell back. When a check finds all three flags set,
 * the view measures and lays itself out at screen size, draws into a bitmap and passes it to the
 * listener. The context must wrap an Activity, because init reads the screen size through it.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.share.R;
import com.quarator.utils.NumberParseUtil;
import com.quarator.utils.UiUtils;
import com.quarator.views.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class SharePicView extends RelativeLayout {
    CircleImageView circleImageView;
    TextView textview_bil_name;
    ImageView img_bil_pic;
    ImageView image_qrcode;
    TextView textview_goods_title;
    TextView textview_price_bil;
    Button button_jump_wx;
    Button button_save_bilpic;
    LinearLayout ll_bilp;
    TextView tv_originalprice;
    LinearLayout ll_integral;
    LinearLayout ll_integral_money;
    TextView tv_integral;
    TextView tv_integral_money;

    /**
     * Rendering size in pixels, read from the display metrics once in init; createImage forces the
     * view to exactly this size, so on a 1080 by 1920 screen the card is 1080 by 1920.
     */
    private int IMAGE_WIDTH;
    private int IMAGE_HEIGHT;

    /**
     * Slot 0 is the avatar, 1 the share picture, 2 the QR code. Nothing resets these flags, so
     * after all three are set once, every later check passes and draws again.
     */
    private boolean loadeds[] = new boolean[3];
    /**
     * May be null; createImage then still draws the bitmap but passes it to no one.
     */
    private onImageLoadListener loadListener;
    /**
     * Stub image used by every fallback path; setData decodes it before any path that can fall
     * back runs.
     */
    Bitmap mErrorbitmap;

    public interface onImageLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    public SharePicView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View root = View.inflate(getContext(), R.layout.popwindow_paybil_showtt, this);
        circleImageView = root.findViewById(R.id.img_bil_head);
        textview_bil_name = root.findViewById(R.id.textview_bil_name);
        img_bil_pic = root.findViewById(R.id.img_bil_pic);
        textview_goods_title = root.findViewById(R.id.textview_goods_title);
        textview_price_bil = root.findViewById(R.id.textview_price_bil);
        button_jump_wx = root.findViewById(R.id.button_jump_wx);
        button_save_bilpic = root.findViewById(R.id.button_save_bilpic);
        ll_bilp = root.findViewById(R.id.ll_bilp);
        image_qrcode = root.findViewById(R.id.image_qrcode);
        tv_originalprice = root.findViewById(R.id.tv_originalprice);

        ll_integral = root.findViewById(R.id.ll_integral);
        ll_integral_money = root.findViewById(R.id.ll_integral_money);
        tv_integral = root.findViewById(R.id.tv_integral);
        tv_integral_money = root.findViewById(R.id.tv_integral_money);

        // 这样获取当前屏幕的宽和高（像素为单位）
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivityByContext(getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // widthPixels and heightPixels are the display's current size, so they swap when the
        // screen is rotated before construction.
        IMAGE_WIDTH = displayMetrics.widthPixels;
        IMAGE_HEIGHT = displayMetrics.heightPixels;
    }

    /**
     * 生成bitmap对象
     */
    public void createImage() {
        // 测量指定View的大小（宽，高） 注意：宽度和高度要分别传递
        // 生成测量规格
        int widthSpec = MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY);
        // EXACTLY specs force the size whatever the layout params say, which lets the view be
        // drawn without a parent measuring it first.
        measure(widthSpec, heightSpec);

        // 布局到指定区域内
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

        // 接下来主要是由得到的bitmap得到view 的canvas以便可以在上面作画
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 card holds 8,294,400 bytes.
        Canvas canvas = new Canvas(bitmap);
        // Draws the whole subtree as it stands now; any view not yet filled is drawn as it
        // currently looks.
        draw(canvas);
        if (loadListener != null) {
            loadListener.onLoaded(bitmap);
        }
    }

    public onImageLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(onImageLoadListener loadListener) {
        this.loadListener = loadListener;
        // setData may have settled all three images already and drawn the card for nobody.
        if (allowCreateImage()) {
            createImage();
        }
    }

    /**
     * Text is filled synchronously before the image slots start, because fallback paths inside
     * this method can trigger createImage right away.
     */
    public void setData(ShareBean shareBean) {
        mErrorbitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.icon_stub);
        if (!TextUtils.isEmpty(shareBean.data.title)) {
            textview_goods_title.setText(shareBean.data.title);
        }

        if (!TextUtils.isEmpty(shareBean.data.availablePrice)) {
            textview_price_bil.setText(shareBean.data.availablePrice);
        }
        // The struck-through original price shows only when it is non-empty and differs from the
        // available price; for example "99" against "99" hides it.
        if (shareBean.data.originalPrice != null
                && !TextUtils.isEmpty(shareBean.data.originalPrice)
                && !shareBean.data.originalPrice.equals(shareBean.data.availablePrice)) {
            tv_originalprice.setVisibility(View.VISIBLE);
            tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中滑线
            tv_originalprice.setText(shareBean.data.originalPrice);
        } else {
            tv_originalprice.setVisibility(GONE);
        }
        // A point price replaces the plain price with the points row; type 1 hides the money part,
        // leaving points only.
        if (shareBean.data.getPointPrice() != null) {
            textview_price_bil.setVisibility(GONE);
            ll_integral.setVisibility(VISIBLE);
            if (shareBean.data.getPointPrice().type == 1) {
                ll_integral_money.setVisibility(GONE);
            } else {
                ll_integral_money.setVisibility(VISIBLE);
            }
            tv_integral.setText(shareBean.data.getPointPrice().point + "");
            // amount is parsed to a double and formatted by UiUtils before display.
            tv_integral_money.setText(UiUtils.getDoubleForDouble(NumberParseUtil.parseDouble(shareBean.data.getPointPrice().amount)));

            // This overrides the original-price visibility chosen above: with a point price, only
            // a non-zero marketPrice shows the struck-through line, prefixed with the label text.
            tv_originalprice.setVisibility(View.VISIBLE);
            tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中滑线
            if (shareBean.data.getPointPrice().marketPrice != 0) {
                tv_originalprice.setText("原价：" + UiUtils.getMoneyDouble(shareBean.data.getPointPrice().marketPrice));
                tv_originalprice.setVisibility(View.VISIBLE);
            } else {
                tv_originalprice.setVisibility(GONE);
            }
        } else {
            textview_price_bil.setVisibility(VISIBLE);
        }


        //bil_head
        if (!TextUtils.isEmpty(MyApplication.getString("headPicUrl", ""))) {
            // The avatar URL is read from app storage; an empty or missing value sends slot 0
            // straight to the fallback.
            String img_url = MyApplication.getString("headPicUrl", "");
            Glide.with(getContext())
                    .load(img_url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A null resource still counts as settled: the stub is shown and slot
                            // 0 is marked.
                            if (resource != null) {
                                circleImageView.setImageBitmap(resource);
                            } else {
                                circleImageView.setImageBitmap(mErrorbitmap);
                            }
                            loadeds[0] = true;
                            if (allowCreateImage()) {
                                createImage();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Failure goes through the fallback so slot 0 is still marked and
                            // rendering is not blocked.
                            setImageBitmapError(0, circleImageView);
                        }
                    });

        } else {
            setImageBitmapError(0, circleImageView);
        }
        // Without a stored nickname the name view keeps its layout text.
        if (!TextUtils.isEmpty(MyApplication.getString("nickname", ""))) {
            textview_bil_name.setText("分享来至" + MyApplication.getString("nickname", ""));
        }

        //bil_pic
        if (!TextUtils.isEmpty(shareBean.data.sharePicUrl)) {
            String img_url = shareBean.data.sharePicUrl;
            if (shareBean.data.sharePicUrl.contains("https:")) {
                img_url = shareBean.data.sharePicUrl.replace("https:", "http:");
            }
            Glide.with(getContext())
                    .load(img_url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                int picW = resource.getWidth();
                                int picH = resource.getHeight();
                                // The target width is the screen width less a 40dp margin, and the
                                // height keeps the aspect ratio. For example, on a 1080px screen
                                // at density 3, 40dp is 120px, so newPicW is 960; an 800 by 600
                                // source gives newPicH 960*600/800 = 720. Integer division
                                // truncates the height.
                                int newPicW = IMAGE_WIDTH - UiUtils.dip2px(getContext(), 40);
                                int newPicH = newPicW * picH / picW;
                                Matrix matrix = new Matrix();
                                //计算缩放比例
                                float scaleWidth = ((float) newPicW) / picW;
                                float scaleHeight = ((float) newPicH) / picH;
                                matrix.postScale(scaleWidth, scaleHeight);
                                //获取新的bitmap  构建result
                                resource = Bitmap.createBitmap(resource, 0, 0, picW, picH, matrix, true);
                                Log.d("Pic", "onResourceReady: picW=" + resource.getWidth() + ",picH=" + resource.getHeight());
                                img_bil_pic.setImageBitmap(resource);
                            } else {
                                img_bil_pic.setImageBitmap(mErrorbitmap);
                            }
                            // The flag is set only after the scaled bitmap is in the ImageView, so
                            // a draw triggered here includes it.
                            loadeds[1] = true;
                            if (allowCreateImage()) {
                                createImage();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Failure marks slot 1 through the stub so the card can still render.
                            setImageBitmapError(1, img_bil_pic);
                        }
                    });
        } else {
            setImageBitmapError(1, img_bil_pic);
        }


        //image_qrcode
        if (shareBean.data.miniCode == null || TextUtils.isEmpty(shareBean.data.miniCode)) {
            // The QR code is decoded synchronously, unlike the two Glide slots.
            setImageBitmapError(2, image_qrcode);
        } else {
            try {
                byte[] bytes = Base64.decode(shareBean.data.miniCode, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image; slot 2 is then
                // still marked, with an empty ImageView. Malformed Base64 throws instead and
                // reaches the catch below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                image_qrcode.setImageBitmap(bitmap);
                loadeds[2] = true;
                // This runs synchronously. If both Glide slots were already set through the
                // fallback path, the card is drawn here, after the prices above are filled.
                if (allowCreateImage()) {
                    createImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Sends slot 2 to the stub so the card can still render.
                setImageBitmapError(2, image_qrcode);
            }
        }

    }

    /**
     * Synchronized on this view, because the Glide callbacks and setData all call it. It returns
     * true only when every flag in loadeds is set.
     */
    private synchronized boolean allowCreateImage() {
        for (boolean loaded : loadeds) {
            if (!loaded) {
                return false;
            }
        }
        return true;
    }

    /**
     * The common fallback: shows the stub in the given view, marks the slot, and renders if this
     * was the last slot outstanding.
     */
    private void setImageBitmapError(int slot, ImageView imageView) {
        imageView.setImageBitmap(mErrorbitmap);
        loadeds[slot] = true;
        if (allowCreateImage()) {
            createImage();
        }
    }

    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        byte[] bitmapArray;
        // The input must contain a comma, as in a data URI; only the text after the first comma is
        // decoded, and input with no comma throws.
        bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
        // The result is null when the decoded bytes are not a readable image.
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        return bitmap;
    }

    /**
     * Walks down the chain of base contexts until it reaches an Activity. It returns null when the
     * chain ends without one; for example an Application context's base is not a ContextWrapper.
     */
    public static Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


}

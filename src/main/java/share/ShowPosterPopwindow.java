/*
 * Shows a share poster popup for an item and saves the poster to the gallery. The constructor
 * calls init before view(), and view() looks up every child view through mMenuView and fills them
 * from the stored user profile, mShareBean and mdata. A save click renders an off-screen poster
 * view, writes its bitmap under Constants.IMAGEPATH and asks the media scanner to index the
 * result. When the share type is 21, a second poster view is rendered and, if the WeChat Moments
 * client is valid, the saved image is shared there as well. Every close goes through dismiss(),
 * which also notifies an optional callback.
 */
package share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quarator.Constants;
import com.quarator.base.MyApplication;
import com.quarator.share.R;
import com.quarator.utils.BitmapUtil;
import com.quarator.utils.GlideUtil;
import com.quarator.utils.NumberParseUtil;
import com.quarator.utils.ToastUtils;
import com.quarator.utils.UiUtils;
import com.quarator.views.CircleImageView;
import com.quarator.views.basepopupwindow.BasePopupWindow;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ShowPosterPopwindow extends BasePopupWindow implements View.OnClickListener
{

    CircleImageView circleImageView;
    TextView textview_bil_name;
    ImageView img_bil_pic;
    TextView textview_goods_title;
    TextView textview_price_bil;
    Button button_jump_wx;
    TextView tv_originalprice;
    LinearLayout ll_integral;
    LinearLayout ll_integral_money;
    TextView tv_integral;
    TextView tv_integral_money;
    ImageView img_close;
    ImageView image_qrcode;
    LinearLayout ll_bilp;
    Button button_save_bilpic;
    ChangeGifCallBack mChangeGifCallBack;
    /**
     * Price source for the popup. Both save paths copy its prices into mShareBean.data before the
     * poster is rendered.
     */
    DrawPhotoBean mdata;
    /**
     * Set through setShareType. The value 21 sends a save click to buttonSaveFindCPic, and any
     * other value, including the default 0, goes to buttonSavePic.
     */
    private int type;
    /**
     * The same object is handed to the superclass constructor. Its data fields are read in view()
     * and overwritten by the save methods.
     */
    ShareBean mShareBean;


    public void setShareType(int type)
    {
        this.type = type;
    }


    public ShowPosterPopwindow(Context mContext, DrawPhotoBean mdata, ShareBean mShareBean)
    {
        super(mContext, mShareBean);
        // Must run before view(), which finds all of its child views through mMenuView.
        init(mContext, R.layout.popwindow_paybil_show);

        this.mdata = mdata;

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.mShareBean = mShareBean;
        view();
    }


    /**
     * Binds the child views, wires the click listeners and fills the content. Most text is set
     * only when its source is non-empty, so an empty value keeps the layout's default text.
     * mShareBean.data and mdata are read without null checks here, so both must be non-null.
     */
    private void view()
    {

        circleImageView = (CircleImageView) mMenuView.findViewById(R.id.img_bil_head);
        textview_bil_name = (TextView) mMenuView.findViewById(R.id.textview_bil_name);
        img_bil_pic = (ImageView) mMenuView.findViewById(R.id.img_bil_pic);
        textview_goods_title = (TextView) mMenuView.findViewById(R.id.textview_goods_title);
        textview_price_bil = (TextView) mMenuView.findViewById(R.id.textview_price_bil);
        button_jump_wx = (Button) mMenuView.findViewById(R.id.button_jump_wx);
        button_jump_wx.setOnClickListener(this);
        tv_originalprice = (TextView) mMenuView.findViewById(R.id.tv_originalprice);
        button_save_bilpic = (Button) mMenuView.findViewById(R.id.button_save_bilpic);
        ll_integral = (LinearLayout) mMenuView.findViewById(R.id.ll_integral);
        ll_integral_money = (LinearLayout) mMenuView.findViewById(R.id.ll_integral_money);
        tv_integral = (TextView) mMenuView.findViewById(R.id.tv_integral);
        tv_integral_money = (TextView) mMenuView.findViewById(R.id.tv_integral_money);
        button_save_bilpic.setOnClickListener(this);

        // A long press always takes the buttonSavePic path, whatever the share type. Returning
        // true consumes the press, so no click follows it.
        button_save_bilpic.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                buttonSavePic();
                return true;
            }
        });
        img_close = (ImageView) mMenuView.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        ll_bilp = (LinearLayout) mMenuView.findViewById(R.id.ll_bilp);
        //二维码
        image_qrcode = (ImageView) mMenuView.findViewById(R.id.image_qrcode);


        // The stored value defaults to "", so an empty result means no saved avatar and the
        // placeholder is shown.
        if (!TextUtils.isEmpty(MyApplication.getString("headPicUrl", "")))
        {
            GlideUtil.display(mContext, circleImageView, MyApplication.getString("headPicUrl", ""));
        } else
        {
            circleImageView.setBackgroundResource(R.drawable.icon_stub);
        }
        if (!TextUtils.isEmpty(MyApplication.getString("nickname", "")))
        {
            textview_bil_name.setText("分享来自" + MyApplication.getString("nickname", ""));
        }
        if (!TextUtils.isEmpty(mShareBean.data.sharePicUrl))
        {
            GlideUtil.display(mContext, img_bil_pic, mShareBean.data.sharePicUrl);
        } else
        {
            img_bil_pic.setBackgroundResource(R.drawable.icon_stub);
        }
        if (!TextUtils.isEmpty(mShareBean.data.title))
        {
            textview_goods_title.setText(mShareBean.data.title);
        }

        if (!TextUtils.isEmpty(mdata.getPrice()))
        {
            textview_price_bil.setText(mdata.getPrice());
        }

        // miniCode holds a Base64-encoded image that is decoded straight into the QR code view. If
        // the bytes are not a decodable image, decodeByteArray returns null and the view stays
        // empty.
        if (!TextUtils.isEmpty(mShareBean.data.miniCode))
        {
            byte[] buffer = Base64.decode(mShareBean.data.miniCode, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            image_qrcode.setImageBitmap(bitmap);
        } else
        {
            image_qrcode.setBackgroundResource(R.drawable.icon_stub);
        }

        // The struck-through original price is shown only when it is present and differs from the
        // current price. For example, price "99" with original "99" hides it, while price "79"
        // with original "99" shows "99" struck through.
        if (mdata.getOriginalPrice() != null && !TextUtils.isEmpty(mdata.getOriginalPrice()) && !mdata.getOriginalPrice().equals(mdata.getPrice()))
        {
            tv_originalprice.setVisibility(View.VISIBLE);
            tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_originalprice.setText(mdata.getOriginalPrice());
        } else
        {
            tv_originalprice.setVisibility(View.GONE);
        }

        //积分价
        if (mdata.getPointPrice() != null)
        {
            //隐藏原价
            textview_price_bil.setVisibility(View.GONE);
            // A point price replaces the cash price label and overrides the original-price
            // decision made above. The struck-through label is shown again and is then kept only
            // if marketPrice is nonzero.
            ll_integral.setVisibility(View.VISIBLE);
            // Type 1 shows points only. Any other type also shows the cash amount that is paid
            // alongside the points.
            if (mdata.getPointPrice().type == 1)
            {
                //纯积分
                ll_integral_money.setVisibility(View.GONE);
            } else
            {
                //积分+现金
                ll_integral_money.setVisibility(View.VISIBLE);
            }
            tv_integral.setText(mdata.getPointPrice().point + "");
            // amount is parsed to a double by NumberParseUtil before it is formatted, so its text
            // form is converted first.
            tv_integral_money.setText(UiUtils.getDoubleForDouble(NumberParseUtil.parseDouble(mdata.getPointPrice().amount)));

            tv_originalprice.setVisibility(View.VISIBLE);
            tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A marketPrice of 0 hides the struck-through label, even if a cash original price was
            // shown above.
            if (mdata.getPointPrice().marketPrice != 0)
            {
                tv_originalprice.setText(UiUtils.getMoneyDouble(mdata.getPointPrice().marketPrice));
                tv_originalprice.setVisibility(View.VISIBLE);
            } else
            {
                tv_originalprice.setVisibility(View.GONE);
            }
        } else
        {
            //显示原价
            textview_price_bil.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_close)
        {
            dismiss();
        } else if (v.getId() == R.id.button_save_bilpic)
        {
            // Only type 21 uses the poster-and-Moments path. Every other type just saves the
            // standard poster.
            if (type == 21)
            {
                buttonSaveFindCPic();
            } else
            {
                buttonSavePic();
            }
        } else if (v.getId() == R.id.button_jump_wx)
        {

        }
    }


    /**
     * Checks the storage permission, copies the prices into the share data, then lets SharePicView
     * build the poster. The work continues in its load listener, where the bitmap is saved through
     * an Observable that emits the saved file path. On failure a toast is shown and the popup
     * stays open.
     */
    private void buttonSavePic()
    {
        if (!hasStoragePermission())
        {
            ToastUtils.showShort("请打开系统读写权限");
            return;
        }

        SharePicView view = new SharePicView(mContext);
        // Without these copies, the rendered poster would show whatever prices the share data
        // already held rather than the ones shown in this popup.
        mShareBean.data.availablePrice = mdata.getPrice();
        mShareBean.data.originalPrice = mdata.getOriginalPrice();
        mShareBean.data.pointPrice = mdata.getPointPrice();

        view.setData(mShareBean);
        view.setLoadListener(new SharePicView.onImageLoadListener()
        {
            @Override
            public void onLoaded(Bitmap bitmap)
            {
                // mContext is cast to Activity here, so the popup must be built with an Activity
                // context.
                BitmapUtil.saveBitmapFile((Activity) mContext, bitmap, Constants.IMAGEPATH).subscribe(new Observer<String>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(String s)
                    {
                        Log.d("---", "onNext: " + s);
                        // On KitKat and later, the exact saved path s is scanned and the resulting
                        // content URI is broadcast again. Earlier releases instead broadcast
                        // ACTION_MEDIA_MOUNTED for the IMAGEPATH location.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            MediaScannerConnection.scanFile(mContext, new String[]{s}, null, new MediaScannerConnection.OnScanCompletedListener()
                            {
                                @Override
                                public void onScanCompleted(String path, Uri uri)
                                {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    mContext.sendBroadcast(mediaScanIntent);
                                }
                            });
                        } else
                        {
                            Uri uri = Uri.parse("file://" + Constants.IMAGEPATH);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                        }

                        // The popup is closed only after a successful save, because onError only
                        // shows a toast.
                        ToastUtils.showShort("已保存到本地相册");
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ToastUtils.showShort("保存失败");
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
            }
        });
    }


    /**
     * 保存发现C位图片
     */
    private void buttonSaveFindCPic()
    {
        if (!hasStoragePermission())
        {
            ToastUtils.showShort("请打开系统读写权限");
            return;
        }

        // Follows the same save flow as buttonSavePic, with two differences: it uses
        // ShareFindCPicView, and after saving it tries to share the image to WeChat Moments. mdata
        // is null-checked here, and when it is null the share data keeps its existing prices.
        ShareFindCPicView view = new ShareFindCPicView(mContext);
        if (mdata != null)
        {
            mShareBean.data.availablePrice = mdata.getPrice();
            mShareBean.data.originalPrice = mdata.getOriginalPrice();
            mShareBean.data.pointPrice = mdata.getPointPrice();
        }
        view.setData(mShareBean);
        view.setLoadListener(new ShareFindCPicView.onImageLoadListener()
        {
            @Override
            public void onLoaded(Bitmap bitmap)
            {
                BitmapUtil.saveBitmapFile((Activity) mContext, bitmap, Constants.IMAGEPATH).subscribe(new Observer<String>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(String s)
                    {
                        Log.d("---", "onNext: " + s);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            MediaScannerConnection.scanFile(mContext, new String[]{s}, null, new MediaScannerConnection.OnScanCompletedListener()
                            {
                                @Override
                                public void onScanCompleted(String path, Uri uri)
                                {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    mContext.sendBroadcast(mediaScanIntent);
                                }
                            });
                        } else
                        {
                            Uri uri = Uri.parse("file://" + Constants.IMAGEPATH);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                        }

                        ToastUtils.showShort("已保存到本地相册");


                        // isClientValid decides whether sharing is attempted at all. If the client
                        // is not valid, the image is only saved.
                        Platform wxMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        // 是否安装
                        boolean wxIsValid = wxMoments.isClientValid();
                        if (wxIsValid)
                        {
                            // Shares the just-saved file path s as an image, with the title and
                            // content taken from the share data.
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setShareType(Platform.SHARE_IMAGE);
                            sp.setTitle(mShareBean.data.title);
                            sp.setText(mShareBean.data.content);
                            sp.setImagePath(s);

                            // 执行图文分享
                            wxMoments.setPlatformActionListener(new PlatformActionListener()
                            {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
                                {
                                    // Only success is reported to the user. Errors and
                                    // cancellations end silently.
                                    ToastUtils.showShort(mContext.getString(R.string.share_succeed));
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable)
                                {

                                }

                                @Override
                                public void onCancel(Platform platform, int i)
                                {

                                }
                            });

                            // The share call returns before its result arrives, and the result is
                            // delivered later through the listener set above.
                            wxMoments.share(sp);

                        }


                        // Runs whether or not a share was started, so the popup closes after every
                        // successful save.
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ToastUtils.showShort("保存失败");
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
            }
        });
    }


    @Override
    public void dismiss()
    {
        // The callback runs after the window has closed, so the owner learns of every close: the
        // close icon, a successful save, or a direct call.
        super.dismiss();
        if (mChangeGifCallBack != null)
        {
            mChangeGifCallBack.windowdismiss();
        }
    }


    /**
     * Callback set through setmChangeGifCallBack. Its windowdismiss method is called from
     * dismiss().
     */
    public interface ChangeGifCallBack
    {
        void updateGif(String url);

        void windowdismiss();
    }

    public void setmChangeGifCallBack(ChangeGifCallBack mChangeGifCallBack)
    {
        this.mChangeGifCallBack = mChangeGifCallBack;
    }

    /**
     * @param base64
     * @description:base64编码转为 bitmap
     * @return
     */
    public Bitmap stringtoBitmap(String base64)
    {
        //将字符串转换成Bitmap类型
        base64 = base64.split(",")[1];

        // Expects the input to hold a comma, such as "data:image/png;base64,AAAA", and decodes
        // only the part after the first comma. Input without a comma throws
        // ArrayIndexOutOfBoundsException on the split.
        byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }


    /**
     * Insert the photo file into the Android gallery
     *
     * @param context     Context to access required resources
     * @param photoFile   File of the photo to insert into the gallery
     * @param description Picture description
     * @throws FileNotFoundException
     */
    public static void savePhotoToMedia(Context context, File photoFile, String description) throws FileNotFoundException
    {
        // insertImage copies the file into MediaStore and returns the new entry's content URI as a
        // string. That URI is resolved back to a file path through the DATA column, and the
        // resulting file is then broadcast for scanning.
        String imageUrl = MediaStore.Images.Media.insertImage(
                context.getContentResolver(),
                photoFile.getAbsolutePath(),
                description,
                null);

        File file = new File(getRealPathFromURI(Uri.parse(imageUrl), context));

        updatePhotoMedia(file, context);
    }

    /**
     * Update the Android Gallery
     *
     * @param photoFile File of the photo to scan
     * @param context   Context to access required resources
     */
    private static void updatePhotoMedia(File photoFile, Context context)
    {
        // Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the gallery indexes that path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.fromFile(photoFile);
        intent.setData(fileContentUri);

        context.sendBroadcast(intent);
    }

    /**
     * Reads the DATA column from the first row of the query result and closes the cursor before
     * returning.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String res = cursor.getString(column_index);
        cursor.close();
        return res;
    }


    //判断是否有系统读写权限的方法
    public boolean hasStoragePermission()
    {
        // Before Android M, storage permission is granted at install time, so the method simply
        // returns true. From M onward it checks the runtime grant. Both save methods stop with a
        // toast when this is false, and no permission request is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }
            return false;
        } else
        {
            return true;
        }
    }
}

package com.velsalio.bbc.productDetail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.quarator.Constants;
import com.quarator.base.BaseActivity;
import com.quarator.base.MyApplication;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.NumberParseUtil;
import com.quarator.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.velsalio.bbc.R;

import java.util.HashMap;
import java.util.Map;

import share.DrawPhotoBean;
import share.ShareBean;
import share.ShowPosterPopwindow;

/**
 * The product screen, here only its share poster: for the product named by the "mpId" extra it
 * asks the server for the share payload and opens ShowPosterPopwindow with it. The optional
 * "shareType" extra is handed to the popup (21: the "find" poster, shared to WeChat Moments).
 */
public class MyProductDetailActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_my_product_detail;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void doBusiness(Context mContext) {
        getShareInfo();
    }

    @Override
    public void initPresenter() {
    }

    private void getShareInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mpId", getIntent().getStringExtra("mpId"));
        params.put("ut", MyApplication.getValueByKey("token", ""));
        showLoading();
        OkHttpManager.getAsyn(Constants.SOCIAL_SHARE_INFO, params, new OkHttpManager.ResultCallback<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                showPoster(response);
            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(R.string.share_load_failed);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /** The popup shows the payload's own prices. */
    private void showPoster(ShareBean shareBean) {
        DrawPhotoBean prices = new DrawPhotoBean(shareBean.data.availablePrice, shareBean.data.originalPrice,
                shareBean.data.pointPrice);
        ShowPosterPopwindow popwindow = new ShowPosterPopwindow(this, prices, shareBean);
        popwindow.setShareType((int) NumberParseUtil.parseDouble(getIntent().getStringExtra("shareType")));
        popwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

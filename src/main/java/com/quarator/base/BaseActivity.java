/*
 * Fixes the start-up order for subclasses: onCreate makes the presenter, inflates and shows the
 * layout, then runs initView and doBusiness. onResume and onDestroy forward to the overridable
 * resume and destroy hooks, and one lazily made progress dialog serves showLoading and
 * hideLoading.
 */
package com.quarator.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base screen: creates the presenter, inflates bindLayout(), sets it as the content, then runs
 * initView and doBusiness in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before inflation so that initView and doBusiness can already use the presenter.
        initPresenter();
        View view = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(view);
        initView(view);
        doBusiness(this);
    }

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    public abstract void initPresenter();

    public void resume() {
    }

    public void destroy() {
    }

    public Context getContext() {
        return this;
    }

    public void showLoading() {
        // Made once and reused; setCancelable(false) stops the back key from closing it, so only
        // hideLoading takes it down.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing over a finished
        // screen.
        hideLoading();
        destroy();
        super.onDestroy();
    }
}

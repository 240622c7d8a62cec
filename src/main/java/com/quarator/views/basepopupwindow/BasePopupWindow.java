package com.quarator.views.basepopupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's full-screen popups: subclasses call init with their layout, then find their
 * views in mMenuView.
 */
public class BasePopupWindow extends PopupWindow {
    protected Context mContext;
    /** The inflated layout, set by init. */
    protected View mMenuView;

    /**
     * @param data what the popup shows; subclasses keep it in their own typed field
     */
    public BasePopupWindow(Context context, Object data) {
        super(context);
        this.mContext = context;
    }

    /** Inflates the layout as the popup's whole content, covering the screen. */
    protected void init(Context context, int layout) {
        mMenuView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

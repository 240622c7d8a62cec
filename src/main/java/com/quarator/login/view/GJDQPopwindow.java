/*
 * Builds a PopupWindow whose content is a vertical list of TextViews, one per region from
 * GjdqUtil, each labelled with its name and dialling code. A tap hands that region's GJDQBean to
 * the callback set by setCallBack. The click handler does not dismiss the window itself.
 */
package com.quarator.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarator.login.utils.GjdqUtil;

/**
 * Drop-down list of the regions a phone number can belong to; a tap on one hands it to the
 * callback.
 */
public class GJDQPopwindow extends PopupWindow {

    public interface itemCallBack {
        void itemChoose(GJDQBean item);
    }

    private itemCallBack callBack;

    public GJDQPopwindow(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12dp of padding on every side, converted to pixels for this device's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (final GJDQBean bean : GjdqUtil.getGjdqList()) {
            TextView item = new TextView(context);
            item.setText(bean.getName() + "  " + bean.getAreaCode());
            item.setTextColor(Color.DKGRAY);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setCallBack, or after it was set to null, does nothing.
                    if (callBack != null) {
                        callBack.itemChoose(bean);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable set together with outside touch lets a touch outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setCallBack(itemCallBack callBack) {
        this.callBack = callBack;
    }
}

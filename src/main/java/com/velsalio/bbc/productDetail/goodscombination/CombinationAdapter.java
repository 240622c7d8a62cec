/*
 * Flattens the groups into one row list, each group followed by its sub items when its isOpen is
 * 1, and serves it to a RecyclerView with two view types. The open and checked states live in the
 * caller's own group and sub item beans, which the tap handlers change in place, so the screen
 * reads the selection from the list it passed in. Every change refreshes all rows with
 * notifyDataSetChanged.
 */
package com.velsalio.bbc.productDetail.goodscombination;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarator.utils.StringUtils;
import com.quarator.views.basepopupwindow.ProductBean;
import com.velsalio.bbc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a combination product, each followed by its sub items while it is open. Tapping a
 * group opens or closes it; tapping a sub item checks or unchecks it and tells the listener, so the
 * screen can recompute its bottom bar.
 */
public class CombinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Called after every change of the checked sub items. */
    public interface MyOnClickListener {
        /**
         * Takes no arguments: the listener has to read the checked flags from the beans itself.
         */
        void OnClick();
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    private final Context context;
    /**
     * Shared with the caller and changed in place by taps; null gives an empty list.
     */
    private final List<ProductBean.MpCombineGroup> groups;
    /**
     * Only 1 shows the added price of each sub item.
     */
    private final int combineType;
    /** The visible rows: a group, then its sub items when it is open. */
    private final List<Object> rows = new ArrayList<>();
    /** Number of sets; each sub item row shows orderNum times this. */
    private long num = 1;
    /**
     * May stay null; taps then change the beans without telling anyone.
     */
    private MyOnClickListener myOnClickListener;

    public CombinationAdapter(Context context, List<ProductBean.MpCombineGroup> groups, int combineType) {
        this.context = context;
        this.groups = groups;
        this.combineType = combineType;
        buildRows();
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Rebinds every row so each quantity shows the new multiple.
     */
    public void setNum(long num) {
        this.num = num;
        notifyDataSetChanged();
    }

    /**
     * Rebuilt from scratch after each open or close, so row positions always match the current
     * isOpen flags.
     */
    private void buildRows() {
        rows.clear();
        if (groups == null) {
            return;
        }
        for (ProductBean.MpCombineGroup group : groups) {
            rows.add(group);
            // A group with isOpen other than 1, or with no sub item list, shows only its header
            // row.
            if (group.getIsOpen() == 1 && group.getMpCombineList() != null) {
                rows.addAll(group.getMpCombineList());
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a group is taken as a sub item, so rows must hold only those two
        // kinds.
        return rows.get(position) instanceof ProductBean.MpCombineGroup ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.item_combination_group, parent, false));
        }
        return new SubHolder(inflater.inflate(R.layout.item_combination_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder) {
            final ProductBean.MpCombineGroup group = (ProductBean.MpCombineGroup) rows.get(position);
            GroupHolder h = (GroupHolder) holder;
            // A group without a selectNum shows the rule for one.
            int selectNum = group.getSelectNum() != null ? group.getSelectNum() : 1;
            h.tv_group_name.setText(group.name);
            h.tv_group_rule.setText(context.getString(R.string.combination_select_num, selectNum));
            h.tv_group_open.setText(group.getIsOpen() == 1 ? R.string.combination_close : R.string.combination_open);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any value other than 1 opens the group; 1 closes it.
                    group.setIsOpen(group.getIsOpen() == 1 ? 0 : 1);
                    // The rows must be rebuilt before the refresh, else the adapter would report
                    // the old count and positions.
                    buildRows();
                    notifyDataSetChanged();
                }
            });
        } else {
            final ProductBean.MpCombine sub = (ProductBean.MpCombine) rows.get(position);
            SubHolder h = (SubHolder) holder;
            h.tv_sub_name.setText(sub.name);
            // Only a collocation prices its sub items on top; a package has them in its price.
            if (combineType == 1) {
                h.tv_sub_add_price.setVisibility(View.VISIBLE);
                h.tv_sub_add_price.setText("+¥" + StringUtils.numThree(sub.getSubAddPrice()));
            } else {
                h.tv_sub_add_price.setVisibility(View.GONE);
            }
            // Quantity per set times the number of sets: an orderNum of 2 with num 3 shows "x6".
            h.tv_sub_num.setText("x" + sub.getOrderNum() * num);
            h.cb_sub_checked.setChecked(sub.isChecked());
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is kept on the bean, not the view, so it survives recycling and a
                    // collapsed group; the checkbox only mirrors it on each bind.
                    sub.setChecked(!sub.isChecked());
                    notifyDataSetChanged();
                    if (myOnClickListener != null) {
                        myOnClickListener.OnClick();
                    }
                }
            });
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView tv_group_name, tv_group_rule, tv_group_open;

        GroupHolder(View itemView) {
            super(itemView);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            tv_group_rule = (TextView) itemView.findViewById(R.id.tv_group_rule);
            tv_group_open = (TextView) itemView.findViewById(R.id.tv_group_open);
        }
    }

    static class SubHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_name, tv_sub_add_price, tv_sub_num;
        CheckBox cb_sub_checked;

        SubHolder(View itemView) {
            super(itemView);
            tv_sub_name = (TextView) itemView.findViewById(R.id.tv_sub_name);
            tv_sub_add_price = (TextView) itemView.findViewById(R.id.tv_sub_add_price);
            tv_sub_num = (TextView) itemView.findViewById(R.id.tv_sub_num);
            cb_sub_checked = (CheckBox) itemView.findViewById(R.id.cb_sub_checked);
        }
    }
}

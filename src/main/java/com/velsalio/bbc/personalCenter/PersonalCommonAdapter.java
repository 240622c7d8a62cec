package com.velsalio.bbc.personalCenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;
import com.velsalio.bbc.bean.PersonalCommonBean;

import java.util.List;

/**
 * The entries of a personal-centre grid: icon, title and a badge with the entry's count (hidden
 * at 0). It keeps the list it was given, so counts changed in those items show after
 * notifyDataSetChanged. A click reports the item's clickId; without a login it opens the login
 * screen instead, like every other click of the personal centre.
 */
public class PersonalCommonAdapter extends RecyclerView.Adapter<PersonalCommonAdapter.ViewHolder> {
    private final List<PersonalCommonBean> list;
    private MyOnClickListener myOnClickListener;

    public interface MyOnClickListener {
        void OnClick(int ViewId);
    }

    public PersonalCommonAdapter(List<PersonalCommonBean> list) {
        this.list = list;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_common, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PersonalCommonBean bean = list.get(position);
        holder.icon.setImageResource(bean.getDrawableRes());
        holder.title.setText(bean.getTitle());
        if (bean.getNum() > 0) {
            holder.num.setText(String.valueOf(bean.getNum()));
            holder.num.setVisibility(View.VISIBLE);
        } else {
            holder.num.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getIsLogin()) {
                    JumpUtils.ToActivity("login");
                } else if (myOnClickListener != null) {
                    myOnClickListener.OnClick(bean.getClickId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView num;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_personal_common);
            title = (TextView) itemView.findViewById(R.id.tv_personal_common_title);
            num = (TextView) itemView.findViewById(R.id.tv_personal_common_num);
        }
    }
}

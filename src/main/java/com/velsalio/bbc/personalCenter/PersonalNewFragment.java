/*
 * Builds the signed-in user's personal-center screen: a profile header, coupon, points, card and
 * commission figures, an order-status row with badge counts, two shortcut grids and a distributor
 * panel. Views are bound in initView, and a PersonalPresenter created in initPresenter fetches the
 * data and reports back through the PersonalInfoView callbacks further down, each of which writes
 * into the bound views. onResume branches on MyApplication.getIsLogin(): a logged-out user gets
 * placeholder values, and a logged-in user triggers a fresh presenter request. Taps open H5 pages
 * built on MyApplication.H5URL, and EventBus messages keep the unread-message badge current.
 */
package com.velsalio.bbc.personalCenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarator.base.BaseFragment;
import com.quarator.base.MyApplication;
import com.quarator.bean.CommissionBean;
import com.quarator.eventbus.EventMessage;
import com.quarator.pay.R;
import com.quarator.utils.GlideUtil;
import com.quarator.utils.JumpUtils;
import com.quarator.utils.ToastUtils;
import com.quarator.utils.UiUtils;
import com.quarator.views.CircleImageView;
import com.velsalio.bbc.bean.AccountBean;
import com.velsalio.bbc.bean.GrowthDetailBean;
import com.velsalio.bbc.bean.MyOrderEntity;
import com.velsalio.bbc.bean.PersonAccountBean;
import com.velsalio.bbc.bean.PersonDetailBean;
import com.velsalio.bbc.bean.PersonalCommonBean;
import com.velsalio.bbc.bean.UserDetailBean;
import com.velsalio.bbc.utils.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as both the click handler for every header view and the PersonalInfoView target the
 * presenter writes into, so all screen state lives in the fields below.
 */
public class PersonalNewFragment extends BaseFragment implements View.OnClickListener, PersonalInfoView {

    private CircleImageView mImgPersonalHead;
    private TextView mTvPersonalName, mTvPersonalCoupon, mTvPersonalIntegral, mTvPersonalCommission, mCommissionMountTv,
            tv_personal_coupon2, tv_personal_integral2, mCommissionMountTv1;
    private ImageView mImgPersonalSetting, mImgPersonalMessage, mRecommendsProductImg, mReportCenterImg,
            mDistributionCenterImageRight;
    private RecyclerView rv_orders, rv_common_function, rv_special_function;
    private PersonalCommonAdapter mOrdersAdapter;
    /**
     * The same list instance is handed to mOrdersAdapter. setOrderSummary changes the counts on
     * these items in place and then calls notifyDataSetChanged, so replacing the list would
     * disconnect the badges from the adapter.
     */
    private List<PersonalCommonBean> ordersDatas = new ArrayList<>();
    private LinearLayout mIncomeDetailsLl, mLlPersonalCommission, mCarfholderLayout, mPersonalEquityCard,
            mDistributionCenter, mInviteDistributionLL, mRecommendsProductLl, mLlSigned,
            mLlApplyDistributor, mLLCommissionTrue;
    private RelativeLayout mClCommission;
    private TextView mPersonalCarfholder, mPersonalCarfholder2, mTvPersonalMoreOrder, mPersonalMember, mPersonalPart, mTvMsg, mTotalCommission,
            tv_growth_value;
    private View view_personal_commission;
    private ImageView mIncomeImg;
    private TextView mTvApplyMsgToast, mTvApplyDistributor, mTvPersonalPartner;
    /**
     * Created in initPresenter. doBusiness and onResume call it without a null check, so
     * initPresenter must run before either of them.
     */
    PersonalPresenter mPresenter;
    @Override
    public void initPresenter() {
        mPresenter = new PersonalPresenter(this);
        // Registering is what lets onEventMainThread receive posts. It is paired with the
        // unregister in onDestroy, and greenrobot EventBus throws if the same subscriber registers
        // twice without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no more EventMessage posts reach a fragment
        // whose views are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void initView(View view) {
        // Every view that handles taps gets this fragment as its listener, so onClick's switch on
        // the view id must have a case for each one, or the tap falls through to the default
        // toast.
        mImgPersonalHead = (CircleImageView) view.findViewById(R.id.img_personal_head);
        mImgPersonalHead.setOnClickListener(this);
        mTvPersonalName = (TextView) view.findViewById(R.id.tv_personal_name);
        mTvPersonalName.setOnClickListener(this);
        tv_growth_value = (TextView) view.findViewById(R.id.tv_growth_value);
        tv_growth_value.setOnClickListener(this);
        mImgPersonalSetting = (ImageView) view.findViewById(R.id.img_personal_setting);
        mImgPersonalSetting.setOnClickListener(this);
        mImgPersonalMessage = (ImageView) view.findViewById(R.id.img_personal_message);
        mImgPersonalMessage.setOnClickListener(this);
        mTvMsg = (TextView) view.findViewById(R.id.tv_msg);

        mLlSigned = (LinearLayout) view.findViewById(R.id.ll_signed);
        mLlSigned.setOnClickListener(this);
        mTvPersonalCoupon = (TextView) view.findViewById(R.id.tv_personal_coupon);
        // The coupon and points figures each have a second text view, and both members of each
        // pair lead to the same page in onClick.
        tv_personal_coupon2 = (TextView) view.findViewById(R.id.tv_personal_coupon2);
        tv_personal_coupon2.setOnClickListener(this);
        mTvPersonalCoupon.setOnClickListener(this);
        mTvPersonalIntegral = (TextView) view.findViewById(R.id.tv_personal_integral);
        tv_personal_integral2 = (TextView) view.findViewById(R.id.tv_personal_integral2);
        tv_personal_integral2.setOnClickListener(this);
        mTvPersonalIntegral.setOnClickListener(this);
        mTvPersonalMoreOrder = (TextView) view.findViewById(R.id.tv_personal_more_order);
        mTvPersonalMoreOrder.setOnClickListener(this);

        mLlPersonalCommission = (LinearLayout) view.findViewById(R.id.ll_personal_commission);
        mTvPersonalCommission = (TextView) view.findViewById(R.id.tv_personal_commission);
        mTvPersonalCommission.setOnClickListener(this);
        mCommissionMountTv1 = (TextView) view.findViewById(R.id.commission_mountTv1);
        mCommissionMountTv1.setOnClickListener(this);
        mClCommission = (RelativeLayout) view.findViewById(R.id.cl_commission);

        rv_orders = (RecyclerView) view.findViewById(R.id.rv_orders);
        rv_common_function = (RecyclerView) view.findViewById(R.id.rv_common_function);
        rv_special_function = (RecyclerView) view.findViewById(R.id.rv_special_function);
        mPersonalCarfholder = (TextView) view.findViewById(R.id.tv_personal_carfholder);
        mPersonalCarfholder2 = (TextView) view.findViewById(com.velsalio.bbc.R.id.tv_personal_carfholder2);
        mCarfholderLayout = (LinearLayout) view.findViewById(R.id.ll_carfholder);
        mCarfholderLayout.setOnClickListener(this);
        mPersonalMember = (TextView) view.findViewById(R.id.tv_personal_member);
        mPersonalPart = (TextView) view.findViewById(R.id.tv_personal_part);
        mPersonalEquityCard = (LinearLayout) view.findViewById(R.id.ll_personal_equity_card);
        mPersonalEquityCard.setOnClickListener(this);
        view_personal_commission = view.findViewById(R.id.view_personal_commission);

        mInviteDistributionLL = (LinearLayout) view.findViewById(R.id.ll_invite_integet);
        mInviteDistributionLL.setOnClickListener(this);

        mIncomeDetailsLl = (LinearLayout) view.findViewById(R.id.ll_income_detail);
        mIncomeDetailsLl.setOnClickListener(this);

        mRecommendsProductLl = (LinearLayout) view.findViewById(R.id.ll_recommends_product);
        mRecommendsProductLl.setOnClickListener(this);

        mDistributionCenter = (LinearLayout) view.findViewById(R.id.ll_distribution_center);
        mDistributionCenter.setOnClickListener(this);

        mDistributionCenterImageRight = (ImageView) view.findViewById(R.id.img_right_distribution_center);
        // The next three steps set the default non-distributor layout: arrow hidden, commission
        // panel hidden, apply panel shown. isDistributor later swaps this once the presenter knows
        // the user's status.
        mDistributionCenterImageRight.setVisibility(View.GONE);

        mLLCommissionTrue = (LinearLayout)view.findViewById(R.id.ll_commission_true);
        mLLCommissionTrue.setVisibility(View.GONE);

        mTotalCommission = (TextView)view.findViewById(R.id.total_commission);

        mLlApplyDistributor = (LinearLayout) view.findViewById(R.id.ll_apply_to_be_distributor);
        mLlApplyDistributor.setVisibility(View.VISIBLE);

        mTvApplyDistributor = (TextView) view.findViewById(R.id.tv_apply_to_be_distributor);
        mTvApplyDistributor.setOnClickListener(this);

        mTvApplyMsgToast = (TextView) view.findViewById(R.id.tv_msg_toast_apply_distributor);

        // These three must run after the RecyclerViews above are found, because each one sets a
        // layout manager and adapter on its view.
        initOrders();
        initCommonFunction();
        initSpecialFunction();
    }

    /**
     * Clearing first keeps the list at exactly five entries if initView runs again for a new view.
     * Each entry starts with a count of 0, and its click id is the key that both the listener and
     * setOrderSummary switch on.
     */
    private void initOrders() {
        ordersDatas.clear();
        ordersDatas.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.pending_payment, getResources().getString(com.velsalio.bbc.R.string.pending_payment), 0, com.velsalio.bbc.R.id.personal_pending_payment));
        ordersDatas.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.shipped, getResources().getString(com.velsalio.bbc.R.string.be_delivered), 0, com.velsalio.bbc.R.id.personal_shipped));
        ordersDatas.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.received, getResources().getString(com.velsalio.bbc.R.string.pending_receipt), 0, com.velsalio.bbc.R.id.personal_received));
        ordersDatas.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.evaluated, getResources().getString(com.velsalio.bbc.R.string.comment), 0, com.velsalio.bbc.R.id.personal_evaluated));
        ordersDatas.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.refund, getResources().getString(com.velsalio.bbc.R.string.refund_after_sale), 0, com.velsalio.bbc.R.id.personal_refund));
        mOrdersAdapter = new PersonalCommonAdapter(ordersDatas);
        // A span count of 5 matches the five order buckets added above.
        rv_orders.setLayoutManager(new MyGridLayoutManager(getActivity(), 5));
        rv_orders.setAdapter(mOrdersAdapter);
        mOrdersAdapter.setMyOnClickListener(new PersonalCommonAdapter.MyOnClickListener() {
            @Override
            public void OnClick(int ViewId) {
                // Four buckets open the same order page and differ only in the t query value.
                // Tapping the shipped bucket, for example, opens H5URL +
                // "/my/my-order.html?t=1050". The refund bucket opens the after-sale list instead.
                switch (ViewId) {
                    case com.velsalio.bbc.R.id.personal_pending_payment:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-order.html?t=1010");
                        break;
                    case com.velsalio.bbc.R.id.personal_shipped:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-order.html?t=1050");
                        break;
                    case com.velsalio.bbc.R.id.personal_received:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-order.html?t=1060");
                        break;
                    case com.velsalio.bbc.R.id.personal_evaluated:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-order.html?t=1070");
                        break;
                    case com.velsalio.bbc.R.id.personal_refund:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/aftersale-list.html");
                        break;
                }
            }
        });
    }

    /**
     * Builds six shortcuts into a local list with a span count of 4. Because this adapter is not
     * kept in a field, nothing later updates these items.
     */
    private void initCommonFunction() {
        List<PersonalCommonBean> list = new ArrayList<>();
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.personal_location, getResources().getString(com.velsalio.bbc.R.string.shipping_address), 0, com.velsalio.bbc.R.id.personal_location));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.advice, getResources().getString(com.velsalio.bbc.R.string.consultation), 0, com.velsalio.bbc.R.id.personal_advice));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.collection, getResources().getString(com.velsalio.bbc.R.string.collection), 0, com.velsalio.bbc.R.id.personal_collection));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.evaluation, getResources().getString(com.velsalio.bbc.R.string.my_evaluation), 0, com.velsalio.bbc.R.id.personal_evaluation));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.footmark, getResources().getString(com.velsalio.bbc.R.string.footprint), 0, com.velsalio.bbc.R.id.personal_footmark));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.questions_and_answers, getResources().getString(com.velsalio.bbc.R.string.question_answer), 0, com.velsalio.bbc.R.id.personal_qes_and_aws));
        PersonalCommonAdapter adapter = new PersonalCommonAdapter(list);
        rv_common_function.setLayoutManager(new MyGridLayoutManager(getActivity(), 4));
        rv_common_function.setAdapter(adapter);
        adapter.setMyOnClickListener(new PersonalCommonAdapter.MyOnClickListener() {
            @Override
            public void OnClick(int ViewId) {
                // Each id is mapped to one H5 path under MyApplication.H5URL. An id with no case
                // does nothing here; there is no fallback toast like the one in onClick.
                switch (ViewId) {
                    case com.velsalio.bbc.R.id.personal_location:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/address-manage.html");

                        break;
                    case com.velsalio.bbc.R.id.personal_advice:

                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-consult.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_collection:

                        JumpUtils.linkJump(MyApplication.H5URL + "/my/collect.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_evaluation:

                        JumpUtils.linkJump(MyApplication.H5URL + "/evaluate/evaluate.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_footmark:

                        JumpUtils.linkJump(MyApplication.H5URL + "/my/footprint.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_qes_and_aws:

                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-answer.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_special_interest:
                        // 权益
                        JumpUtils.linkJump(MyApplication.H5URL + "/membership-equity/vip-card-area.html");
                        break;
                }
            }
        });
    }

    /**
     * Builds eight shortcuts in a span count of 4, including the membership-rights entry and the
     * two card entries. Each item's click id must match a case in the switch below.
     */
    private void initSpecialFunction() {
        List<PersonalCommonBean> list = new ArrayList<>();
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.bargaining_list, getResources().getString(com.velsalio.bbc.R.string.bargain_list), 0, com.velsalio.bbc.R.id.personal_bargaining_list));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.regiment, getResources().getString(com.velsalio.bbc.R.string.group), 0, com.velsalio.bbc.R.id.personal_regiment));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.lucky_draw, getResources().getString(com.velsalio.bbc.R.string.lucky_draw), 0, com.velsalio.bbc.R.id.personal_lucky_draw));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.coupon_code, getResources().getString(com.velsalio.bbc.R.string.my_coupon_code), 0, com.velsalio.bbc.R.id.personal_coupon_code));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.trial_center, getResources().getString(com.velsalio.bbc.R.string.trial_center), 0, com.velsalio.bbc.R.id.personal_trial_center));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.bg_lagel, getResources().getString(com.velsalio.bbc.R.string.rights_interests), 0, com.velsalio.bbc.R.id.personal_special_interest));
        // 礼品卡 自提卡
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.lipinka_pic, getResources().getString(com.velsalio.bbc.R.string.my_gift_g_card), 0, com.velsalio.bbc.R.id.personal_my_gift_card));
        list.add(new PersonalCommonBean(com.velsalio.bbc.R.drawable.tihuoka_pic, getResources().getString(com.velsalio.bbc.R.string.my_delivery_card), 0, com.velsalio.bbc.R.id.personal_my_delivery_card));
        PersonalCommonAdapter adapter = new PersonalCommonAdapter(list);
        rv_special_function.setLayoutManager(new MyGridLayoutManager(getActivity(), 4));
        rv_special_function.setAdapter(adapter);
        adapter.setMyOnClickListener(new PersonalCommonAdapter.MyOnClickListener() {
            @Override
            public void OnClick(int ViewId) {
                // Works the same way as the common-function listener: one fixed H5 path per click
                // id. The rights shortcut opens the same VIP card page that the other grid's
                // switch also lists.
                switch (ViewId) {
                    case com.velsalio.bbc.R.id.personal_bargaining_list:
                        JumpUtils.linkJump(MyApplication.H5URL + "/cut/my-bargain.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_regiment:
                        JumpUtils.linkJump(MyApplication.H5URL + "/group/my-group.html");

                        break;
                    case com.velsalio.bbc.R.id.personal_lucky_draw:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-awards.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_coupon_code:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-proCode.html");
                        break;
                    case com.velsalio.bbc.R.id.personal_trial_center:
                        JumpUtils.linkJump(MyApplication.H5URL + "/trial/trial-center.html");
                        break;
                    // 权益
                    case com.velsalio.bbc.R.id.personal_special_interest:
                        JumpUtils.linkJump(MyApplication.H5URL + "/membership-equity/vip-card-area.html");
                        break;
                    // 礼品卡
                    case com.velsalio.bbc.R.id.personal_my_gift_card:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-giftCard.html");
                        break;
                    // 自提礼品卡
                    case com.velsalio.bbc.R.id.personal_my_delivery_card:
                        JumpUtils.linkJump(MyApplication.H5URL + "/my/my-pickupCard.html");
                        break;
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        mPresenter.getUserInfo();
        setMessageNum(MyApplication.getMesageCount(), mTvMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged-out branch writes a placeholder into every figure the presenter would fill,
        // so the screen no longer shows a previous session's data after logout. It depends on
        // initView having already bound all of these views.
        if (!MyApplication.getIsLogin()) {
            mImgPersonalHead.setImageDrawable(ContextCompat.getDrawable(getContext(), com.velsalio.bbc.R.drawable.member_code_head_default));
            mTvPersonalName.setText(getResources().getString(com.velsalio.bbc.R.string.log_in_register));
            tv_growth_value.setVisibility(View.GONE);

            // "- -" stands in for unknown coupon, point, card and commission values. The
            // total-commission field gets "0.00" a few lines below.
            mTvPersonalCoupon.setText("- -");
            mTvPersonalIntegral.setText("- -");
            mPersonalCarfholder.setText("- -");
            mTvPersonalCommission.setText("- -");

            mLlSigned.setVisibility(View.GONE);

            // Reuses the presenter callback to show the default level name with an empty subtitle.
            setUserLevelDetail(getResources().getString(com.velsalio.bbc.R.string.com_vip), "");
            mTvMsg.setVisibility(View.GONE);

            mDistributionCenterImageRight.setVisibility(View.GONE);

            mLLCommissionTrue.setVisibility(View.GONE);
            mLlApplyDistributor.setVisibility(View.VISIBLE);

            mTotalCommission.setText("0.00");
            mTvApplyMsgToast.setText(getString(com.velsalio.bbc.R.string.login_can_get_commission));
            mTvApplyDistributor.setText(getString(com.velsalio.bbc.R.string.login_now));

            // An entity wrapping a freshly constructed, unfilled DataEntity runs through the
            // normal badge update, so each order bucket takes that entity's unset values instead
            // of keeping the last user's counts.
            setOrderSummary(new MyOrderEntity(new MyOrderEntity.DataEntity()));

        } else {
            // The results of this request arrive asynchronously through the callbacks below. Only
            // the apply-panel texts are set straight away, switching from the login prompt to the
            // apply prompt.
            mPresenter.getUserInfo();
            setMessageNum(MyApplication.getMesageCount(), mTvMsg);

            mTvApplyMsgToast.setText(getString(com.velsalio.bbc.R.string.not_distribution_partner));
            mTvApplyDistributor.setText(getString(com.velsalio.bbc.R.string.immediately));
        }

    }

    /**
     * Hides the badge for zero or negative counts and caps the text above 99 with a string
     * resource. For example, 0 hides it, 42 shows "42" and 150 shows the othermore text. The "" +
     * num concatenation is needed because setText(int) would treat the number as a string resource
     * id.
     */
    private void setMessageNum(int num, TextView v) {
        if (num > 0) {
            if (num > 99) {
                v.setText(com.velsalio.bbc.R.string.othermore);

            } else {
                v.setText("" + num);
            }
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // 消息数量变化
        if (event.flag == 1004) {
            setMessageNum(MyApplication.getMesageCount(), mTvMsg);
        }
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the switch, so while logged out any tap on a header view
        // opens the login activity, whichever view it was.
        if (MyApplication.getIsLogin()) {
            switch (v.getId()) {
                case R.id.tv_growth_value:// 成长值
                    JumpUtils.linkJump(MyApplication.H5URL + "/my/growth-record.html");
                    break;
                // Both the avatar and the name open the same native personal-info activity through
                // JumpUtils.ToActivity, not an H5 page.
                case R.id.img_personal_head: {
                    JumpUtils.ToActivity("personal_info");
                    break;
                }
                case R.id.tv_personal_name: {
                    JumpUtils.ToActivity("personal_info");
                    break;
                }
                case R.id.ll_personal_equity_card: {
                    JumpUtils.linkJump(MyApplication.H5URL + "/membership-equity/vip-level.html");
                    break;
                }
                case R.id.img_personal_setting:
                    JumpUtils.linkJump(MyApplication.H5URL + "/setting/setting.html?from=home");
                    break;
                case R.id.img_personal_message:
                    JumpUtils.linkJump(MyApplication.H5URL + "/message/message-center.html");
                    break;
                case R.id.ll_signed://签到领积分
                    JumpUtils.linkJump(MyApplication.H5URL + "/community/my-signIn.html");
                    break;
                // Both coupon text views are stacked cases, so both open the coupon list. The two
                // points views below work the same way.
                case R.id.tv_personal_coupon:
                case R.id.tv_personal_coupon2://优惠券
                    JumpUtils.linkJump(MyApplication.H5URL + "/my/coupons-list.html");
                    break;
                case R.id.tv_personal_integral:
                case R.id.tv_personal_integral2://积分
                    JumpUtils.linkJump(MyApplication.H5URL + "/my/integral.html");
                    break;
                // The total-commission text and the yesterday-income text both open the same
                // income page.
                case R.id.tv_personal_commission:
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution/my-income.html");
                    break;
                case R.id.commission_mountTv1:
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution/my-income.html");
                    break;
                case R.id.tv_personal_more_order:
                    JumpUtils.linkJump(MyApplication.H5URL + "/my/my-order.html");
                    break;
                case R.id.ll_carfholder://持卡人
                    JumpUtils.linkJump(MyApplication.H5URL + "/membership-equity/card-bag.html");
                    break;
                case R.id.ll_invite_integet://推广邀请
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution-center/invitation/index.html");
                    break;
                case R.id.ll_income_detail://收益明细
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution-center/income/index.html");
                    break;
                case R.id.ll_distribution_center:
                    //分销中心
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution-center/index.html");
                    break;
                // A single apply page serves both the become-distributor and the apply-now wording
                // that onResume sets on this button.
                case R.id.tv_apply_to_be_distributor:
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution-center/apply/index.html");
                    // 成为分销商和立即申请二合一
                    break;
                case R.id.ll_recommends_product:
                    //推广商品
                    JumpUtils.linkJump(MyApplication.H5URL + "/distribution-center/promotion-product/index.html");
                    break;
                // Any listener-bearing view without a case lands here and shows the waite_code
                // toast instead of navigating.
                default:
                    ToastUtils.showShort(getString(com.velsalio.bbc.R.string.waite_code));
                    break;

            }
        } else {
            JumpUtils.ToActivity("login");
        }

    }

    @Override
    public void initUserInfo(UserDetailBean.DataBean.UserInfoBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getHeadPicUrl())) {
            GlideUtil.display(getContext(), dataBean.getHeadPicUrl()).into(mImgPersonalHead);
        }
        mTvPersonalName.setText(dataBean.getNickname() == null ? "Hi," + dataBean.getMobile() : "Hi," + dataBean.getNickname());
        mLlSigned.setVisibility(View.VISIBLE);
    }


    @Override
    public void setGrowthDetailInfo(PersonDetailBean.PersonDetailBeanData dataBean) {

    }

    @Override
    public void setAccount(AccountBean mAccountBean) {
        mTvPersonalCoupon.setText(mAccountBean.getData().getUsableCouponNum() + "");
        mTvPersonalIntegral.setText(mAccountBean.getData().getPointBalance() + "");
    }

    @Override
    public void setPersonAccount(PersonAccountBean mPersonAccountBean) {
        mTvPersonalCommission.setText(mPersonAccountBean.getData().getTotalIncomeAmt());
        mCommissionMountTv1.setText(mPersonAccountBean.getData().getYesTodayTotalIncomeAmt() + getResources().getString(com.velsalio.bbc.R.string.dollars));
    }

    @Override
    public void setGrowthDetail(GrowthDetailBean mGrowthDetailBean) {
        tv_growth_value.setText(getResources().getString(com.velsalio.bbc.R.string.growth_value) + mGrowthDetailBean.getData().getBalanceAmount());
        tv_growth_value.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOrderSummary(MyOrderEntity mMyOrderEntity) {
        for (int i = 0; i < ordersDatas.size(); i++) {
            switch (ordersDatas.get(i).getClickId()) {
                case com.velsalio.bbc.R.id.personal_pending_payment:
                    ordersDatas.get(i).setNum(mMyOrderEntity.data.unPay);
                    break;
                case com.velsalio.bbc.R.id.personal_shipped:
                    ordersDatas.get(i).setNum(mMyOrderEntity.data.unDelivery);
                    break;
                case com.velsalio.bbc.R.id.personal_received:
                    ordersDatas.get(i).setNum(mMyOrderEntity.data.unReceive);
                    break;
                case com.velsalio.bbc.R.id.personal_evaluated:
                    ordersDatas.get(i).setNum(mMyOrderEntity.data.unEvaluate);
                    break;
                case com.velsalio.bbc.R.id.personal_refund:
                    ordersDatas.get(i).setNum(mMyOrderEntity.data.isAfter);
                    break;
            }
        }
        mOrdersAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCommissionView() {
        mLlPersonalCommission.setVisibility(View.VISIBLE);
        view_personal_commission.setVisibility(View.VISIBLE);
        mClCommission.setVisibility(View.GONE);
    }

    @Override
    public void setUserInterestsCardNum(int total) {
        mPersonalCarfholder.setText(total + "");
    }

    @Override
    public void setUserLevelDetail(String levelName, String firstTitle) {
        mPersonalMember.setText(levelName);
        mPersonalPart.setText(firstTitle);

    }

    @Override
    public void isDistributor(CommissionBean bean) {
        if (bean.data.isCommission) {
            mLlApplyDistributor.setVisibility(View.GONE);
            mLLCommissionTrue.setVisibility(View.VISIBLE);
            mDistributionCenterImageRight.setVisibility(View.VISIBLE);

            mTvPersonalCommission.setText(UiUtils.getDoubleForDouble(bean.data.balanceAmount));
            mTotalCommission.setText(UiUtils.getDoubleForDouble(bean.data.balanceAmount));
        } else {
            mLlApplyDistributor.setVisibility(View.VISIBLE);
            mLLCommissionTrue.setVisibility(View.GONE);
            mDistributionCenterImageRight.setVisibility(View.GONE);
            mTvPersonalCommission.setText("0");
        }
    }

    @Override
    public void isSwitcherGiftCard(int switcherGiftCard) {

    }

    @Override
    public void isSwitcherAgent(int switcherAgent) {

    }

    @Override
    public void isSwitcherTelroVex(int switcherTelroVex) {

    }

    @Override
    public int bindLayout() {
        return com.velsalio.bbc.R.layout.fragment_personal_new;
    }
}

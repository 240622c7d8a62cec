/*
 * Callbacks through which PersonalPresenter pushes server answers into the personal centre. They
 * arrive in whatever order the answers come back, each only when its data is not null, and a
 * failed request skips its method.
 */
package com.velsalio.bbc.personalCenter;

import com.quarator.bean.CommissionBean;
import com.velsalio.bbc.bean.AccountBean;
import com.velsalio.bbc.bean.GrowthDetailBean;
import com.velsalio.bbc.bean.MyOrderEntity;
import com.velsalio.bbc.bean.PersonAccountBean;
import com.velsalio.bbc.bean.PersonDetailBean;
import com.velsalio.bbc.bean.UserDetailBean;

/**
 * What PersonalPresenter hands to the personal centre, one method per answer of the server.
 */
public interface PersonalInfoView {
    void initUserInfo(UserDetailBean.DataBean.UserInfoBean dataBean);

    void setGrowthDetailInfo(PersonDetailBean.PersonDetailBeanData dataBean);

    void setAccount(AccountBean mAccountBean);

    void setPersonAccount(PersonAccountBean mPersonAccountBean);

    void setGrowthDetail(GrowthDetailBean mGrowthDetailBean);

    void setOrderSummary(MyOrderEntity mMyOrderEntity);

    /** Shows the commission column; called for distributors only. */
    void showCommissionView();

    /**
     * The total comes straight from the interests-card answer.
     */
    void setUserInterestsCardNum(int total);

    void setUserLevelDetail(String levelName, String firstTitle);

    /**
     * Called with any commission answer that has data, whether or not the user is a distributor,
     * and before showCommissionView.
     */
    void isDistributor(CommissionBean bean);

    /**
     * These three switches come from one answer and are called together, in the order gift card,
     * agent, then TelroVex.
     */
    void isSwitcherGiftCard(int switcherGiftCard);

    void isSwitcherAgent(int switcherAgent);

    void isSwitcherTelroVex(int switcherTelroVex);
}

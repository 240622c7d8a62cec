/*
 * Fetches the personal-centre data in parallel. getUserInfo sends eight independent requests, each
 * carrying the stored token as "ut". A ninth request, the person account, goes out only after the
 * commission answer marks the user as a distributor. Every callback checks that its data is not
 * null before it touches the view, and Callback drops an answer once the token has changed.
 */
package com.velsalio.bbc.personalCenter;

import com.quarator.Constants;
import com.quarator.base.MyApplication;
import com.quarator.bean.CommissionBean;
import com.quarator.okhttputils.OkHttpManager;
import com.squareup.okhttp.Request;
import com.velsalio.bbc.bean.AccountBean;
import com.velsalio.bbc.bean.GrowthDetailBean;
import com.velsalio.bbc.bean.InterestsCardBean;
import com.velsalio.bbc.bean.LevelDetailBean;
import com.velsalio.bbc.bean.MyOrderEntity;
import com.velsalio.bbc.bean.PersonAccountBean;
import com.velsalio.bbc.bean.SwitcherBean;
import com.velsalio.bbc.bean.UserDetailBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the personal centre for the logged-in user. Every request is asynchronous and hands its
 * answer to the matching PersonalInfoView method; a failed or lost request leaves the view as it
 * was.
 */
public class PersonalPresenter {
    private PersonalInfoView iView;

    public PersonalPresenter(PersonalInfoView iView) {
        this.iView = iView;
    }

    /**
     * Asks for the profile, account summary, distributor state (and the income of a distributor),
     * growth value, level, interests cards, order summary and switches. Without a login it asks
     * nothing.
     */
    public void getUserInfo() {
        // With no login there is no token to send, so the method makes no request.
        if (!MyApplication.getIsLogin()) {
            return;
        }
        // Only the user-info request adds identityTypeCode. Because tokenParams builds a new map
        // on each call, that key does not reach the other requests.
        Map<String, String> userParams = tokenParams();
        userParams.put("identityTypeCode", MyApplication.IDENTITY_TYPE_CODE);
        OkHttpManager.postAsyn(Constants.USER_INFO, new Callback<UserDetailBean>() {
            @Override
            public void onAnswer(UserDetailBean response) {
                if (response.getData() != null && response.getData().getUserInfo() != null) {
                    iView.initUserInfo(response.getData().getUserInfo());
                }
            }
        }, userParams);

        // Account summary and level detail go through postJsonAsyn and the rest through postAsyn;
        // the choice is made per endpoint.
        OkHttpManager.postJsonAsyn(Constants.ACCOUNT_SUMMARY, new Callback<AccountBean>() {
            @Override
            public void onAnswer(AccountBean response) {
                if (response.getData() != null) {
                    iView.setAccount(response);
                }
            }
        }, tokenParams());

        OkHttpManager.postAsyn(Constants.COMMISSION_INFO, new Callback<CommissionBean>() {
            @Override
            public void onAnswer(CommissionBean response) {
                if (response.data != null) {
                    iView.isDistributor(response);
                    // Only a distributor has an income to show.
                    if (response.data.isCommission) {
                        iView.showCommissionView();
                        // This is the only caller, so the income request always follows a
                        // commission answer that arrived under the same token.
                        getPersonAccount();
                    }
                }
            }
        }, tokenParams());

        OkHttpManager.postAsyn(Constants.GROWTH_DETAIL, new Callback<GrowthDetailBean>() {
            @Override
            public void onAnswer(GrowthDetailBean response) {
                if (response.getData() != null) {
                    iView.setGrowthDetail(response);
                }
            }
        }, tokenParams());

        OkHttpManager.postJsonAsyn(Constants.LEVEL_DETAIL, new Callback<LevelDetailBean>() {
            @Override
            public void onAnswer(LevelDetailBean response) {
                if (response.getData() != null) {
                    // Only the level name and first title are passed on, not the whole answer.
                    iView.setUserLevelDetail(response.getData().getLevelName(), response.getData().getFirstTitle());
                }
            }
        }, tokenParams());

        OkHttpManager.postAsyn(Constants.INTERESTS_CARD_NUM, new Callback<InterestsCardBean>() {
            @Override
            public void onAnswer(InterestsCardBean response) {
                if (response.getData() != null) {
                    iView.setUserInterestsCardNum(response.getData().getTotal());
                }
            }
        }, tokenParams());

        OkHttpManager.postAsyn(Constants.ORDER_SUMMARY, new Callback<MyOrderEntity>() {
            @Override
            public void onAnswer(MyOrderEntity response) {
                if (response.data != null) {
                    iView.setOrderSummary(response);
                }
            }
        }, tokenParams());

        OkHttpManager.postAsyn(Constants.PERSONAL_SWITCHES, new Callback<SwitcherBean>() {
            @Override
            public void onAnswer(SwitcherBean response) {
                if (response.getData() != null) {
                    iView.isSwitcherGiftCard(response.getData().getSwitcherGiftCard());
                    iView.isSwitcherAgent(response.getData().getSwitcherAgent());
                    iView.isSwitcherTelroVex(response.getData().getSwitcherTelroVex());
                }
            }
        }, tokenParams());
    }

    /** A distributor's total and yesterday's income. */
    private void getPersonAccount() {
        OkHttpManager.postAsyn(Constants.PERSON_ACCOUNT, new Callback<PersonAccountBean>() {
            @Override
            public void onAnswer(PersonAccountBean response) {
                if (response.getData() != null) {
                    iView.setPersonAccount(response);
                }
            }
        }, tokenParams());
    }

    /**
     * A new map for each request, so no caller can change another's parameters. With no stored
     * token, the value is the default given to getValueByKey.
     */
    private Map<String, String> tokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ut", MyApplication.getValueByKey("token", ""));
        return params;
    }

    /**
     * A request whose network error leaves the view unchanged, and whose answer is dropped when
     * the user has logged out (or another has logged in) since it was sent.
     */
    private abstract static class Callback<T> extends OkHttpManager.ResultCallback<T> {
        /**
         * The token is read when the callback object is built, just before the request is sent.
         * Example: user A's request goes out and A logs out before the answer; the stored token no
         * longer equals this one, so the answer is dropped.
         */
        private final String token = MyApplication.getValueByKey("token", "");

        @Override
        public void onResponse(T response) {
            if (token.equals(MyApplication.getValueByKey("token", ""))) {
                onAnswer(response);
            }
        }

        /**
         * Implemented by the anonymous callbacks above, and reached only after the token check.
         */
        abstract void onAnswer(T response);

        /**
         * A failed request does nothing and is not retried, so the view keeps whatever it showed
         * before.
         */
        @Override
        public void onError(Request request, Exception e) {
        }
    }
}

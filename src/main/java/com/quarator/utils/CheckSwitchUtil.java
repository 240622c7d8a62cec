package com.quarator.utils;

import com.quarator.Constants;
import com.quarator.base.BaseRequestBean;
import com.quarator.okhttputils.OkHttpManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whether the home page may offer the language switch: only when the CMS has released the page in
 * more than one language.
 */
public class CheckSwitchUtil {

    public interface CheckAvailableCallback {
        void onAvailable();

        void onUnAvailable();
    }

    /** The languages the home page is released in. */
    public static class LanguageBean extends BaseRequestBean {
        public List<String> data;
    }

    public static void checkSwitchLanguageAvailable(final CheckAvailableCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        OkHttpManager.getAsyn(Constants.RELEASE_LANGUAGES, params, new OkHttpManager.ResultCallback<LanguageBean>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onUnAvailable();
            }

            @Override
            public void onResponse(LanguageBean response) {
                if (response != null && response.data != null && response.data.size() > 1) {
                    callback.onAvailable();
                } else {
                    callback.onUnAvailable();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUnAvailable();
            }
        });
    }
}

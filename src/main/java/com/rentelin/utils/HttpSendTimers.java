package com.rentelin.utils;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;

/**
 * File upload relative to Constants.URL that is sent again, after a pause, for as long as its
 * callback's onSuccess answers false. Callbacks run on the context's main thread.
 */
public class HttpSendTimers {
    private static final long RETRY_DELAY_MS = 2000;

    public interface RequestCallback {
        /** @return false to have the same upload sent again */
        boolean onSuccess(String results);

        void onError(String error);
    }

    public static void sendPOSTRequest(Context context, final String url, final Map<String, String> params,
                                       final String filePath, final RequestCallback callback) {
        final Handler handler = new Handler(context.getMainLooper());
        ThreadPoolManager.getInstance().proxy.excute(new Runnable() {
            @Override
            public void run() {
                final Runnable attempt = this;
                String response = null;
                String error = null;
                try {
                    response = NetworkRequestUtil.execute(Constants.URL + url, params, filePath);
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = response;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else if (!callback.onSuccess(result)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ThreadPoolManager.getInstance().proxy.excute(attempt);
                                }
                            }, RETRY_DELAY_MS);
                        }
                    }
                });
            }
        });
    }
}

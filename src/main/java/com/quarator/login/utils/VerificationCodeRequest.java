/*
 * Turns one LoginDocument into an SMS-code request through two or three server calls. Between
 * calls, the document carries the state: whether an image code is needed, the picture bytes, the
 * typed image code, and the message of the last answer. The outcomes of the need check and of the
 * SMS send reach the view. A failed picture fetch is only toasted.
 */
package com.quarator.login.utils;

import android.util.Base64;

import com.quarator.Constants;
import com.quarator.login.Bean.CheckBean;
import com.quarator.login.Bean.ImgCodeBean;
import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.R;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests an SMS verification code for a LoginDocument, in two steps driven by the screen: the
 * first getValidateCode asks the server whether an image code is needed (fetching the picture when
 * it is) and reports the answer; the next one, with the image code typed in when needed, sends
 * the SMS code. Presenters of every code-sending flow delegate to it.
 */
public class VerificationCodeRequest {
    private final VerificationCodeView view;

    public VerificationCodeRequest(VerificationCodeView view) {
        this.view = view;
    }

    public void getValidateCode(final LoginDocument doc) {
        // Until the document says the check has run, a press only asks whether an image code is
        // needed and sends no SMS.
        if (!doc.isImgVerificationChecked()) {
            checkImgVerificationNeed(doc);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", doc.getTelephone());
        // captchasType comes from the document, so each flow's own type reaches the server with
        // the same code path.
        params.put("captchasType", String.valueOf(doc.getCaptchasType()));
        // The typed image code is attached only when the server asked for one; otherwise the key
        // is left out.
        if (doc.isNeedImgVerificationCode()) {
            params.put("checkImageCode", doc.getImgVerificationCode());
        }
        OkHttpManager.postAsyn(Constants.SEND_CAPTCHAS, new OkHttpManager.ResultCallback<CheckBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The message is set to null so that an earlier server message is not shown for
                // this network error.
                view.sendVerificationCodeFailed(doc.setMessage(null));
            }

            @Override
            public void onResponse(CheckBean response) {
                view.sendVerificationCodeSuccessful(doc.setMessage(response.message));
            }

            @Override
            public void onFailed(String code, String message) {
                view.sendVerificationCodeFailed(doc.setMessage(message));
            }
        }, params);
    }

    private void checkImgVerificationNeed(final LoginDocument doc) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", doc.getTelephone());
        OkHttpManager.getAsyn(Constants.CHECK_IMAGE_CODE_NEED, params, new OkHttpManager.ResultCallback<CheckBean>() {
            @Override
            public void onError(Request request, Exception e) {
                view.sendVerificationCodeFailed(doc.setMessage(null));
            }

            @Override
            public void onResponse(CheckBean response) {
                // Stored before branching, so the next getValidateCode knows whether to attach
                // checkImageCode.
                doc.setNeedImgVerificationCode(response.data);
                if (response.data) {
                    // When an image code is needed, the picture is fetched first. The view hears
                    // nothing until that fetch succeeds, and then it is called through
                    // needCheckImgVerificationCode.
                    checkImgVerificationAvailable(doc);
                } else {
                    view.notNeedCheckImgVerificationCode(doc);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                view.sendVerificationCodeFailed(doc.setMessage(message));
            }
        });
    }

    /** Fetches a fresh image code for the document's phone and shows it. */
    public void checkImgVerificationAvailable(final LoginDocument doc) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", doc.getTelephone());
        OkHttpManager.getAsyn(Constants.IMAGE_CODE, params, new OkHttpManager.ResultCallback<ImgCodeBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Unlike the other two requests, a failed picture fetch gives the view no
                // callback, so the screen stays as it was.
                ToastUtils.showToast(R.string.failure_to_obtain);
            }

            @Override
            public void onResponse(ImgCodeBean response) {
                // The server sends the picture as Base64 text; the decoded bytes go into the
                // document for the view to draw.
                doc.setImgVerificationCodeBytes(Base64.decode(response.data, Base64.DEFAULT));
                view.needCheckImgVerificationCode(doc);
            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showShort(message);
            }
        });
    }
}

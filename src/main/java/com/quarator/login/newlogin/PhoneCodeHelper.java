package com.quarator.login.newlogin;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.R;
import com.quarator.login.loginfragment.ImgVerificationCodeDialogFragment;
import com.quarator.login.utils.GjdqUtil;
import com.quarator.login.utils.VerificationCodeRequest;
import com.quarator.login.utils.VerificationCodeView;
import com.quarator.login.view.GJDQBean;
import com.quarator.login.view.GJDQPopwindow;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;

/**
 * The phone and SMS-code rows of the register, forgot-password and bind-phone screens and of the
 * hosted login fragments, behaving as on the SMS login screen: the region picker
 * (et_input_phone_gjdq), the clear button (rl_cha), the phone rule, and get code (tv_get_captcha)
 * with its image challenge and 60 s countdown. Code requests go through a VerificationCodeRequest
 * reporting here, or through the presenter given (which reports to its view, which hands the
 * answers on here). The region row and clear button are skipped where a layout lacks them.
 */
public class PhoneCodeHelper implements VerificationCodeView {

    /** What sends the code requests: SmsLoginPresenter's two code methods, or VerificationCodeRequest's. */
    public interface CodeRequester {
        void getValidateCode(LoginDocument doc);

        void checkImgVerificationAvailable(LoginDocument doc);
    }

    /** Told once the server has sent the SMS code. */
    public interface OnCodeSentListener {
        void onCodeSent(String telephone);
    }

    private final FragmentActivity activity;
    private final int captchasType;
    private final CodeRequester request;
    private final EditText et_input_phone;
    private final TextView tv_get_captcha;
    private TextView phoneGjdq;
    private GJDQPopwindow gjdqPopwindow;
    /** Null means no region has been picked, so the phone is checked with StringUtils.checkPhone. */
    private GJDQBean curGJDQbean;
    private CountDownTimer mCountDownTimer;
    private ImgVerificationCodeDialogFragment mImgVerificationCodeDialogFragment;
    private OnCodeSentListener onCodeSentListener;

    public PhoneCodeHelper(FragmentActivity activity, View root, int captchasType) {
        this(activity, root, captchasType, null);
    }

    public PhoneCodeHelper(FragmentActivity activity, View root, int captchasType, CodeRequester requester) {
        this.activity = activity;
        this.captchasType = captchasType;
        if (requester == null) {
            final VerificationCodeRequest codeRequest = new VerificationCodeRequest(this);
            requester = new CodeRequester() {
                @Override
                public void getValidateCode(LoginDocument doc) {
                    codeRequest.getValidateCode(doc);
                }

                @Override
                public void checkImgVerificationAvailable(LoginDocument doc) {
                    codeRequest.checkImgVerificationAvailable(doc);
                }
            };
        }
        this.request = requester;
        et_input_phone = (EditText) root.findViewById(R.id.et_input_phone);
        tv_get_captcha = (TextView) root.findViewById(R.id.tv_get_captcha);
        tv_get_captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        final View rl_cha = root.findViewById(R.id.rl_cha);
        if (rl_cha != null) {
            rl_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_input_phone.setText("");
                }
            });
            et_input_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    rl_cha.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
        phoneGjdq = (TextView) root.findViewById(R.id.et_input_phone_gjdq);
        if (phoneGjdq != null) {
            phoneGjdq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGjdqPopwindow();
                }
            });
        }
    }

    public void setOnCodeSentListener(OnCodeSentListener onCodeSentListener) {
        this.onCodeSentListener = onCodeSentListener;
    }

    public GJDQBean getCurGJDQbean() {
        return curGJDQbean;
    }

    public void setCurGJDQbean(GJDQBean curGJDQbean) {
        this.curGJDQbean = curGJDQbean;
    }

    public void setTelephone(String telephone) {
        et_input_phone.setText(telephone);
        et_input_phone.setSelection(et_input_phone.getText().length());
    }

    public String getTelephone() {
        return et_input_phone.getText().toString().trim();
    }

    /** Empty check, then the region's rule when one is picked, else the default rule; each toasts. */
    public boolean checkPhone() {
        if (TextUtils.isEmpty(getTelephone())) {
            ToastUtils.showShort(activity.getString(R.string.input_phone));
            return false;
        }
        if (curGJDQbean != null) {
            return GjdqUtil.chechGjdqPhone(curGJDQbean, getTelephone());
        }
        return StringUtils.checkPhone(getTelephone());
    }

    /** Get code: a valid phone starts the request; the server may ask for an image code first. */
    public void requestCode() {
        if (checkPhone()) {
            request.getValidateCode(new LoginDocument().setTelephone(getTelephone()).setCaptchasType(captchasType));
        }
    }

    private void toggleGjdqPopwindow() {
        if (gjdqPopwindow == null) {
            gjdqPopwindow = new GJDQPopwindow(activity);
            gjdqPopwindow.setCallBack(new GJDQPopwindow.itemCallBack() {
                @Override
                public void itemChoose(GJDQBean item) {
                    setCurGJDQbean(item);
                    phoneGjdq.setText(item.getName());
                    gjdqPopwindow.dismiss();
                }
            });
        }
        if (!gjdqPopwindow.isShowing()) {
            gjdqPopwindow.showAsDropDown(phoneGjdq);
        } else {
            gjdqPopwindow.dismiss();
        }
    }

    @Override
    public void needCheckImgVerificationCode(final LoginDocument doc) {
        if (mImgVerificationCodeDialogFragment == null) {
            mImgVerificationCodeDialogFragment = new ImgVerificationCodeDialogFragment();
        }
        // Listeners are replaced on every call so they act on the current document.
        mImgVerificationCodeDialogFragment.setOnImgVerificationCodClickListener(new ImgVerificationCodeDialogFragment.OnImgVerificationCodClickListener() {
            @Override
            public void onClick() {
                request.checkImgVerificationAvailable(doc);
            }
        }).setOnBtnConfirmClickListener(new ImgVerificationCodeDialogFragment.OnBtnConfirmClickListener() {
            @Override
            public void onClick(String imgVerificationCode) {
                doc.setImgVerificationCode(imgVerificationCode);
                request.getValidateCode(doc);
            }
        }).setCancelable(false);
        mImgVerificationCodeDialogFragment.setImgVerification(doc.getImgVerificationCodeBytes());
        if (!mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.show(activity.getSupportFragmentManager(), "ImgVerificationCodeDialogFragment");
        }
    }

    @Override
    public void notNeedCheckImgVerificationCode(LoginDocument doc) {
        request.getValidateCode(doc);
    }

    @Override
    public void sendVerificationCodeSuccessful(LoginDocument document) {
        if (!TextUtils.isEmpty(document.getMessage())) {
            ToastUtils.showShort(document.getMessage());
        } else {
            ToastUtils.showShort(activity.getString(R.string.jrmf_rp_verify_code_suss));
        }
        if (document.isNeedImgVerificationCode() && mImgVerificationCodeDialogFragment != null
                && mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.dismiss();
        }
        startCountDown();
        if (onCodeSentListener != null) {
            onCodeSentListener.onCodeSent(document.getTelephone());
        }
    }

    @Override
    public void sendVerificationCodeFailed(LoginDocument document) {
        // With an image challenge a fresh image is fetched and the error shown in the dialog.
        if (document.isNeedImgVerificationCode()) {
            request.checkImgVerificationAvailable(document);
            if (mImgVerificationCodeDialogFragment != null && mImgVerificationCodeDialogFragment.isAdded()) {
                mImgVerificationCodeDialogFragment.setErrorMessage(document.getMessage());
            }
        } else if (!StringUtils.isEmpty(document.getMessage())) {
            ToastUtils.showShort(document.getMessage());
        } else {
            ToastUtils.showShort(MyApplication.gainContext().getString(R.string.failure_to_obtain));
        }
    }

    /** 60 s during which get code shows the seconds left and can't be clicked; one at a time. */
    public void startCountDown() {
        if (mCountDownTimer != null) {
            return;
        }
        tv_get_captcha.setClickable(false);
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_get_captcha.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                tv_get_captcha.setText(R.string.re_get_verification_code);
                tv_get_captcha.setClickable(true);
                mCountDownTimer = null;
            }
        }.start();
    }
}

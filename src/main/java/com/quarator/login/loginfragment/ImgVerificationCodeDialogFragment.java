/*
 * Shows an image-code challenge in a dialog with no title bar; its three views are bound in
 * onCreateView and cleared in onDestroyView. The picture bytes and the error text live in fields,
 * so setImgVerification and setErrorMessage work before the dialog is shown and after its view is
 * gone. showImage and showError do nothing while no view exists, and onCreateView replays both.
 * The host supplies both listeners; the fragment makes no request of its own.
 */
package com.quarator.login.loginfragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarator.login.R;

/**
 * Image-code challenge asked before an SMS code is sent: shows the picture, takes the code the
 * user reads from it and hands it to the confirm listener. A tap on the picture asks for a new one;
 * an error from the server is shown under the input.
 */
public class ImgVerificationCodeDialogFragment extends DialogFragment {

    /**
     * Only told that the picture was tapped; fetching a new picture and passing it to
     * setImgVerification is up to the listener.
     */
    public interface OnImgVerificationCodClickListener {
        void onClick();
    }

    /**
     * Receives the trimmed input, which may be empty; the fragment does not check it.
     */
    public interface OnBtnConfirmClickListener {
        void onClick(String imgVerificationCode);
    }

    private OnImgVerificationCodClickListener onImgVerificationCodClickListener;
    private OnBtnConfirmClickListener onBtnConfirmClickListener;
    private byte[] imgVerification;
    private String errorMessage;
    private ImageView iv_img_verification_code;
    private EditText et_img_verification_code;
    private TextView tv_img_verification_error;

    /**
     * Both setters return the fragment so they can be chained before show. A null listener makes
     * the matching tap do nothing.
     */
    public ImgVerificationCodeDialogFragment setOnImgVerificationCodClickListener(OnImgVerificationCodClickListener listener) {
        this.onImgVerificationCodClickListener = listener;
        return this;
    }

    public ImgVerificationCodeDialogFragment setOnBtnConfirmClickListener(OnBtnConfirmClickListener listener) {
        this.onBtnConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default dialog theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_img_verification_code, container, false);
        iv_img_verification_code = (ImageView) view.findViewById(R.id.iv_img_verification_code);
        et_img_verification_code = (EditText) view.findViewById(R.id.et_img_verification_code);
        tv_img_verification_error = (TextView) view.findViewById(R.id.tv_img_verification_error);
        iv_img_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgVerificationCodClickListener != null) {
                    onImgVerificationCodClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.tv_img_verification_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new attempt hides the previous error until the server answers again.
                setErrorMessage(null);
                if (onBtnConfirmClickListener != null) {
                    onBtnConfirmClickListener.onClick(et_img_verification_code.getText().toString().trim());
                }
            }
        });
        // Replays state handed in before the view existed, for example bytes passed to
        // setImgVerification before show().
        showImage();
        showError();
        return view;
    }

    /** Keeps the picture and, when the dialog is open, shows it at once with an empty input. */
    public void setImgVerification(byte[] imgVerification) {
        this.imgVerification = imgVerification;
        // The input is cleared only when a view exists; otherwise only the stored bytes change.
        if (et_img_verification_code != null) {
            et_img_verification_code.setText("");
        }
        showImage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        showError();
    }

    private void showImage() {
        if (iv_img_verification_code == null) {
            return;
        }
        // Null bytes blank the picture instead of leaving the previous one on screen.
        if (imgVerification == null) {
            iv_img_verification_code.setImageDrawable(null);
        } else {
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the picture blank.
            iv_img_verification_code.setImageBitmap(BitmapFactory.decodeByteArray(imgVerification, 0, imgVerification.length));
        }
    }

    private void showError() {
        if (tv_img_verification_error == null) {
            return;
        }
        tv_img_verification_error.setText(errorMessage);
        // GONE hides the line so it takes no space; an empty string is treated like null, so
        // setErrorMessage("") also hides it.
        tv_img_verification_error.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these nulled, later setImgVerification or setErrorMessage calls only update the
        // fields until onCreateView binds new views.
        iv_img_verification_code = null;
        et_img_verification_code = null;
        tv_img_verification_error = null;
    }
}

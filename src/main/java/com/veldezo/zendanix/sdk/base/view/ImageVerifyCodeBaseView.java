/*
 * Base for a view that shows a server-made image code and reads the code the user types.
 * resetImageVerifyCode stores the phone and service, builds request params from the common params
 * and sends the request. On success it decodes the base64 PNG into the subclass's image view; on
 * failure it shows the error as a toast. Subclasses supply the image view and the typed code.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.cmd.ResponseCmdGetVerifyCode;

public abstract class ImageVerifyCodeBaseView extends RelativeLayout {

    public ImageVerifyCodeBaseView(Context context) {
        super(context);
    }

    /**
     * Kept so that a later refresh, such as a tap on the image, can request again with the same
     * values.
     */
    protected String phone;
    protected String service;

    public ImageVerifyCodeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageVerifyCodeBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract ImageView getImageView();

    public abstract String getCode();

    public void resetImageVerifyCode(String phone, String service) {
        this.phone = phone;
        this.service = service;
        ResponseCmdGetVerifyCode.Params params = new ResponseCmdGetVerifyCode.Params();
        ValidatorUtils.fillCommonParams(CommonParams.create(getContext()), params);
        params.service = service;
        // The phone is only sent when it is non-empty. The service is always assigned, even when
        // it is null.
        if (!TextUtils.isEmpty(phone)) {
            params.phone = phone;
        }
        new ResponseCmdGetVerifyCode().execute(getContext(), params, new RequestCallback<String>() {
            @Override
            public void onFailure(int category, String errMsg, String data) {
                ToastUtil.showToast(getContext(), errMsg);
            }

            @Override
            public void onSuccess(String data, String extraMsg) {
                ImageView imageView = getImageView();
                if (imageView != null && data != null) {
                    // Strips the data-URI prefix so that only the base64 payload is decoded. Data
                    // without that prefix is decoded unchanged.
                    Bitmap bitmap = ImageUtil.base64ToBitmap(data.replace("data:image/png;base64,", ""));
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}

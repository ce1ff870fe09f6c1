/*
 * Base for request commands: a subclass names the endpoint, and its two type arguments name the
 * request and response beans. execute stores the context and calls request. request turns the
 * parameters into a string and hands it, with the URL, to a TcDataCall set up from this object's
 * fields and flags. A successful reply is turned back into R by parseResponse. Token, network and
 * progress view are read when request runs, so they must be set before execute.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.content.Context;
import android.net.Network;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.net.TcDataCall;
import com.veldezo.zendanix.sdk.base.view.ProgressView;

import java.lang.reflect.ParameterizedType;

/**
 * @param <P >Commond的请求参数对应的JavaBean
 * @param <R> Command的相应对应的JavaBean
 */
public abstract class BaseCommand<P, R> implements Command<P, R> {
    /**
     * Set by execute and read by request; calling request directly uses whatever context an
     * earlier execute left, initially null.
     */
    private Context context;
    private String token;
    private Network network;
    private ProgressView progressView;

    public static class BaseResult {
        public String message;
        public String code;
    }

    protected abstract String getUrl();

    public void setProgressView(ProgressView progressView) {
        this.progressView = progressView;
    }

    public ProgressView getProgressView() {
        return progressView;
    }

    /**
     * DataObject <=== result
     */
    @SuppressWarnings("unchecked")
    @Override
    public R parseResponse(String result) {
        R r = null;
        if (result != null) {
            // Takes the second type argument declared where the runtime class extends BaseCommand,
            // e.g. CmdSmsResult.Results for CmdSmsResult; a class whose direct superclass is not a
            // parameterized BaseCommand fails this cast.
            Class<R> responseClass = (Class<R>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            // String.class prints as "class java.lang.String", so String responses skip Gson and
            // are returned as received.
            if (responseClass.toString().endsWith("java.lang.String")) {
                r = responseClass.cast(result);
            } else {
                try {
                    r = new Gson().fromJson(result, responseClass);
                } catch (Exception e) {
                    // A reply Gson cannot map yields null, which the caller's onSuccess then
                    // receives.
                    r = null;
                    e.printStackTrace();
                }
            }

        }
        return r;
    }

    /**
     * 对TcDataCall的二次封装
     */
    public void execute(Context context, P params, final RequestCallback<R> callback) {
        // 保存上下文
        this.context = context;
        request(params, callback);
    }

    protected boolean isShowLoading() {
        return true;
    }


    /**
     * DataCommond如何封装数据，输出为一个json字符串，就如何处理数据
     */
    @Override
    public void request(P params, final RequestCallback<R> callback) {
        String data;
        // A String parameter is sent as it is; any other bean is serialized by Gson under its
        // @SerializedName keys.
        if (params instanceof String) {
            data = params.toString();
        } else {
            data = new Gson().toJson(params);
        }

        TcDataCall tcDataCall = new TcDataCall(context, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String errorMsg, String originData) {
                callback.onFailure(code, errorMsg, originData);

            }

            @Override
            public void onSuccess(String originData, String json) {
                // 数据按命令声明的结果类型解析
                R resultObject = parseResponse(originData);
                // The second reply argument is passed on unchanged next to the parsed object.
                callback.onSuccess(resultObject, json);
            }
        });
        tcDataCall.setNetwork(network);
        tcDataCall.setProgressView(progressView);
        tcDataCall.setToken(token);
        tcDataCall.setRetryable(isRetryable());
        tcDataCall.setJsonBody(isJsonBody());
        tcDataCall.setShowLoading(isShowLoading());
        // The URL and the body go out as a two-element array, URL first.
        tcDataCall.execute(new String[]{getUrl(), data});
    }

    protected boolean isJsonBody() {
        return false;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    protected boolean isRetryable() {
        return true;
    }

    public Context getContext() {
        return context;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}

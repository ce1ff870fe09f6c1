/*
 * Contract for commands: send typed parameters with a callback, and turn a reply string into F.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;

/**是命令的接口，其作用是对底层的数据访问提供统一的访问入口
 * P 请求参数的javabean
 * F 响应结果的javabean
 */
public interface Command<P, F> {
    void request(P params, RequestCallback<F> callback);

    F parseResponse(String result);
}

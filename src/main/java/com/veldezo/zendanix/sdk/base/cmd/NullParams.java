package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

/**
 * Request parameters of a command that sends no fields.
 */
@Keep
public class NullParams {
}

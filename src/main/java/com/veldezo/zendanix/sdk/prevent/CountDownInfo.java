/*
 * Serializable pair with a fixed serialVersionUID, so stored objects still read back as long as
 * both fields keep their names and types.
 */
package com.veldezo.zendanix.sdk.prevent;

import java.io.Serializable;

/**
 * Saved progress of one anti-addiction countdown, stored through ObjectStore under
 * coreUser + "_CountDownInfoNew" and read back by CountDownUtils.implementUpLoad.
 */
public class CountDownInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 上次上报返回的服务器时间
	public String serverTime;

	// 本次倒计时已经过的时长（毫秒）
	public long differTime;

	public CountDownInfo() {
	}
}

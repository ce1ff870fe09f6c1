/*
 * A serializable holder that pairs a click key with a content list, which MenuBar reads by
 * position. Both fields start null and are never checked here.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import java.io.Serializable;
import java.util.List;

/**
 * 悬浮菜单项：key 用于点击回调，content 第 0 项为文字，第 1 项为图片名
 */
public class MenuItem implements Serializable {

	private String key;
	private List<String> content;

	public MenuItem() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}
}

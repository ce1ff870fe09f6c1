/*
 * Callback that receives a selected text string through onSelected.
 */
package com.veldezo.zendanix.sdk.game.floatview.listener;

public interface TextListener {

	public void onSelected(String text);

}

/*
 * Keeps one process-wide registry of dialogs keyed by a string flag, so a dialog registered in one
 * place can be dismissed or dropped elsewhere by its flag. Every map operation locks on the map
 * itself, and getInstance uses double-checked locking on a volatile field so only one manager is
 * ever built.
 */
package com.veldezo.zendanix.sdk.base.dialog;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {
	private static volatile DialogManager instance;
	private Map<String, Dialog> dialogMap = new HashMap<String, Dialog>();

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	public void clearDialog() {
		if (dialogMap != null) {
			synchronized (dialogMap) {
				dialogMap.clear();
			}
		}
	}

	public void dismissAllDialog() {
		if (dialogMap != null) {
			synchronized (dialogMap) {
				for (Dialog dialog : dialogMap.values()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * Dismissing leaves the entry in the map; only removeDialog or clearDialog drops it.
	 */
	public void dismissDialog(String flag) {
		if (flag == null || dialogMap == null) {
			return;
		}
		synchronized (dialogMap) {
			Dialog dialog = dialogMap.get(flag);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * A second put with the same flag replaces the earlier dialog without dismissing it.
	 */
	public void putDialog(String flag, Dialog dialog) {
		if (flag == null || dialog == null || dialogMap == null) {
			return;
		}
		synchronized (dialogMap) {
			dialogMap.put(flag, dialog);
		}
	}

	public void removeDialog(String flag) {
		if (flag == null || dialogMap == null) {
			return;
		}
		synchronized (dialogMap) {
			dialogMap.remove(flag);
		}
	}
}

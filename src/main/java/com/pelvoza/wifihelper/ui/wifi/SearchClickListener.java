/*
 * Builds a fresh SearchEditorActionListener on each tap and calls it with IME_ACTION_SEARCH and a
 * null key event, which that listener must accept.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * The search button does what the keyboard's search action does.
 */
class SearchClickListener implements View.OnClickListener {
	private final AddAddressActivity activity;

	SearchClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new SearchEditorActionListener(activity).onEditorAction(activity.searchInput, EditorInfo.IME_ACTION_SEARCH, null);
	}
}

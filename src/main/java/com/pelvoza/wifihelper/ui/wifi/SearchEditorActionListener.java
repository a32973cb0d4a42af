/*
 * Runs a nearby POI search from AddAddressActivity's search box when the keyboard's search action
 * fires, using the typed text around the activity's point with a radius of 1000, then hides the
 * keyboard.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final AddAddressActivity activity;

	SearchEditorActionListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		// Editor actions other than search fall through untouched.
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			// drawable resource used for the search result icons
			this.activity.resultIconRes = R.drawable.poi_search_result;
			this.activity.search
					.poiSearchNearBy(this.activity.searchInput.getText()
							.toString(), this.activity.point, 1000);
			// Hiding is skipped when nothing has focus, since there is then no window token to
			// pass.
			if (this.activity.getCurrentFocus() != null) {
				InputMethodManager imm = ((InputMethodManager) this.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(this.activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Returning false leaves the action unconsumed, so the widget's default handling still
		// runs.
		return false;
	}
}

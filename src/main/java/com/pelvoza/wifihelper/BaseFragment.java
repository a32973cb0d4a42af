/*
 * Toasts a string resource, and does nothing once the fragment is detached.
 */
package com.pelvoza.wifihelper;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the main screen's fragments.
 */
public abstract class BaseFragment extends Fragment {

	public void showMessage(int stringRes) {
		// getActivity is null while detached, so a late callback shows nothing instead of failing.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), stringRes, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows a WifiInfo's shop name as the title and its location as the address line, with a single OK
 * button; each value falls back to the unknown-address string when null or empty.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvoza.http.network.WifiInfo;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.pelvoza.wifihelper.widgets.ButtonType;

public class WifiInfoDialog extends BaseDialog {

	private WifiInfo info;

	public WifiInfoDialog(Context context, int theme,
			WifiInfo info) {
		super(context, theme);
		// info must be non-null by the time onCreate runs, since both fields are read from it
		// there without a check.
		this.info = info;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ma_publish_dialog);
		setTitle(TextUtils.isEmpty(this.info.shopName) ? getStringRes(R.string.unknown_address)
				: this.info.shopName);
		setButtonText(ButtonType.CONFIRM, R.string.dlg_ok);
		((TextView) findViewById(R.id.poi_item_address))
				.setText(TextUtils.isEmpty(this.info.location) ? getStringRes(R.string.unknown_address) : this.info.location);
	}
	
	private String getStringRes(int rid) {
		return getContext().getString(rid);
	}
}

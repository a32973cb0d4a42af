/*
 * Binds scanned AccessPoint entries to Wi-Fi list rows, choosing per row the lock icon, the action
 * label and the signal level. A tap on the label goes through ConnectClickListener to the
 * AccessPointCallback set by setListener. setEnabled and setItems together decide whether any list
 * is shown, while the list given to the constructor is kept as is.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	private List items;
	/**
	 * Starts false, so setItems discards every list until setEnabled(true) is called.
	 */
	private boolean enabled;
	AccessPointCallback listener;
	private WifiManager wifiManager;

	public WifiListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
	}

	public void setListener(AccessPointCallback listener) {
		this.listener = listener;
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public AccessPoint getItemAt(int position) {
		// Out-of-range positions give null here instead of an exception, unlike getView, which
		// indexes the list directly.
		return (this.items == null) || (this.items.size() <= position) ? null
				: (AccessPoint) this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WifiListViewHolder holder;
		if (convertView == null) {
			holder = new WifiListViewHolder();
			convertView = this.inflater
					.inflate(R.layout.ma_wifi_list_item, parent, false);
			holder.signalIcon = ((ImageView) convertView
					.findViewById(R.id.list_item_signal));
			holder.ssid = ((TextView) convertView.findViewById(R.id.list_item_ssid));
			holder.lockIcon = ((ImageView) convertView
					.findViewById(R.id.list_item_signal_lock));
			holder.action = ((TextView) convertView
					.findViewById(R.id.list_item_action));
			holder.action.setOnClickListener(new ConnectClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (WifiListViewHolder) convertView.getTag();
		}
		AccessPoint accessPoint = (AccessPoint) this.items.get(position);
		// The access point rides on the label's tag so ConnectClickListener can read it back on a
		// tap.
		holder.action.setTag(R.id.tag_id_0, accessPoint);
		holder.ssid.setText(accessPoint.ssid);
		// Defaults are reset on every bind because recycled rows keep the state of the row they
		// showed before.
		holder.action.setText(R.string.wifi_action_connect);
		holder.lockIcon.setImageResource(R.drawable.ic_wifi_locked_signal_4);
		holder.lockIcon.setVisibility(View.VISIBLE);
		if (NetworkUtil.isCurrentNetwork(this.wifiManager, accessPoint.networkId)
				&& NetworkUtil.isWifiConnected(this.context)) {
			// this access point is the one currently connected
			holder.lockIcon
					.setImageResource(R.drawable.ic_wifi_unlocked_signal_4);
			holder.action.setText(R.string.wifi_action_connected);
		} else if (accessPoint.security == SecurityHelper.OPEN) {
			holder.lockIcon.setVisibility(View.GONE);
		} else {
			// The label text matters beyond display, since ConnectClickListener compares it with
			// the goto_connect string to set its flag. A secured network with a saved config and a
			// non-empty stored password switches back to the connect label and unlocked icon; with
			// no saved config, queryPassword is started and the label stays goto_connect for this
			// bind.
			holder.action.setText(R.string.wifi_action_goto_connect);
			if (accessPoint.mConfig != null) {
				accessPoint.loadPassword(this.context);
				if (!TextUtils.isEmpty(accessPoint.pwd)) {

					holder.lockIcon
							.setImageResource(R.drawable.ic_wifi_unlocked_signal_4);
					holder.action.setText(R.string.wifi_action_connect);

				}
			} else {
				accessPoint.queryPassword(this.context);
			}
		}
		// With 4 levels calculateSignalLevel yields 0 to 3, which the signal drawable takes as its
		// level.
		holder.signalIcon.getDrawable().setLevel(
				WifiManager.calculateSignalLevel(accessPoint.mRssi, 4));
		return convertView;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!this.enabled)
			setItems(null);
	}

	public void setItems(List items) {
		if (!this.enabled) {
			this.items = null;
		} else {
			this.items = items;
		}
		
		
		notifyDataSetChanged();
	}
	
	public List getItems() {
		return items;
	}
	
	public Object getItem(int position) {
		
		return getItemAt(position);
	}
}

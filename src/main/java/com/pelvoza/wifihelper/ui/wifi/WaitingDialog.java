/*
 * Shows a panel-themed connecting dialog with no confirm button, in which a marker view slides
 * repeatedly across an icon frame. onCreate sets up the content and registers the dialog as its
 * own show listener, so the animation starts only once the dialog is shown.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.pelvoza.wifihelper.widgets.ButtonType;

public class WaitingDialog extends BaseDialog implements DialogInterface.OnShowListener {

	public WaitingDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ma_waiting_dialog);
		setTitle(R.string.wifi_connect_status_connecting);
		setButtonVisibility(ButtonType.CONFIRM, View.GONE);
		setOnShowListener(this);
	}

	public void onShow(DialogInterface dialog) {
		View animeFrame = this.findViewById(R.id.wifi_connect_icon_frame);
		View from = this.findViewById(R.id.wifi_connect_icon_from);
		View marker = this.findViewById(R.id.wifi_connect_icon_anime_marker);
		// Sizes are read on show rather than in onCreate, where the views are not yet laid out and
		// report zero; for example a from view at left 300, a 200-wide frame and a 40-wide marker
		// give a shift of 60.
		float tranX = from.getLeft() - animeFrame.getWidth() - marker.getWidth();
		TranslateAnimation animation = new TranslateAnimation(0,
				tranX, 0, 0);
		animation.setDuration(1500);
		// The marker moves until the dialog goes away.
		animation.setRepeatCount(Animation.INFINITE);
		marker.startAnimation(animation);
	}

}

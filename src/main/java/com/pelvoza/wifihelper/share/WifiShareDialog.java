/*
 * Gets the social service for the "com.umeng.share" descriptor, sets the text and posts it to
 * every platform the service's enum lists. Each completion is answered with a toast.
 */
package com.pelvoza.wifihelper.share;

import android.app.Activity;
import android.widget.Toast;

import com.pelvoza.wifihelper.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Posts a text through the social-sharing service to the platforms it offers and tells the user
 * when it went out. info is the "?ssid=…&pwd=…" query of a shared network ("" otherwise); the
 * service's posts carry no link, so it is only kept with the dialog.
 */
public class WifiShareDialog {
	final Activity activity;
	final String info;

	public WifiShareDialog(Activity activity, String info) {
		this.activity = activity;
		this.info = info;
	}

	/**
	 * Uses the activity passed here, not the field, both for the post and for the toast.
	 */
	public void show(final Activity activity, String content) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		service.setShareContent(content);
		// SHARE_MEDIA.values() is every constant of that enum, so the caller chooses no platform.
		service.postShareMulti(activity, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// Status 200 counts as sent; any other status shows the not-sent text.
				Toast.makeText(activity, status == 200 ? R.string.share_sent : R.string.share_not_sent,
						Toast.LENGTH_SHORT).show();
			}
		}, SHARE_MEDIA.values());
	}
}

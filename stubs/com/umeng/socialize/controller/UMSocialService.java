// Stands in for the Umeng social SDK's service (com.umeng.socialize.controller.UMSocialService):
// a plain stand-in whose sign-in always succeeds and whose posts answer 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Signs in to a platform and posts the content set on it. Answers come on the main thread after
 * onStart, as from a network call.
 */
public class UMSocialService {
	/** The content of the last post made through any service. */
	public static volatile String lastPostedContent;

	private final SocializeConfig config = new SocializeConfig();
	private final Handler main = new Handler(Looper.getMainLooper());
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	/** Signs in (the sign-in is kept until removed through UMInfoAgent). */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		main.post(new Runnable() {
			@Override
			public void run() {
				UMInfoAgent.setOauthed(context, platform);
				listener.onComplete(new Bundle(), platform);
			}
		});
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	/**
	 * Ignores the image, so posts carry only the text; Umeng's service attaches the image to the
	 * post.
	 */
	public void setShareImage(UMImage image) {
	}

	/** Posts the content to each platform; each answers status 200. */
	public void postShareMulti(Context context, final SocializeListeners.SnsPostListener listener,
			final SHARE_MEDIA... platforms) {
		final String content = shareContent;
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				lastPostedContent = content;
				for (SHARE_MEDIA platform : platforms) {
					listener.onComplete(platform, 200, new SocializeEntity());
				}
			}
		});
	}
}

// Stands in for the Umeng social SDK's service settings (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * A service's settings; the stand-in has no share panel, so it keeps no platforms.
 */
public class SocializeConfig {
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	/** The stand-in signs in without another screen, so no request code has a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

// Stands in for the Umeng social SDK's service settings (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * A service's settings: the platforms its share panel offers.
 */
public class SocializeConfig {
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	/** The stand-in signs in without another screen, so no request code has a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

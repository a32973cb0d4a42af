// Stands in for the Umeng social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

/**
 * Platforms a post or a sign-in can go to.
 */
public enum SHARE_MEDIA {
	/**
	 * Only SINA is defined here; Umeng's enum lists many more platforms.
	 */
	SINA
}

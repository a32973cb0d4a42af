// Stands in for the Umeng social SDK's single-sign-on handler (com.umeng.socialize.controller.UMSsoHandler).
package com.umeng.socialize.controller;

import android.content.Intent;

/**
 * Takes the result of a sign-in screen.
 */
public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

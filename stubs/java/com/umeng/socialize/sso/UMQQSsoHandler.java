// Stand-in for Umeng social sign-in (not served by any registry): QQ's single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}

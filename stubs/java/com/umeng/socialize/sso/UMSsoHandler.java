// Stand-in for Umeng social sign-in (not served by any registry): a platform's single sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

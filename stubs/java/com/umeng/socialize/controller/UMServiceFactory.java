// Stand-in for Umeng social sign-in (not served by any registry): hands out the sign-in service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}

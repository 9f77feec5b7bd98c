// Stand-in for Umeng social sign-in (not served by any registry): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ
}

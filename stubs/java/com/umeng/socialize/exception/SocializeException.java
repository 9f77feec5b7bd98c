// Stand-in for Umeng social sign-in (not served by any registry): its error.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}

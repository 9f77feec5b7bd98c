/*
 * Sends a GET request that asks the server to credit the signed-in user with 5 stones for the
 * given type. It shows a short toast only when the HTTP status is 200 and the reply's code is "1".
 * Nothing is returned to the caller, and a malformed reply only prints a stack trace.
 */
package com.quavetor.publicclass;

import com.quavetor.globle.Contants;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 增加石头币
 * 
 */
public class AddStb {

	/**
	 * Does nothing unless UserUtil.checkUserId passes; the callback keeps activit to show the
	 * toast, so that activity is referenced until the reply arrives.
	 */
	public static void add(final Activity activit, int type) {

		if (UserUtil.checkUserId(activit)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", XQApplication.userid);
			params.put("type", "" + type);
			params.put("stone", "5");

			client.get(Contants.PHOTO_URL + "/XqUserAPI/getOtherStoneNum", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					if (response != null) {
						try {
							// response.get throws JSONException when the code key is absent, and
							// the catch below swallows it.
							String code = response.get("code").toString();
							if (statusCode == 200) {
								if ("1".equals(code)) {
									Toast.makeText(activit, "+5个石头币", Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}
			});
		}
	}

}

// Stand-in for the Alipay payment SDK (not served by any registry). Billing is not rebuilt: a payment answers
// "not paid" (resultStatus 6001, cancelled) unless a test's own call to setPaying(true) lets it pay. When it pays
// it does what the payment service does: it calls the order's notify_url on the backend with the order's
// out_trade_no and total_fee, then answers resultStatus 9000 where the backend took the payment (code 1).
package com.alipay.sdk.app;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paying;

	/**
	 * The activity is ignored in this stub, while the Alipay SDK shows its payment screens in it.
	 */
	public PayTask(Activity activity) {
	}

	/** Only a test calls this. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public String pay(String orderInfo) {
		if (!paying) {
			return "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		try {
			String notifyUrl = field(orderInfo, "notify_url");
			String query = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl
					+ (notifyUrl.contains("?") ? "&" : "?") + query).openConnection();
			InputStream in = connection.getInputStream();
			String answer = new String(in.readAllBytes(), "UTF-8");
			in.close();
			if (connection.getResponseCode() != 200 || !"1".equals(new JSONObject(answer).optString("code"))) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}

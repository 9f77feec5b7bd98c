/*
 * Builds an order string from a PayInfo plus the order id and notify URL fixed at construction. It
 * hands that string to the Alipay SDK's PayTask on a new thread. It then posts the SDK's raw
 * result string to the handler with what=SDK_PAY_FLAG, in the form PayResult parses.
 */
package com.quavetor.utils.alipay;

import java.util.Locale;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：由PayInfo和订单号生成订单信息，在子线程中交给支付宝SDK，
 * 把SDK的原始结果以 what=1 发给handler
 */
public class Alipay {
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;

	private final Handler handler;
	private final String notifyUrl;
	private final String orderId;
	private final Activity activity;

	public Alipay(Handler handler, String notifyUrl, String orderId, Activity activity) {
		this.handler = handler;
		this.notifyUrl = notifyUrl;
		this.orderId = orderId;
		this.activity = activity;
	}

	public void pay(PayInfo payInfo) {
		final String orderInfo = getOrderInfo(payInfo);
		// PayTask.pay blocks until payment ends, so it runs off the calling thread; the handler
		// delivers the result on its own looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	String getOrderInfo(PayInfo payInfo) {
		// The fields are quoted key=value pairs joined by '&'. total_fee is price × rate with two
		// decimals, formatted under Locale.US so the separator is a dot; for example, 9.9 × 3
		// gives "29.70".
		return "out_trade_no=\"" + orderId + "\"" + "&subject=\"" + payInfo.getName() + "\"" + "&body=\""
				+ payInfo.getDesc() + "\"" + "&total_fee=\""
				+ String.format(Locale.US, "%.2f", payInfo.getPrice() * payInfo.getRate()) + "\""
				+ "&notify_url=\"" + notifyUrl + "\"" + "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}

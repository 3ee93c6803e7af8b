/*
 * Builds an order string for the payment SDK and runs PayTask.pay on a new thread, since that call
 * blocks until payment ends. It posts the raw result string to the caller's handler, which can
 * pass it to isSuccess.
 */
package com.albetia.wineeasy.alipay.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：结果以 what 10000、obj 为结果字符串发给 handler
 */
public class AlipayTools {
	public static void pay(final Activity activity, final Handler handler,
			String subject, String body, String price, String orderNo) {
		// unsigned: the merchant's partner id and key are not part of the project
		final String orderInfo = "partner=\"\"&seller_id=\"\"&out_trade_no=\""
				+ orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price
				+ "\"&notify_url=\"http://api.shop.example/alipaynotify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// The message is delivered on the handler's own looper thread, so the caller reads the
		// result there, not on this worker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = handler.obtainMessage();
				msg.what = 10000;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 仅 resultStatus 为 9000 时支付成功 */
	public static boolean isSuccess(String result) {
		// A null-safe substring test over the raw result text. The status must appear in exactly
		// this braced form.
		return result != null && result.contains("resultStatus={9000}");
	}
}

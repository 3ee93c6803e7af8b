// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK jar is not part of the project).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Answers every payment as cancelled by the user (unpaid); only a test may set another status.
 */
public class PayTask {
	private static volatile String testResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer ("9000" = paid). */
	public static void setTestResultStatus(String status) {
		testResultStatus = status;
	}

	/**
	 * Opens no payment screen and ignores isShowPayLoading, unlike the SDK's pay.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = testResultStatus;
		return "resultStatus={" + status + "};memo={"
				+ ("9000".equals(status) ? "" : "cancelled") + "};result={"
				+ ("9000".equals(status) ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}

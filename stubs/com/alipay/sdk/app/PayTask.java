// Stand-in for the Alipay SDK's payment call: answers unpaid (6001) unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={未付款};result={}";
	private static volatile String nextResult;

	public PayTask(Activity activity) {
	}

	/** For tests: the answer of the next pay call only (e.g. "resultStatus={9000};memo={};result={...}"). */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	/** Answers at once and charges nothing; callers run it off the main thread as with the real call. */
	public String pay(String orderInfo) {
		String result = nextResult;
		nextResult = null;
		return result != null ? result : UNPAID;
	}
}

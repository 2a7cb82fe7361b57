/*
 * Parses key={value} segments of a result string and keeps only resultStatus and result. Both stay
 * empty when a key is missing or the input is null.
 */
package com.lz.liutuan.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果,格式 resultStatus={..};memo={..};result={..}
 */
public class Result {

	private String resultStatus = "";
	private String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The lazy .*? and the lookahead end a value at the first } that is followed by ; or the
		// end of text, so resultStatus={1};memo={x};result={ok} gives "1" and "ok".
		Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Holder for a request that carries only a mobile number; both fields are public and set by the
 * caller.
 */
package com.lz.liutuan.android.http.service.param;

public class PhoneCodeParam {
	public String act;
	public String mobile;
}

// Stand-in for the Tencent QQ SDK's error (the stand-in's sign-in never fails, so it never makes one).
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}

/*
 * Converts text to and from standard Base64, using UTF-8 bytes in both directions.
 */
package com.lz.liutuan.android.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 编解码(UTF-8 文本)
 */
public class Base64Coder {

	public static String encodeString(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	// 非法输入抛出 IllegalArgumentException
	public static String decodeString(String s) {
		// Trimming lets leading or trailing whitespace and newlines pass the strict decoder.
		return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
	}
}

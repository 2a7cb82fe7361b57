/*
 * Request fields for paying order id from the account balance; account_money is held as a string.
 */
package com.lz.liutuan.android.http.service.param;

public class OrderPayByUserMoneyParam {
	public String act;
	public long id;
	public String email;
	public String pwd;
	public String account_money;
}

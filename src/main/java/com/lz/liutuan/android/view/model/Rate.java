/*
 * One review, holding its content, the author name, the creation time as a string and an int point
 * score, all set by the constructor.
 */
package com.lz.liutuan.android.view.model;

/**
 * 评价
 */
public class Rate {
	public long id;
	public String content;// 评价内容
	public String user_name;// 用户名
	public String create_time;// 评价时间
	public int point;// 评分

	public Rate(long id, String content, String user_name, String create_time,
			int point) {
		super();
		this.id = id;
		this.content = content;
		this.user_name = user_name;
		this.create_time = create_time;
		this.point = point;
	}
}

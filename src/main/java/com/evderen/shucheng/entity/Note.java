/*
 * Plain bean for one reading note; id, text and modification time are all kept as strings, each
 * with one getter and one setter.
 */
package com.evderen.shucheng.entity;

/**
 * 读书笔记（ecity_userdata_favorites 中 contentstype 为 3 的一行）
 */
public class Note {

	private String id;// 记录id
	private String content;// 笔记内容
	private String time;// 修改时间 yyyy-MM-dd HH:mm:ss

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

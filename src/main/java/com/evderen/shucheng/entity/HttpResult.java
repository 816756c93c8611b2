package com.evderen.shucheng.entity;

/**
 * 账号、购物车、评论等接口的简单返回结果：{code, msg, datas}
 * code 200 为成功；msg 为出错提示；datas 为服务器的文字说明。
 */
public class HttpResult {

	private int code;
	private String msg;
	private String datas;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getDatas() {
		return datas;
	}
}

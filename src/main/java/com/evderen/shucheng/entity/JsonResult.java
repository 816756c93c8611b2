/*
 * Generic wrapper for a server reply: a status code, a modify time and a typed payload in datas.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

/**基本Json结果
 */
public class JsonResult<T> implements Serializable{
	private static final long serialVersionUID = 961714421339251556L;
	
	public int code;//错误代码，200为成功
	public String modifyTime;//修改时间
	public T datas;//数据结果

	@Override
	public String toString() {
		return "JsonResult [code=" + code + ", modifyTime=" + modifyTime
				+ ", datas=" + datas + "]";
	}
	
	public boolean isSuccess(){
		return 200 == code;
	}
	
	/**
	 * Example: code 200 with null datas passes isSuccess but fails here; code 404 fails both.
	 */
	public boolean isSuccessAndHasData(){
		return isSuccess() && datas != null;
	}

}

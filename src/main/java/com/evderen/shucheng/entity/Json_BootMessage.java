package com.evderen.shucheng.entity;

import java.io.Serializable;

/**
 * 启动消息
 * buttontext 与 buttontype 都以逗号分隔，一一对应（buttontype 为 "2" 时是升级按钮）；
 * canignore 为 "0" 时不显示“不再提示”。
 */
public class Json_BootMessage implements Serializable {

	private static final long serialVersionUID = 6092418846107517212L;

	public String id;
	public String content;
	public String buttontext;
	public String buttontype;
	public String canignore;
}

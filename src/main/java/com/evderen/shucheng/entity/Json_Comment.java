/*
 * Holds one book comment with every value as a string behind getters and setters. Two getters
 * derive values: getTypes reports whether the comment has text, and getDevicetype turns a device
 * code into a display name and stores that name back in the field, so later reads, including
 * toString, see the name rather than the code.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

public class Json_Comment implements Serializable {
	private static final long serialVersionUID = -2878495274996731755L;
	// id
	private String id;
	
	// 图书id
	private String ebooksid;
	
	// 用户名
	private String username;
	
	// 星级
	private String point;
	
	// 标题
	private String title;
	
	// 内容
	private String content;
	
	// 评论时间
	private String commenttime;
	
	// 评论数量
	private String replycount;
	
	// 好评数量
	private String goodcount;
	
	// 设备类型
	private String devicetype;
	
	// 评论ID
	private String commentid;
	
	// 是否已对此评论评分
	private String hasgood;
	public String getHasgood(){
		return hasgood;
	}
	public String getTypes(){
		// Returns "0" only when content is non-null and not empty; null or "" gives "1".
		if(content!= null && (content==null ||!content.equals(""))) return "0";
		else	return "1";
	}
	public void setHasgood(String hasgood){
		
		this.hasgood=hasgood;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getReplycount() {
		return replycount;
	}
	
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	
	public String getGoodcount() {
		return goodcount;
	}
	
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}
	
	public String getDevicetype() {
		// A null type is replaced by "Andriod" and kept in the field.
		if(devicetype==null) {
			devicetype="Andriod";
			return devicetype;
		}
		// Codes map "1-2" to iPhone, "1-1" to iPad, and "2-1" or "2-2" to "Andriod"; other values
		// come back unchanged. Since the mapped name overwrites the code, a later call finds no
		// match and returns the name as is.
		if(devicetype.equals("1-2"))devicetype="iPhone";
		if(devicetype.equals("1-1"))devicetype="iPad";
		if(devicetype.equals("2-2") || devicetype.equals("2-1"))devicetype="Andriod";
		return devicetype;
	}
	
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getEbooksid() {
		return ebooksid;
	}
	
	public void setEbooksid(String ebooksid) {
		this.ebooksid = ebooksid;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPoint() {
		return point;
	}
	
	public void setPoint(String point) {
		this.point = point;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getCommenttime() {
		return commenttime;
	}
	
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	/**
	 * Prints the raw devicetype field, which still shows the code until getDevicetype has been
	 * called.
	 */
	@Override
	public String toString() {
		return "Comment [id=" + id + ", ebooksid=" + ebooksid + ", username="
				+ username + ", point=" + point + ", title=" + title
				+ ", content=" + content + ", commenttime=" + commenttime
				+ ", replycount=" + replycount + ", goodcount=" + goodcount
				+ ", devicetype=" + devicetype + ", commentid=" + commentid
				+ ", hasgood=" + hasgood + "]";
	}
	
	
}

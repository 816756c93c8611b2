/*
 * Holds one topic record as plain string fields with getters and setters, and adapts it to
 * ResultBase so that topics and brands can be handled through one interface. The ResultBase
 * methods read back the stored fields: the logo URL serves as the portrait image, and name, detail
 * and id pass straight through. There is no landscape image. getDataTypes returns the constant 1,
 * which tells a topic apart from a Result_Brand, whose type is 2. Every field is a String,
 * including the leaf flag and the times, and nothing here parses them.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

/**
 * 专题
 */
public class Json_Special implements ResultBase,Serializable {
	
	private static final long serialVersionUID = 6516141512472107746L;

	private String code;
	private String detail;
	private String id;
	private String isleaf;
	private String logomodifytime;
	private String logourl;
	private String modifytime;
	private String name;
	private String parentid;
	private String prefix;
	private String relationshipstate;

	
	/**
	 * The output is labelled Result_Special and includes spsorts, so all twelve fields appear.
	 */
	public String toString() {
		return "Result_Special [code=" + code + ", detail=" + detail + ", id="
				+ id + ", isleaf=" + isleaf + ", logomodifytime="
				+ logomodifytime + ", logourl=" + logourl + ", modifytime="
				+ modifytime + ", name=" + name + ", parentid=" + parentid
				+ ", prefix=" + prefix + ", relationshipstate="
				+ relationshipstate + ", spsorts=" + spsorts + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/** 
	 * 说明
	 */
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/** 
	 * true 表示叶子节点，无子节点。
	 * false 表示非叶子节点，有子分类。
	 */
	public String getIsleaf() {
		return isleaf;
	}
	public void setIsleaf(String isleaf) {
		this.isleaf = isleaf;
	}
	public String getLogomodifytime() {
		return logomodifytime;
	}
	public void setLogomodifytime(String logomodifytime) {
		this.logomodifytime = logomodifytime;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	/**
	 * 最后修改时间
	 */
	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 父类id
	 */
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getRelationshipstate() {
		return relationshipstate;
	}
	public void setRelationshipstate(String relationshipstate) {
		this.relationshipstate = relationshipstate;
	}
	private String spsorts;
	public String getSpsorts() {
		return spsorts;
	}
	public void setSpsorts(String spsorts) {
		this.spsorts = spsorts;
	}

	/**
	 * Instance constant returned by getDataTypes; the value 1 marks a topic, against 2 for
	 * Result_Brand.
	 */
	private final int SPECIAL_FOCUS=1;

	@Override
	public int getDataTypes() {
		return SPECIAL_FOCUS;
	}
	@Override
	public String getPImageUrl() {
		return getLogourl();
	}
	@Override
	public String getLImageUrl() {
		// Topics carry only one logo, so the landscape image is always null and callers must
		// handle a null here.
		return null;
	}
	@Override
	public String getNameUrl() {
		return getName();
	}
	@Override
	public String getDetailUrl() {
		return getDetail();
	}
	@Override
	public String getIdUrl() {
		return getId();
	}
}

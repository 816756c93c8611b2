/*
 * Holds one brand record as string fields and presents it through ResultBase alongside topics. The
 * logo URL serves as the portrait image, and name and id pass straight through. Brands have no
 * landscape image and no detail, so both of those methods return null. getDataTypes reports 2,
 * which separates brands from Json_Special items of type 1.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

/**
 * 品牌
 */
public class Result_Brand implements ResultBase,Serializable {

	private static final long serialVersionUID = -5362657029609600311L;

	public Result_Brand() {
	}


	private String code;
	private String id;
	/**
	 * The grant flag is stored as text; nothing here converts it to a boolean.
	 */
	private String isgranted;
	private String logomodifytime;
	private String logourl;
	private String modifytime;
	private String name;


	public String toString() {
		return "Result_Brand [code=" + code + ", id=" + id + ", isgranted="
				+ isgranted + ", logomodifytime=" + logomodifytime
				+ ", logourl=" + logourl + ", modifytime=" + modifytime
				+ ", name=" + name + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * true表示是经过授权的合作单位
	 * false表示未经过授权
	 */
	public String getIsgranted() {
		return isgranted;
	}
	public void setIsgranted(String isgranted) {
		this.isgranted = isgranted;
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
	 * Value 2 reported by getDataTypes for every brand; because it is static, all instances share
	 * it.
	 */
	private static int COOPERATION_AGENCY = 2;

	@Override
	public String getPImageUrl() {
		return getLogourl();
	}
	
	@Override
	public String getLImageUrl() {
		return null;
	}
	
	@Override
	public int getDataTypes() {
		return COOPERATION_AGENCY ;
	}
	@Override
	public String getNameUrl() {
		return getName();
	}
	/**
	 * Brands carry no detail field, so callers must expect null here.
	 */
	@Override
	public String getDetailUrl() {
		return null;
	}
	@Override
	public String getIdUrl() {
		return getId();
	}

}

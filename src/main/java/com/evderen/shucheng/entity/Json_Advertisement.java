/*
 * Holds one advertisement record, every field a string, and presents it through ResultBase so ad
 * entries can be handled alongside other results. Every field is public and also has a plain
 * getter and setter over the same field, so either path reads and writes the same value. The
 * ResultBase methods report a fixed type of -1 and map the record's own text fields to the image
 * and id slots, while the name and detail slots return null.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

public class Json_Advertisement implements Serializable, ResultBase{
	/**
	 * A fixed serialVersionUID keeps the serialized identity stable across edits to the class;
	 * changing it makes streams written under the old value unreadable.
	 */
	private static final long serialVersionUID = -3330798503057750709L;
	/**
	 * Type code returned by getDataTypes for every advertisement, whatever datatype or types hold.
	 */
	private static final int AD = -1;//广告类型

	public String appplot;//新P图URL
	public String belongto;//从属于 
	public String datasource;//数据源 
	public String datatype;//数据类型 
	public String description;//描述
	/**
	 * Start and end times stay raw strings; nothing in this class parses or compares them.
	 */
	public String endtime;//结束时间
	public String hashcode;//信息唯一标示 
	public String id;//id
	public String isadvertise;//是否广告
	public String items;//范围数目
	public String linkdata;//资源ID
	public String ltextinfomodifytime;//大字版文字描述修改时间
	public String ltextinfor;//大字版文字描述
	public String modifytime;//修改时间
	public String occode;//Occode
	public String ptextinfomodifytime;//小字版文字描述修改时间
	public String ptextinfor;//小字版文字描述
	public String relationshipstate;//关系状态
	public String release;//发布
	public String showarea;//显示区域
	public String showtime;//显示时间
	public String showtype;//显示状态
	public String siteurl;//网站URL
	public String sorts;//排序
	public String starttime;//开始时间
	public String title;//广告标题
	public String types;//类型

	/**
	 * Lists every field by name; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "Advertisement [appplot=" + appplot + ", belongto=" + belongto
				+ ", datasource=" + datasource + ", datatype=" + datatype
				+ ", description=" + description + ", endtime=" + endtime
				+ ", hashcode=" + hashcode + ", id=" + id + ", isadvertise="
				+ isadvertise + ", items=" + items + ", linkdata=" + linkdata
				+ ", ltextinfomodifytime=" + ltextinfomodifytime
				+ ", ltextinfor=" + ltextinfor + ", modifytime=" + modifytime
				+ ", occode=" + occode + ", ptextinfomodifytime="
				+ ptextinfomodifytime + ", ptextinfor=" + ptextinfor
				+ ", relationshipstate=" + relationshipstate + ", release="
				+ release + ", showarea=" + showarea + ", showtime=" + showtime
				+ ", showtype=" + showtype + ", siteurl=" + siteurl + ", sorts="
				+ sorts + ", starttime=" + starttime + ", title=" + title
				+ ", types=" + types + "]";
	}
	/**
	 * The accessors below read and write the public fields directly with no checks or conversion,
	 * so a null passed to a setter stays null.
	 */
	public String getAppplot() {
		return appplot;
	}
	public void setAppplot(String appplot) {
		this.appplot = appplot;
	}
	public String getBelongto() {
		return belongto;
	}
	public void setBelongto(String belongto) {
		this.belongto = belongto;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getHashcode() {
		return hashcode;
	}
	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsadvertise() {
		return isadvertise;
	}
	public void setIsadvertise(String isadvertise) {
		this.isadvertise = isadvertise;
	}
	public String getItems() {
		return items;
	}
	public void setItems(String items) {
		this.items = items;
	}
	public String getLinkdata() {
		return linkdata;
	}
	public void setLinkdata(String linkdata) {
		this.linkdata = linkdata;
	}
	public String getLtextinfomodifytime() {
		return ltextinfomodifytime;
	}
	public void setLtextinfomodifytime(String ltextinfomodifytime) {
		this.ltextinfomodifytime = ltextinfomodifytime;
	}
	public String getLtextinfor() {
		return ltextinfor;
	}
	public void setLtextinfor(String ltextinfor) {
		this.ltextinfor = ltextinfor;
	}
	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public String getOccode() {
		return occode;
	}
	public void setOccode(String occode) {
		this.occode = occode;
	}
	public String getPtextinfomodifytime() {
		return ptextinfomodifytime;
	}
	public void setPtextinfomodifytime(String ptextinfomodifytime) {
		this.ptextinfomodifytime = ptextinfomodifytime;
	}
	public String getPtextinfor() {
		return ptextinfor;
	}
	public void setPtextinfor(String ptextinfor) {
		this.ptextinfor = ptextinfor;
	}
	public String getRelationshipstate() {
		return relationshipstate;
	}
	public void setRelationshipstate(String relationshipstate) {
		this.relationshipstate = relationshipstate;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public String getShowarea() {
		return showarea;
	}
	public void setShowarea(String showarea) {
		this.showarea = showarea;
	}
	public String getShowtime() {
		return showtime;
	}
	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}
	public String getShowtype() {
		return showtype;
	}
	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}
	public String getSiteurl() {
		return siteurl;
	}
	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}
	public String getSorts() {
		return sorts;
	}
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}

	/**数据类型
	 * 广告固定为-1
	 */
	@Override
	public int getDataTypes() {
		return AD;//广告
	}
	/**
	 * The P image slot is filled from ptextinfor and the L slot from ltextinfor, not from appplot,
	 * so callers loading images get whatever those two strings hold.
	 */
	@Override
	public String getPImageUrl() {
		return getPtextinfor();
	}
	@Override
	public String getLImageUrl() {
		return getLtextinfor();
	}
	/**
	 * An ad has no name or detail URL: both return null, so callers must handle null before
	 * loading either.
	 */
	@Override
	public String getNameUrl() {
		return null;
	}
	@Override
	public String getDetailUrl() {
		return null;
	}
	/**
	 * The id slot returns the ad's id field unchanged; it is null until set.
	 */
	@Override
	public String getIdUrl() {
		return getId();
	}
	
	
}

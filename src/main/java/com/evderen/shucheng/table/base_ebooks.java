/*
 * Maps one e-book row for ORMLite. Each @DatabaseField field becomes a column named after the
 * field, in a table named base_ebooks (the lowercased class name, since no tableName is given),
 * keyed by the string id. Every column is a String, including page counts, sizes, counters, prices
 * and times, so any parsing or arithmetic happens in callers. The get/set pairs read and write the
 * same fields with no conversion, so writing a public field directly has the same effect as
 * calling its setter.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 电子书
 *
 */
@DatabaseTable
public class base_ebooks {
    /**
     * 主键
     */
    @DatabaseField(id = true)
    public String id;

    /** 书名  */
    @DatabaseField
    public String name;
    /**
     * Holds whatever text is assigned; a null value is written as SQL NULL on create or update.
     */
    @DatabaseField
    public String serieid;
    /** 编号  */
    @DatabaseField
    public String code;
    
    /** 用户ID */
    @DatabaseField
	public String userid;
    
	/** 水印 */
    @DatabaseField
	public String watermark;
	
	/** 发行类型 */
    @DatabaseField
	public String types;
	
	/** 发行时间 */
    @DatabaseField
	public String publishdate;
    
    @DatabaseField
	public String address;

    /**
     * Page count kept as text. Compared as strings, counts order by character, so "9" sorts after
     * "10". Parse with Integer.parseInt before comparing or adding, and expect
     * NumberFormatException on empty or non-numeric text.
     */
    @DatabaseField
	public String totalpage;
	
    /**
     * Nothing here relates this value to totalpage; each is set independently.
     */
    @DatabaseField
	public String validpage;
	
    /**
     * First of three URL columns (iconzipurl, hdzipurl, hzzipurl), each with a size column of
     * matching prefix below. The setters write them independently, so updating a URL without its
     * size leaves the pair out of step.
     */
    @DatabaseField
	public String iconzipurl;

    @DatabaseField
	public String logourl;
	
    @DatabaseField
	public String hdzipurl;
	
    @DatabaseField
	public String hzzipurl;
	
    /**
     * Sizes are text, so summing them needs parsing first: "12" + "30" concatenates to "1230",
     * whereas Long.parseLong on each gives 42.
     */
    @DatabaseField
	public String iconzipsize;
	
    @DatabaseField
	public String hdzipsize;
	
    @DatabaseField
	public String hzzipsize;
	
    /**
     * Modification times are text with no parsing here, so whether string comparison matches time
     * order depends on the format callers store. As text, "9:00" compares after "10:00".
     */
    @DatabaseField
	public String modifytime;
	
    @DatabaseField
	public String logomodifytime;
	
    @DatabaseField
	public String ebooksmodifytime;
	
    /**
     * Counter as text. To add one, parse, increment and store back: "41" becomes 41, then 42, then
     * "42". Appending 1 to the string instead would give "411".
     */
    @DatabaseField
	public String clickcounter;
	
    @DatabaseField
	public String dlcounter;
	
	/** 下载量 */
    @DatabaseField
	private String pv;
	
	/**
	 * Flag held as text rather than boolean, so checks are string comparisons. Calling equals on a
	 * null field throws NullPointerException, so put the constant on the left.
	 */
	@DatabaseField
	public String isfree;
	/** 价格 */
	@DatabaseField
	public String price;
	/** 限时特价 */
	@DatabaseField
	public String eprice;
	/** 限时价格 */
	@DatabaseField
	public String fprice;
	/** 限免特价 */
	@DatabaseField
	public String efprice;
	@DatabaseField
	public String shoplist;
	/** 阅读比例 */
	@DatabaseField
	public String freepercent;
	/** 是否显示 */
	@DatabaseField
	public String isshow;
	
	/**
	 * base_authors, base_chronology and base_dynasty each have a column of the same name, but each
	 * table keeps its own value and nothing here links them.
	 */
	@DatabaseField
	public String relationshipstate;
	
	@DatabaseField
	public String level;
	@DatabaseField
	public String shortaddress;
	/**
	 * base_dynasty uses this same name, while base_authors names its column pinyingname; code
	 * reading several tables must use each name as it stands.
	 */
	@DatabaseField
	public String pinyinname;
	@DatabaseField
	public String auttime;
	/** 制作单位id  */
	@DatabaseField
	public String companyid;
	/** 制作单位名称  */
	@DatabaseField
	public String companyname;
	/** 作者名称  */
	@DatabaseField
	public String authorname;
	/** 作者ID  */
	@DatabaseField
	public String authorid;
	/** 是否可以反向阅读  */
	@DatabaseField
	public String reverseread;
	/** 管理员 */
	@DatabaseField
	public String isgranted;
	/** 是否编辑合成 */
	@DatabaseField
	public String compile;
	@DatabaseField
	public String hasheadpage;
	/**
	 * Text keeps leading zeros and hyphens that a numeric column would lose; "0123" would come
	 * back as 123 from an integer type.
	 */
	@DatabaseField
	public String isbnnumber;
	/**
	 * Stored as text, so ordering a query on this column sorts by character, and "10" precedes
	 * "9".
	 */
	@DatabaseField
	public String sorts;
	/** 限时免费开始时间 */
	@DatabaseField
	public String freestarttime;
	/** 限时免费结束时间 */
	@DatabaseField
	public String freeendtime;
	@DatabaseField
	public String haspaperbook;
	/**
	 * Text keeps a leading '+' or zero that a numeric type would drop.
	 */
	@DatabaseField
	public String paperbooktel;
	@DatabaseField
	public String paperbookseller;
	@DatabaseField
	public String recommendedlevel;
	/** 关键字 */
	@DatabaseField
	public String keywords;
	/**
	 * The column name comes from the field name as written, and base_authors uses the same name.
	 * Renaming the field here would make ORMLite look for a different column in databases already
	 * created.
	 */
	@DatabaseField
	public String addtionalname;
	/** 多语言 */
	@DatabaseField
	public String languagetype;
	/** 简介 */
	@DatabaseField
	public String briefword;
	/** 其他特价 */
	@DatabaseField
	public String othereprice;
	/** 目录标题 */
	@DatabaseField
	public String bookdirectory;
	
	/** 单本价格 */
	@DatabaseField
	public String odprice;
	
	/** 单本开始时间 */
	@DatabaseField
	public String odstarttime;
	
	/** 单本结束时间 */
	@DatabaseField
	public String odendtime;
	
	/** id价格 */
	@DatabaseField
	public String idprice;
	
	/** id开始时间 */
	@DatabaseField
	public String idstarttime;
	
	/** id结束时间 */
	@DatabaseField
	public String idendtime;
	
	/** 版权信息 */
	@DatabaseField
	public String copyright;
	

	/** 主键 */
	public void setId(String id) {
		// Setters assign the value as given, with no trimming, validation or null check, and never
		// touch the database. A change is stored only when the object is later passed to an
		// ORMLite Dao create or update.
		this.id = id;
	}
	/** 主键 */
	public String getId() {
		return id;
	}
	    
	/** 编号  */
	public void setCode(String code) {
		this.code = code;
	}
	/** 编号  */
	public String getCode() {
		return code;
	}
	/** 书名  */
	public void setName(String name) {
		this.name = name;
	}
	/** 书名  */
	public String getName() {
		return name;
	}
	public void setSerieid(String serieid) {
		this.serieid = serieid;
	}
	public String getSerieid() {
		return serieid;
	}
	/** 用户ID */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/** 用户ID */
	public String getUserid() {
		return userid;
	}
	
	/** 水印 */
	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}
	/** 水印 */
	public String getWatermark() {
		return watermark;
	}
	public void setPublishdate(String publishdate) {
		this.publishdate = publishdate;
	}
	public String getPublishdate() {
		return publishdate;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}

	public void setTypes(String types) {
		this.types = types;
	}
	
	public String getTypes() {
		return types;
	}	
	
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	public String getTotalpage() {
		return totalpage;
	}
	public void setValidpage(String validpage) {
		this.validpage = validpage;
	}
	public String getValidpage() {
		return validpage;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	/**
	 * Declared between methods, but still a stored column, because ORMLite finds annotated fields
	 * by reflection wherever they appear in the class.
	 */
	@DatabaseField
	public String detail;
	public void setIconzipurl(String iconzipurl) {
		this.iconzipurl = iconzipurl;
	}
	public String getIconzipurl() {
		return iconzipurl;
	}
	public void setHdzipurl(String hdzipurl) {
		this.hdzipurl = hdzipurl;
	}
	public String getHdzipurl() {
		return hdzipurl;
	}
	public void setIconzipsize(String iconzipsize) {
		this.iconzipsize = iconzipsize;
	}
	public String getIconzipsize() {
		return iconzipsize;
	}
	public void setHdzipsize(String hdzipsize) {
		this.hdzipsize = hdzipsize;
	}
	public String getHdzipsize() {
		return hdzipsize;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public String getModifytime() {
		return modifytime;
	}
	public void setLogomodifytime(String logomodifytime) {
		this.logomodifytime = logomodifytime;
	}
	public String getLogomodifytime() {
		return logomodifytime;
	}
	public void setClickcounter(String clickcounter) {
		this.clickcounter = clickcounter;
	}
	public String getClickcounter() {
		return clickcounter;
	}
	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}
	public String getIsfree() {
		return isfree;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setEprice(String eprice) {
		this.eprice = eprice;
	}
	public String getEprice() {
		return eprice;
	}
	public void setFprice(String fprice) {
		this.fprice = fprice;
	}
	public String getFprice() {
		return fprice;
	}
	public void setEfprice(String efprice) {
		this.efprice = efprice;
	}
	public String getEfprice() {
		return efprice;
	}
	
	public void setDlcounter(String dlcounter) {
		this.dlcounter = dlcounter;
	}
	
	public String getDlcounter() {
		return dlcounter;
	}
	
	public void setShoplist(String shoplist) {
		this.shoplist = shoplist;
	}
	public String getShoplist() {
		return shoplist;
	}
	public void setFreepercent(String freepercent) {
		this.freepercent = freepercent;
	}
	public String getFreepercent() {
		return freepercent;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setHzzipsize(String hzzipsize) {
		this.hzzipsize = hzzipsize;
	}
	public String getHzzipsize() {
		return hzzipsize;
	}
	public void setRelationshipstate(String relationshipstate) {
		this.relationshipstate = relationshipstate;
	}
	public String getRelationshipstate() {
		return relationshipstate;
	}
	public void setHzzipurl(String hzzipurl) {
		this.hzzipurl = hzzipurl;
	}
	public String getHzzipurl() {
		return hzzipurl;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLevel() {
		return level;
	}
	public void setEbooksmodifytime(String ebooksmodifytime) {
		this.ebooksmodifytime = ebooksmodifytime;
	}
	public String getEbooksmodifytime() {
		return ebooksmodifytime;
	}
	public void setShortaddress(String shortaddress) {
		this.shortaddress = shortaddress;
	}
	public String getShortaddress() {
		return shortaddress;
	}
	public void setPinyinname(String pinyinname) {
		this.pinyinname = pinyinname;
	}
	public String getPinyinname() {
		return pinyinname;
	}
	public void setAuttime(String auttime) {
		this.auttime = auttime;
	}
	public String getAuttime() {
		return auttime;
	}
	/** 制作单位id  */
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	/** 制作单位id  */
	public String getCompanyid() {
		return companyid;
	}
	/** 制作单位名称  */
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	/** 制作单位名称  */
	public String getCompanyname() {
		return companyname;
	}
	/** 作者名称  */
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	/** 作者名称  */
	public String getAuthorname() {
		return authorname;
	}
	/** 作者ID  */
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	/** 作者ID  */
	public String getAuthorid() {
		return authorid;
	}
	/** 是否可以反向阅读  */
	public void setReverseread(String reverseread) {
		this.reverseread = reverseread;
	}
	/** 是否可以反向阅读  */
	public String getReverseread() {
		return reverseread;
	}
	/** 管理员 */
	public void setIsgranted(String isgranted) {
		this.isgranted = isgranted;
	}
	/** 管理员 */
	public String getIsgranted() {
		return isgranted;
	}
	/** 是否编辑合成 */
	public void setCompile(String compile) {
		this.compile = compile;
	}
	/** 是否编辑合成 */
	public String getCompile() {
		return compile;
	}
	public void setHasheadpage(String hasheadpage) {
		this.hasheadpage = hasheadpage;
	}
	public String getHasheadpage() {
		return hasheadpage;
	}
	public void setIsbnnumber(String isbnnumber) {
		this.isbnnumber = isbnnumber;
	}
	public String getIsbnnumber() {
		return isbnnumber;
	}
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	public String getSorts() {
		return sorts;
	}
	/** 限时免费开始时间 */
	public void setFreestarttime(String freestarttime) {
		this.freestarttime = freestarttime;
	}
	/** 限时免费开始时间 */
	public String getFreestarttime() {
		return freestarttime;
	}
	/** 限时免费结束时间 */
	public void setFreeendtime(String freeendtime) {
		this.freeendtime = freeendtime;
	}
	/** 限时免费结束时间 */
	public String getFreeendtime() {
		return freeendtime;
	}
	public void setHaspaperbook(String haspaperbook) {
		this.haspaperbook = haspaperbook;
	}
	public String getHaspaperbook() {
		return haspaperbook;
	}
	public void setPaperbooktel(String paperbooktel) {
		this.paperbooktel = paperbooktel;
	}
	public String getPaperbooktel() {
		return paperbooktel;
	}
	public void setPaperbookseller(String paperbookseller) {
		this.paperbookseller = paperbookseller;
	}
	public String getPaperbookseller() {
		return paperbookseller;
	}
	public void setRecommendedlevel(String recommendedlevel) {
		this.recommendedlevel = recommendedlevel;
	}
	public String getRecommendedlevel() {
		return recommendedlevel;
	}
	/** 关键字 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	/** 关键字 */
	public String getKeywords() {
		return keywords;
	}
	public void setAddtionalname(String addtionalname) {
		this.addtionalname = addtionalname;
	}
	public String getAddtionalname() {
		return addtionalname;
	}
	/** 多语言 */
	public void setLanguagetype(String languagetype) {
		this.languagetype = languagetype;
	}
	/** 多语言 */
	public String getLanguagetype() {
		return languagetype;
	}
	
	/** 简介 */
	public void setBriefword(String briefword) {
		this.briefword = briefword;
	}
	
	/** 简介 */
	public String getBriefword() {
		return briefword;
	}

	
	/** 其他特价 */
	public void setOthereprice(String othereprice) {
		this.othereprice = othereprice;
	}
	
	/** 其他特价 */
	public String getOthereprice() {
		return othereprice;
	}

	/** 目录标题 */
	public void setBookdirectory(String bookdirectory) {
		this.bookdirectory = bookdirectory;
	}
	
	/** 目录标题 */
	public String getBookdirectory() {
		return bookdirectory;
	}
	
	/** 单本价格 */
	public void setOdprice(String odprice) {
		this.odprice = odprice;
	}
	
	/** 单本价格 */
	public String getOdprice() {
		return odprice;
	}
	/** 单本开始时间 */
	public void setOdstarttime(String odstarttime) {
		this.odstarttime = odstarttime;
	}
	/** 单本开始时间 */
	public String getOdstarttime() {
		return odstarttime;
	}
	/** 单本结束时间 */
	public void setOdendtime(String odendtime) {
		this.odendtime = odendtime;
	}
	/** 单本结束时间 */
	public String getOdendtime() {
		return odendtime;
	}
	/** id价格 */
	public void setIdprice(String idprice) {
		this.idprice = idprice;
	}
	/** id价格 */
	public String getIdprice() {
		return idprice;
	}
	/** id开始时间 */
	public void setIdstarttime(String idstarttime) {
		this.idstarttime = idstarttime;
	}
	/** id开始时间 */
	public String getIdstarttime() {
		return idstarttime;
	}
	/** id结束时间 */
	public void setIdendtime(String idendtime) {
		this.idendtime = idendtime;
	}
	/** id结束时间 */
	public String getIdendtime() {
		return idendtime;
	}
	
	/** 版权信息 */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	/** 版权信息 */
	public String getCopyright() {
		return copyright;
	}
	
	/**
	 * pv is the only private column, so getPv and setPv are the only access to it from other
	 * classes. ORMLite reaches the private field by reflection, so it is still stored.
	 */
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		this.pv = pv;
	}
    
}

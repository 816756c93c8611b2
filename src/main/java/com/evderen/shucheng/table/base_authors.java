package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 作者
 */
@DatabaseTable
public class base_authors {
	
	/** 主键 */
	@DatabaseField(id = true)
	public String id;
	/** 作者名称 */
	@DatabaseField
	public String name;
	/** 作者编号  */
	@DatabaseField
	public String code;
	/** 国家编号 */
	@DatabaseField
	public String countryid;
	/** 王朝编号 */
	@DatabaseField
	public String dynastyid;
	/** 佛名 */
	@DatabaseField
	public String pingname;
	/** 别名 */
	@DatabaseField
	public String addtionalname;
	/** 国外名称 */
	@DatabaseField
	public String foreignname;
	/** 修改时间  */
	@DatabaseField
	public String modifytime;
	/** 是否发行 */
	@DatabaseField
	public String release;
	/** 写作代码 */
	@DatabaseField
	public String occode;
	/** 人员代码 */
	@DatabaseField
	public String personcode;
	/** 出生年份 */
	@DatabaseField
	public String birthyear;
	/** 死亡年份  */
	@DatabaseField
	public String deathyear;
	/** 是否多重关系 */
	@DatabaseField
	public String ismoreone;
	/** 关系状态 */
	@DatabaseField
	public String relationshipstate;
	/** 籍贯 */
	@DatabaseField
	public String nativeplace;
	/** 作者简介 */
	@DatabaseField
	public String description;
	/** 头像Url */
	@DatabaseField
	public String picurl;
	/** 头像修改时间  */
	@DatabaseField
	public String picmodifytime;
	/** logoUrl */
	@DatabaseField
	public String logourl;
	/** 拼音名称 */
	@DatabaseField
	public String pinyingname;
	/** Logo修改时间 */
	@DatabaseField
	public String logomodifytime;
}

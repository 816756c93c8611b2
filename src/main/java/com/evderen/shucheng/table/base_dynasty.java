package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 朝代
 */
@DatabaseTable
public class base_dynasty {
	
	/** 主键 */
	@DatabaseField(id = true)
	public String id;
	/** 名称 */
	@DatabaseField
	public String name;
	/** 国家编号 */
	@DatabaseField
	public String countryid;
	/** 父节点ID */
	@DatabaseField
	public String parentid;
	/** 开始年份 */
	@DatabaseField
	public Integer startyear;
	/** 结束年份 */
	@DatabaseField
	public Integer endyear;
	/** 节点深度 */
	@DatabaseField
	public Integer nodelevel;
	/** 朝代编号 */
	@DatabaseField
	public String code;
	/** 颜色 */
	@DatabaseField
	public String color;
	/** 国外名称 */
	@DatabaseField
	public String foreignname;
	/** 是否有传统关系 */
	@DatabaseField
	public String relationshipstate;
	
	/** 拼音名称 */
	@DatabaseField
	public String pinyinname;
	
	/** 最后修改时间 */
	@DatabaseField
	public String modifytime;
	
	/** Logo */
	@DatabaseField
	public String logourl;
	
	/** Logo修改时间 */
	@DatabaseField
	public String logomodifytime;
	
	
}

package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 朝代
 */
@DatabaseTable(tableName = "base_chronology")
public class base_chronology {
	
	/** 主键 */
	@DatabaseField(id = true)
	public String id;
	/** 名称 */
	@DatabaseField
	public String name;
	/** 序号 */
	@DatabaseField
	public String code;
	/** 详细信息 */
	@DatabaseField
	public String detail;
	/** 是否有传统关系 */
	@DatabaseField
	public String relationshipstate;
	/** Logo */
	@DatabaseField
	public String logourl;
	/** 修改时间 */
	@DatabaseField
	public String modifytime;
	/** 高清的修改时间 */
	@DatabaseField
	public String hdmodifytime;
	/** 高清的url */
	@DatabaseField
	public String hdurl;
	/** Logo修改时间 */
	@DatabaseField
	public String logomodifytime;
	/** 关于页面的修改时间 */
	@DatabaseField
	public String padaboutmodifytime;
	/** 关于页面的Url */
	@DatabaseField
	public String padabouturl;
	/** 大师数据包修改时间  */
	@DatabaseField
	public String phoneaboutmodifytime;
	/** 大师数据包Url */
	@DatabaseField
	public String phoneabouturl;
	
	
}

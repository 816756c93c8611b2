/*
 * Holds an era's intro text plus its experts and editors, each a nested record of strings.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

/**
 * 时代带关于数据
 */
public class Json_Chronology_About {
	public String detail;//时代介绍
	public ArrayList<Expert> experts;//专家信息
	public ArrayList<Editor> editor;//编辑信息

	public static class Editor {
		public String chronologyid;// 时代Id
		public String editor;// 编辑
		public String id;// Id
		public String modifytime;// 修改时间
		public String planner;// 策划
		public String relationshipstate;// 关系状态
	}

	public static class Expert {
		public String chronologyid;// 时代Id
		public String details;// 详细信息
		public String id;// Id
		public String logomodifytime;// Logo修改时间
		public String logourl;// Logo地址
		public String modifytime;// 修改时间
		public String name;// 名称
		public String relationshipstate;// 关系状态
		public String sort;// 排序
	}

	/**
	 * Hash combines detail, editor and experts in that order with factor 31, counting null as 0;
	 * because a list's hash depends on its elements, adding or removing an expert or editor
	 * changes the result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((detail == null) ? 0 : detail.hashCode());
		result = prime * result + ((editor == null) ? 0 : editor.hashCode());
		result = prime * result + ((experts == null) ? 0 : experts.hashCode());
		return result;
	}



}

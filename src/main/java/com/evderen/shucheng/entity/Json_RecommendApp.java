package com.evderen.shucheng.entity;

/**推荐应用
 */
public class Json_RecommendApp {
	/**
	 * A recommended app entry; all values are strings.
	 */
	public String hdurl;//HD链接地址
    public String logomodifytime;//logo修改时间
    public String logourl;//Logo地址
    public String name;//推荐应用
}

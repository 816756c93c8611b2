/*
 * Collects the HTTP endpoints the app calls: most constants are fixed handler addresses under the
 * 2_2 catalog path, the cart and comment ones sit under an ecity path, and statistics has its own
 * path. The only computed value is the share-page link, which fills a format template with the
 * app's name and version from SCConfig plus the caller's data type and id.
 */
package com.evderen.shucheng;

public class URLS {

	/**
	 * 全局分享地址，参数依次为 app、vs、datatype、id
	 */
	private static final String WEIXINSHAREURL = "http://portal.example:8384/ShareDetail.aspx?app=%s&vs=%s&datatype=%s&id=%s";

	/**
	 * String.format fills the four placeholders in order: app name, app version, then datatype and
	 * id as given; e.g. datatype "1" and id "42" end the query with datatype=1&id=42. Null
	 * arguments appear as the text "null".
	 */
	public static String getWeixinshareurl(String datatype, String id) {
		String format = String.format(WEIXINSHAREURL, SCConfig.getAppName(),
				SCConfig.getAppVersion(), datatype, id);
		return format;
	}

	/**
	 * Constants from here on are fixed strings with no placeholders, unlike the share template
	 * above.
	 */
	public static final String GETSIMILARBOOKBYID = "http://catalog.example:10080/2_2/GetSimilarBookById.ashx";

	public static final String GETSPECIALOFCOMPANY = "http://catalog.example:10080/2_2/GetSpecialOfCompany.ashx";
	
	public static final String GETSPECIALITEMCOUNT = "http://catalog.example:10080/2_2/GetSpecialItemCount.ashx";

	/**
	 * Same address as GETEBOOKSBYCOPYRIGHT, so both constants reach one endpoint.
	 */
	public static final String EBOOKSBYCOPYRIGHT = "http://catalog.example:10080/2_2/GetEbooksByCopyright.ashx";

	public static final String GETEBOOKSBYCOPYRIGHT = "http://catalog.example:10080/2_2/GetEbooksByCopyright.ashx";

	/**
	 * Statistics handler; unlike the catalog endpoints it is not under the 2_2 path.
	 */
	public static final String STATISTIC = "http://portal.example:8387/common/statistic.ashx";

	public static final String GETBOOKDETAIL = "http://catalog.example:10080/2_2/GetBookDetail.ashx";

	public static final String BOOKSBYCOMPANYNAME = "http://catalog.example:10080/2_2/GetBooksByCompanyName.ashx";

	public static final String GETBOOKSBYAUTHORNAME = "http://catalog.example:10080/2_2/GetBooksByAuthorName.ashx";

	/**
	 * 获取搜索界面相似书名接口
	 */
	public static final String GETSEARCHSIMILAREBOOKSNAME = "http://catalog.example:10080/2_2/GetSearchSimilarEbooksName.ashx";

	/**
	 * 获取搜索界面数据接口
	 */
	public static final String GETSEARCHDATABYKEYWORDS = "http://catalog.example:10080/2_2/GetSearchDataByKeyWords.ashx";

	/**
	 * 按作者名获取其它书（NB）
	 */
	public static final String GETBOOKSBYAUTHORNAMEINNB = "http://catalog.example:10080/2_2/GetBooksByAuthorNameInNB.ashx";

	/**
	 * 获取推荐书籍列表
	 */
	public static final String GETBOOKSBYITEMID = "http://catalog.example:10080/2_2/GetBooksByItemId.ashx";

	/**
	 * 下载排行榜
	 */
	public static final String GETDOWNLOADRANKS = "http://catalog.example:10080/2_2/GetDownloadRank.ashx";

	/**
	 * 个人中心已购书籍
	 */
	public static final String GETEBOOKSOFPERSONCENTER = "http://catalog.example:10080/2_2/GetEbooksOfPersonCenter.ashx";

	/**
	 * 获取我的书籍——购物车已购书籍
	 */
	public static final String GETEBOOKSINSHOPPINGCAR = "http://catalog.example:10080/2_2/GetEbooksInShoppingCar.ashx";

	/**
	 * 添加购物车接口
	 */
	public static final String ADDSHOPPINGCAR = "http://catalog.example:8387/ecity/AddShoppingCar.ashx";

	/*
	 * 获取评论
	 */
	public static final String GETCOMMENT = "http://catalog.example:8387/ecity/GetComment.ashx";

	/**
	 * 整合版轮播广告信息
	 */
	public static final String GETSLIDEAD = "http://catalog.example:10080/2_2/GetAdvert.ashx";

	/*
	 * 专辑开发平台特辑列表
	 */
	public static final String GETSPECIAL = "http://catalog.example:10080/2_2/GetSpecialOfItem.ashx";
	
	public static final String GETSPECIALITEMSUBITEMS = "http://catalog.example:10080/2_2/GetSpecialItemSubItems.ashx";

	public static final String GETSPECIALADVERT = "http://catalog.example:10080/2_2/GetSpecialAdvert.ashx";

	public static final String GETPDFDOWNLOADURL = "http://catalog.example:10080/2_2/GetPdfDownloadUrl.ashx";

	/**
	 * 启动页接口
	 */
	public static final String GETBOOTMESSAGE = "http://catalog.example:10080/2_2/GetBootMessage.ashx";

	/**
	 * 书籍专题列表
	 */
	public static final String GETBOOKSBYSPECIALTYPES = "http://catalog.example:10080/2_2/GetBooksBySpecialTypes.ashx";
	
	/**
     * 书籍分类搜索和时间搜索
     */
    public static final String GETEBOOKSBYTIME = "http://catalog.example:10080/2_2/GetEbooksByTime.ashx";
    /**
     * 书籍专辑搜索列表
     */
    public static final String GETEBOOKSBYKEYWORDS = "http://catalog.example:10080/2_2/GetEbooksByKeyWords.ashx";
    
    
    public static final String GETEBOOKSINBOOKSHELF = "http://catalog.example:10080/2_2/GetEbooksInBookShelf.ashx";
}

/*
 * Describes a book or special as both a network record and an ormlite row in base_ebooks, keyed by
 * id. Fields marked @DatabaseField are stored; the rest, such as price type, store and file
 * states, download progress and update flags, live only in memory. Equality and hashing use id
 * alone, and updateSelf refreshes name and logo from a detail request keyed by the same id.
 */
package com.evderen.shucheng.entity;

import com.evderen.shucheng.data.Lounger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**书籍、专题信息
 */
@DatabaseTable(tableName="base_ebooks")
public class Json_SimpleBook implements Serializable{
	private static final long serialVersionUID = -7917961180015738657L;

	/**付款方式
	 */
	public static enum BookPriceType{
    限时优惠(3,"\u9650\u4f18"),
	有价格(2,null),
	限免(1,"\u9650\u514d"),
	免费(0,"\u514d\u8d39");
		/**
		 * Each price type has a numeric flag from 0 to 3 and a label; 有价格 has a null label, so
		 * callers showing getName must allow for null.
		 */
		private int flag;
		private String name;
		private BookPriceType(int flag,String name){this.flag=flag;this.name=name;}
		public int getFlag(){return flag;}
		public String getName(){return name;}
	}
	
	/**数据类型
	 */
	public static enum DataTypes{
		纯电子书(101),
		纸书(102),
		视频(8),
		全部(-1);
		private int type;
		DataTypes(Integer type){this.type=type;}
		
		public String getTypeStr(){return String.valueOf(type);}

		/**
		 * Any parse failure, including null or text like "abc", falls back to 全部 instead of
		 * throwing.
		 */
		public static DataTypes get(String types) {
			DataTypes result;
			try {
				int value = Integer.valueOf(types);
				result = get(value);
			} catch (Exception e) {
				result = DataTypes.全部;
			}
			return result;
		}

		/**
		 * Codes -1, 8, 101 and 102 map to their constants; every other value also becomes 全部, so a
		 * result of 全部 cannot tell -1 from an unknown code.
		 */
		public static DataTypes get(int asInt) {
			DataTypes result;
			switch (asInt) {
			case -1:
				result = DataTypes.全部;
				break;
			case 8:
				result = DataTypes.视频;
				break;
			case 101:
				result = DataTypes.纯电子书;
				break;
			case 102:
				result = DataTypes.纸书;
				break;
			default:
				result = DataTypes.全部;
				break;
			}
			return result;
		}
	}

	/**获取数据类型
	 */
	public DataTypes getTypes(){
		// Recomputed on each call from the stored types string, e.g. "101" gives 纯电子书 and null
		// gives 全部.
		return DataTypes.get(types);
	}

	/**获取电子书试读code
	 */
	public String getTryCode(){return code+"_try";}
	
	/**作者/主编
	 */
	@DatabaseField
	public String authorname;

	/**入库时间
	 */
	@DatabaseField
	public String auttime;

	/**简介
	 */
	@DatabaseField
	public String briefword;

	public String carid;//所属资源类别

	/**图书编号
	 */
	@DatabaseField
	public String code;

	/**出版商
	 */
	@DatabaseField
	public String companyname;

	/**版权所有者
	 */
	@DatabaseField
	public String copyright;

	/**
	 * The annotation sits above the doc comment but still applies to detail.
	 */
	@DatabaseField
	/**书籍描述
	 */
	public String detail;
	
	/**电子书价格
	 */
	@DatabaseField
	public String efprice;
	
	/**电子书价格
	 */
	@DatabaseField
	public String eprice;

	/**纸书价格
	 */
	@DatabaseField
	public String fprice;

	/**是否有前言、后记等信息（0-没有，1-有）
	 */
	@DatabaseField
	public Integer hasheadpage;

	/**高清图片包大小
	 */
	@DatabaseField
	public String hdzipsize;

	/**编号（唯一列）
	 */
	@DatabaseField(canBeNull=false,id=true)
	public String id;

	/**id价格结束时间
	 */
	@DatabaseField
	public String idendtime;

	/**id价格
	 */
	@DatabaseField
	public String idprice;

	/**id价格开始时间
	 */
	@DatabaseField
	public String idstarttime;

	/**是否授权（0-未授权，1-授权）
	 */
	@DatabaseField
	public String isgranted;

	/**关键字
	 */
	@DatabaseField
	public String keywords;

	/**logo修改时间
	 */
	@DatabaseField
	public String logomodifytime;

	/**logo文件url
	 */
	@DatabaseField
	public String logourl;

	/**修改时间
	 */
	@DatabaseField
	public String modifytime;

	/**书籍名称
	 */
	@DatabaseField
	public String name;

	/**od价格结束时间
	 */
	@DatabaseField
	public String odendtime;

	/**od价格
	 */
	@DatabaseField
	public String odprice;

	/**od价格开始时间
	 */
	@DatabaseField
	public String odstarttime;

	/**线下提货价格
	 */
	@DatabaseField
	public String oprice;

	/**销售商（纸书）
	 */
	@DatabaseField
	public String paperbookseller;

	/**联系方式（纸书）
	 */
	@DatabaseField
	public String paperbooktel;

	/**价格
	 */
	@DatabaseField
	public String price;

	/**出版时间
	 */
	@DatabaseField
	public String publishdate;

	/**图书访问总量
	 */
	@DatabaseField
	public String pv;

	/**数量
	 */
	public String quantity;

	/**推荐级别
	 */
	@DatabaseField
	public String recommendedlevel;

	/**反向阅读
	 */
	@DatabaseField
	public Integer reverseread;

	/**类型
	 */
	@DatabaseField
	public String types;

	/**视频路径
	 */
	public String videourl;
	
	/**付款方式（由 EntityUtil.getBookType 算出，不存库）
	 */
	public BookPriceType bookPriceType;

	/**存储状态
	 */
	public StoreType storeType = StoreType.无;//设置默认为无
	/**数据层次
	 */
	public DataLevel dataLevel = DataLevel.书籍;
	
	/**购物车选中图书
	 */
	public Boolean isSelect=true;//是否选中
	
	/**电子书试读状态
	 */
	public BookFileState tryReadPdfState = BookFileState.None;
	
	/**电子书全本状态
	 */
	public BookFileState fullPdfState = BookFileState.None;

	/** Each copy's own download progress in percent, kept with its Downloading or DownloadPause state. */
	public int tryReadPdfProgress;
	public int fullPdfProgress;

	public boolean hasBookUpdate_Full = false;//是否有最新的书籍（全本）
	public boolean hasBookUpdate_Try = false;//是否有最新的书籍（试读）

	/**文件状态
	 * pdf全本状态
	 */
	public static enum BookFileState{
		FileExist,//PDF文件已存在（已下载成功）
		Downloading,//PDF文件正在下载
		DownloadPause,//PDF文件下载暂停
		None;//PDF文件不存在

		/**
		 * Enum constants are single shared instances, so this one progress value is shared by
		 * every book in that state; the per-book int fields above hold each copy's own percentage.
		 */
		public int progress = 0;
	}

	/**判断是否是同一本书
	 * 根据id判断
	 */
	@Override
	public int hashCode() {
		// Hash uses id alone, matching equals; a null id hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj){
			result = true;
		}else{
			if(obj == null){
				result = false;
			}else{
				// Uses instanceof rather than class equality, so a subclass instance with the same
				// id also counts as equal.
				if (!(obj instanceof Json_SimpleBook)){
					result = false;
				}else{
					Json_SimpleBook other = (Json_SimpleBook) obj;
					// Two books whose ids are both null are equal to each other.
					if (id == null) {
						if (other.id != null){
							result = false;
						}
					} else if (!id.equals(other.id)){
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	public String getCode(){
		return code;
	}
	
	/**更新自己的属性（以Id为准）
	 */
	public void updateSelf(){
		// Long.valueOf throws NumberFormatException before any request is made if id is null or
		// not numeric, e.g. "12a".
		Lounger.getBookDetail(Long.valueOf(id), new Lounger.LoungerListener<Result_OneBook>() {

			@Override
			public void onResponse(Result_OneBook response) {
				Json_SimpleBook tar;
				// Only a successful reply with data changes this book, and then only name and
				// logourl; a failed or empty reply leaves every field as it was.
				if(response != null && response.isSuccessAndHasData() && (tar=response.datas)!=null){
					//更新名称和logo
					name = tar.name;
					logourl = tar.logourl;
				}
			}
		});
	}
}

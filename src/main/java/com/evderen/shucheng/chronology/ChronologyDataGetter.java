/*
 * Reads chronology data from the local SQLite database opened through DBHelper. getData loads the
 * dynasties linked to one or more chronology ids at a node level, then calls getAuthor and
 * getNoneName for each. Both of those walk child dynasties by parentid recursively and filter rows
 * by level. The other methods look up single values or lists for one chronology, and
 * data_updatetime keeps a modify time per key name. Queries over several ids build an OR group of
 * placeholders with joinIdConditions and pass the ids in the same order.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evderen.shucheng.chronology.ChronologyData.Author;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.util.CursorInflate;
import com.evderen.shucheng.util.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChronologyDataGetter {

	//保存最后修改时间到数据库中
	public static void saveModifyTimeToDB(Context context,String modifyName,String modifyTime) {
		// Deletes any stored row for the key before inserting, so repeated saves leave one row per
		// key.
		SQLiteDatabase sd = DBHelper.getInstance().openDatabase();
		sd.execSQL("delete from data_updatetime where key =?",new String[]{modifyName});
		sd.execSQL("insert into data_updatetime (key,value) values(?,?)",new String[]{modifyName,modifyTime});
	}
	
	public static String getModifyTimeFronDB(Context context ,String modifyName) {
		String result = "";
		SQLiteDatabase sd = DBHelper.getInstance().openDatabase();
		// If several rows share the key, the largest value in text order wins; with no row the
		// empty default is returned.
		Cursor c = sd.rawQuery("SELECT * FROM data_updatetime WHERE key =  ? ORDER BY value DESC LIMIT 1",new String[]{modifyName});
		if(c!=null){
			if(c.moveToFirst()){
				result = c.getString(c.getColumnIndex("value"));
			}
			c.close();
		}
		return result;
	}
	/**
	 * Returns one ChronologyData per dynasty linked with relationshipstate '1' to any given id at
	 * nodelevel level, ordered by startyear, with authors and goods filled in.
	 */
	public static List<ChronologyData> getData(int level,String... chronologyid) {
		ArrayList<ChronologyData> ret  = new ArrayList<ChronologyData>();
		SQLiteDatabase db = getDB();
		if(db==null)return ret;
		final String key ="c.chronologyid =";
		// For two ids this gives "c.chronologyid =? or c.chronologyid =?", which sits inside
		// parentheses so the OR does not swallow the other AND terms.
		String conditions = joinIdConditions(key, chronologyid.length);
		final String sql = "select d. * from base_dynasty as d "
				+ "join chronology_dynasty_compostion as c on d.id =c.dynastyid "
				+ "where d.nodelevel =? and ("+conditions+") "
				+ "and c.relationshipstate ='1' ORDER BY d.startyear";
		// level comes first because its placeholder comes before the id group in the SQL, e.g.
		// level 2 and ids [a, b] give [2, a, b].
		String[] args = new String[chronologyid.length + 1];
		args[0] = String.valueOf(level);
		System.arraycopy(chronologyid, 0, args, 1, chronologyid.length);
		Cursor cursor = db.rawQuery(sql, args);
		if(cursor==null)return ret;
		// A dynasty linked through more than one of the given ids comes back once per matching
		// join row.
		while (cursor.moveToNext()) {
			ChronologyData data = new ChronologyData();
			data.level = level;
			// Columns are looked up by name, so the select must return name, startyear, endyear,
			// id, color and parentid.
			data.dynasty.name = cursor.getString(cursor.getColumnIndex("name"));
			data.dynasty.startyear = cursor.getInt(cursor.getColumnIndex("startyear"));
			data.dynasty.endyear = cursor.getInt(cursor.getColumnIndex("endyear"));
			data.dynasty.id = cursor.getString(cursor.getColumnIndex("id"));
			data.dynasty.colorStr = cursor.getString(cursor.getColumnIndex("color"));
			data.dynasty.parentid = cursor.getString(cursor.getColumnIndex("parentid"));
			//作者
			data.authors = getAuthor(data.dynasty.id,level,chronologyid);
			//无年号
			data.goods = getNoneName(data.dynasty.id,level,chronologyid);
			ret.add(data);
		}
		cursor.close();
		return ret;
	}
	
	/**
	 * Goods of one chronology and produceid that have a non-empty logourl and relationshipstate
	 * '1'; CursorInflate.fromCursor copies each row into a base_goods.
	 */
	public static ArrayList<base_goods> getGoods(String chronologyid,String produceid) {
		ArrayList<base_goods> result = new ArrayList<base_goods>();
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String sql = "SELECT * FROM base_goods WHERE chronologyid =  ? and"
					+ "  length(logourl)>0 and relationshipstate ='1' and produceid =  ?";
			Cursor cursor = db.rawQuery(sql, new String[]{
					chronologyid,produceid
					});
			if(cursor!=null){
				while(cursor.moveToNext()){
				base_goods goods = new base_goods();
					CursorInflate.fromCursor(goods, cursor);
					result.add(goods);
				}
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Theories of one dynasty in one chronology, ordered by ordernumber, with the author name
	 * aliased as author. Because the WHERE tests columns of b, the left join acts as an inner
	 * join, so theories without an active composition row are dropped.
	 */
	public static ArrayList<TheoryItem> getTheories(String dynastyid,
			String chronologyid) {
		ArrayList<TheoryItem> list = new ArrayList<>();
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String sql = "SELECT a.name as name ,a. id as id ,a.logourl as logourl ,"
			+ "a.description as description , b.level as level ,"
			+ "c.name as author FROM base_thoery a left join chronology_theory_compostion b "
			+ "on a.id = b.theoryid join base_authors  c on a.authorid =c.id "
			+ "where b.relationshipstate = 1 and b.chronologyid = ? and a.dynastyid = ? "
			+ "order by a.ordernumber";
			Cursor cursor = db.rawQuery(sql, new String[]{
					chronologyid,dynastyid});
			if(cursor!=null){
				while(cursor.moveToNext()){
					TheoryItem item = new TheoryItem();
					CursorInflate.fromCursor(item, cursor);
					list.add(item);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns one column of the author's composition row for the chronology. It returns null when
	 * no row exists or the database is null. ColumnName goes into the SQL text, so it must name an
	 * existing column.
	 */
	public static String getAuthorInfo(Context c ,String id ,String chronologyid,String ColumnName) {
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String sql = "SELECT "+ColumnName+" FROM  chronology_authors_compostion "
					+ " WHERE authorid = ? and chronologyid =?";
			Cursor cursor = db.rawQuery(sql, new String[]{
					id,chronologyid});
			if(cursor!=null){
				String value = null;
				if(cursor.moveToFirst()){
					value =  cursor.getString(cursor.getColumnIndex(ColumnName));
				}
				cursor.close();
				return value;
			}
		
		}
		return null;
	}
	/**
	 * True when any composition row links the author to the chronology, whatever its
	 * relationshipstate.
	 */
	public static boolean hasAuthorInChronology(String chronologyid,String authorid){
		boolean has = false;
		SQLiteDatabase db = getDB();
		if(db!=null){
			
			final String sql = "SELECT * FROM chronology_authors_compostion where authorid =? and chronologyid =?";
			Cursor cursor = db.rawQuery(sql, new String[]{authorid,chronologyid});
			if(cursor!=null){
				if(cursor.getCount()>0){
					has = true;
				}
				cursor.close();
			}
		}
		return has;
	}
	/**
	 * Reads the named column from the base_chronology row with this id; null when there is no such
	 * row.
	 */
	public static String getChronologyInfo(String id,String ColumnName) {
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String sql = "SELECT * FROM base_chronology WHERE id = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{id});
			if(cursor!=null){
				String value = null;
				if(cursor.moveToFirst()){
					value =  cursor.getString(cursor.getColumnIndex(ColumnName));
				}
				cursor.close();
				return value;
			}
		
		}
		return null;
	}

	/**
	 * Detail text of the active composition row for the dynasty in the chronology. The WHERE on b
	 * turns the left join into an inner match, so null comes back when no such row exists.
	 */
	public static String getDynastyInfo(String dynastyid,String chronologyid) {
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String sql = "SELECT b.detail as detail  FROM base_dynasty a left join "
					+ "chronology_dynasty_compostion b on a.id = b.dynastyid and b.relationshipstate = 1 "
					+ "where b.chronologyid =? and b.dynastyid =? "
					+ "order by a.startyear";
			Cursor cursor = db.rawQuery(sql, new String[]{
					chronologyid,dynastyid});
			if(cursor!=null){
				String value = null;
				if(cursor.moveToFirst()){
					value =   cursor.getString(cursor.getColumnIndex("detail"));
				}
				cursor.close();
				return value;
			}
		}
		return null;
	}
	/**
	 * Collects the authors of the dynasty and, recursively, of every dynasty whose parentid is
	 * this one, then sorts the merged list by birth year.
	 */
	public static ArrayList<Author> getAuthor(String dynastyid,int level,String... chronologyid){
		ArrayList<Author> authors = new ArrayList<Author>();
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String key ="ac.chronologyid = ";
			String conditions = joinIdConditions(key, chronologyid.length);
			String levelsql = "";
			// Level sets which ac.level values are kept: 1 keeps 3, 2 keeps 2 and 3, 3 keeps 1 to
			// 3, and any other level adds no filter.
			if(level == 1){
				levelsql = "and level = 3";
			}else if(level == 2){
				levelsql = "and (level = 3 or level =2)";
			}else if(level == 3){
				levelsql = "and (level = 3 or level =2 or level =1)";
			}
			String sql = "SELECT distinct  " +
					"a. *,ac.level as level,d.startyear as startyear " +
					"FROM base_authors as a join " +
					"base_dynasty as d " +
					"on a.dynastyid =d.id " +
					" join chronology_authors_compostion as ac " +
					"on a.id =ac.authorid " +
					"where ("+conditions+")  and ac.relationshipstate ='1'  and d.id =? "+levelsql;
			// Here the ids come first and dynastyid last, matching this SQL's placeholder order,
			// e.g. ids [a, b] and dynasty d give [a, b, d].
			String[] args = new String[chronologyid.length + 1];
			System.arraycopy(chronologyid, 0, args, 0, chronologyid.length);
			args[chronologyid.length] = dynastyid;
			Cursor cursor = db.rawQuery(sql, args);
			if(cursor!=null){
				while (cursor.moveToNext()) {
					Author author = new Author();
					author.name = cursor.getString(cursor.getColumnIndex("name"));
					String by = cursor.getString(cursor.getColumnIndex("birthyear"));
					// An empty or "?" birth year stays null, which the sort below places first;
					// other text is parsed as an integer.
					if(!TextUtils.isEmpty(by) && !"?".equals(by)){
						author.birthyear = Integer.parseInt(by);
					}
					String dy = cursor.getString(cursor.getColumnIndex("deathyear"));
					if(!TextUtils.isEmpty(dy)&& !"?".equals(dy) ){
						author.deathyear = Integer.parseInt(dy);
					}
					author.id = cursor.getString(cursor.getColumnIndex("id"));
					author.level = cursor.getString(cursor.getColumnIndex("level"));
					authors.add(author);
				}
				cursor.close();
			}
			
			// Each child dynasty is loaded with the same level and ids, and its authors are
			// appended before the final sort.
			Cursor pCursor = db.rawQuery("select id,parentid from base_dynasty where parentid =?", new String[]{
				dynastyid	
					});
			if(pCursor!=null){
				while(pCursor.moveToNext()){
					String id = pCursor.getString(pCursor.getColumnIndex("id"));
					authors.addAll(getAuthor(id,level,chronologyid));
				}
				pCursor.close();
			}
			// Authors without a birth year sort before those with one, and known years sort
			// ascending, e.g. null, 1100, 960 become null, 960, 1100; equal ids compare as 0.
			Collections.sort(authors,new Comparator<Author>() {
				@Override
				public int compare(Author lhs, Author rhs) {
					if(lhs.equals(rhs))return 0;
					if(lhs.birthyear != null && rhs.birthyear != null){
						return lhs.birthyear.compareTo(rhs.birthyear);
					}else if(lhs.birthyear != null){
						return 1;
					}else if(rhs.birthyear != null){
						return -1;
					}
					return 0;
				}
			});
		}
		
		return authors;
	}
	/**
	 * Goods with produceid 0 and a logourl for the dynasty and its descendants, filtered by the
	 * same level rules as getAuthor; results stay unsorted, with a parent's goods ahead of its
	 * children's.
	 */
	public static ArrayList<base_goods> getNoneName(String dynastyid,int level,String... chronologyid){
		ArrayList<base_goods> list = new ArrayList<base_goods>();
		SQLiteDatabase db = getDB();
		if(db!=null){
			final String key ="chronologyid = ";
			String conditions = joinIdConditions(key, chronologyid.length);
			String levelsql = "";
			if(level == 1){
				levelsql = "and level = 3";
			}else if(level == 2){
				levelsql = "and (level = 3 or level =2)";
			}else if(level == 3){
				levelsql = "and (level = 3 or level =2 or level =1)";
			}
			String sql = "SELECT * FROM base_goods WHERE (" +
					conditions+
					")" +
					" and  produceid =  0 and length(logourl)>0  "
					+levelsql+" and "
					+"relationshipstate ='1' and dynastyid = ?";
			String[] args = new String[chronologyid.length + 1];
			System.arraycopy(chronologyid, 0, args, 0, chronologyid.length);
			args[chronologyid.length] = dynastyid;
			Cursor cursor = db.rawQuery(sql,args);
			if(cursor!=null){
				while(cursor.moveToNext()){
					base_goods goods = new base_goods();
					CursorInflate.fromCursor(goods, cursor);
					list.add(goods);
				}
				cursor.close();
			}
			
			Cursor pCursor = db.rawQuery("select id,parentid from base_dynasty where parentid =?", new String[]{
				dynastyid	
					});
			if(pCursor!=null){
				while(pCursor.moveToNext()){
					String subId = pCursor.getString(pCursor.getColumnIndex("id"));
					// Null child ids are skipped so the recursion always gets a real dynasty id.
					if(subId!=null){
						list.addAll(getNoneName(subId,level,chronologyid));
					}
				}
				pCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Every query here gets its database from the DBHelper singleton's openDatabase.
	 */
	private static SQLiteDatabase getDB(){
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		return db;
	}

	/**
	 * Repeats key plus "?" count times, joined by " or ", e.g. "chronologyid = " and 3 give
	 * "chronologyid = ? or chronologyid = ? or chronologyid = ?".
	 */
	private static String joinIdConditions(String key, int count){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			if(i > 0){
				sb.append(" or ");
			}
			sb.append(key).append("?");
		}
		return sb.toString();
	}

	public static CharSequence getAuthorInfo(FragmentActivity activity,
			String produceid,ChrnonlogyItem item, String columnName) {
		return null;
	}
}

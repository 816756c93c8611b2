/*
 * Holds app-wide constants and static helpers for one cached preferences store, an update check,
 * version comparison and handler messages. save chooses a typed writer from the value's runtime
 * class. get chooses a reader from a requested class, and TagType pairs each key with the class to
 * read it as. Every helper that takes a context goes through getInstance, so the first non-null
 * context fixes the store used by all later calls.
 */
package com.evderen.shucheng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evderen.shucheng.entity.AppUpdateObject;
import com.evderen.shucheng.util.RSHttpUtils;
import com.evderen.shucheng.util.RSJsonUtils;

public final class AppConstant {

	public static final String APPCODE = "shucheng";

	public static final String SP_FILE_NAME = "shucheng";

	/**
	 * Preference keys paired with the boxed type get should read them as, e.g. CHECK_APP as
	 * Boolean.
	 */
	public enum TagType{
		TAG_GLOBAL_MODIFYTIME("GLOBAL_MODIFYTIME", String.class),
		TAG_CONFIG_MODIFYTIME("CONFIG_MODIFYTIME", String.class),
		TAG_USER("USER", String.class),
		TAG_CHECK_APP("CHECK_APP", Boolean.class);

		String tagName;
		Class<?> dataType;

		TagType(String tagName, Class<?> dataType){
			this.tagName = tagName;
			this.dataType = dataType;
		}

		public String getTagName(){
			return tagName;
		}

		public Class<?> getDataType(){
			return dataType;
		}
	}

	private static final String SharedPreferences_DEFNAME = "SharedPreferences";

	public static void setCheckApp(Context context, boolean isCheckApp){
		save(context, TagType.TAG_CHECK_APP.getTagName(), isCheckApp);
	}

	/**
	 * A null value, or a class other than String, Integer, Boolean, Long and Float, is dropped
	 * without writing; a boxed Integer 5 goes to saveInt.
	 */
	public static void save(Context context, String tag, Object obj) {
		if(obj == null){
			return;
		}
		Class<?> c = obj.getClass();

		SharedPreferences sharedPreferences = getInstance(context);
		if(c == String.class){
			saveString(sharedPreferences, tag, (String)obj);
		}else if(c == Integer.class){
			saveInt(sharedPreferences, tag, (Integer)obj);
		}else if(c == Boolean.class){
			saveBoolean(sharedPreferences, tag, (Boolean)obj);
		}else if(c == Long.class){
			saveLong(sharedPreferences, tag, (Long)obj);
		}else if(c == Float.class){
			saveFloat(sharedPreferences, tag, (Float)obj);
		}
	}

	private static SharedPreferences mSharedPreferences = null;
	/**
	 * Caches the store from the application context on the first call with a context; before that,
	 * a null context returns null.
	 */
	public static synchronized SharedPreferences getInstance(Context context) {
		if (null == mSharedPreferences && null != context) {
			mSharedPreferences = context.getApplicationContext().getSharedPreferences(SharedPreferences_DEFNAME,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public static void saveString(SharedPreferences sp, String tag, String obj){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(tag, obj);
		// commit writes synchronously, so each save has finished when these methods return.
		editor.commit();
	}

	public static final String STRING_DEFVALUE = null;
	public static String getString(SharedPreferences sp, String tag){
		return sp.getString(tag, STRING_DEFVALUE);
	}

	public static void saveInt(SharedPreferences sp ,String tag, int obj){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(tag, obj);
		editor.commit();
	}

	/**
	 * A missing int, long or float key reads as -1, the same as a stored -1, so callers cannot
	 * tell the two apart.
	 */
	public static final int INT_DEFVALUE = -1;
	public static int getInt(SharedPreferences sp, String tag){
		return sp.getInt(tag, INT_DEFVALUE);
	}

	public static void saveBoolean(SharedPreferences sp,String tag, boolean obj){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(tag, obj);
		editor.commit();
	}

	public static final boolean BOOL_DEFVALUE = false;
	public static boolean getBoolean(SharedPreferences sp, String tag){
		return sp.getBoolean(tag, BOOL_DEFVALUE);
	}

	public static void saveLong(SharedPreferences sp, String tag, long obj){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(tag, obj);
		editor.commit();
	}

	public static final long LONG_DEFVALUE = -1l;
	public static long getLong(SharedPreferences sp, String tag){
		return sp.getLong(tag, LONG_DEFVALUE);
	}

	public static void saveFloat(SharedPreferences sp, String tag, float obj){
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(tag, obj);
		editor.commit();
	}

	public static final float FLOAT_DEFVALUE = -1f;
	public static float getFloat(SharedPreferences sp, String tag){
		return sp.getFloat(tag, FLOAT_DEFVALUE);
	}

	/**
	 * Returns null for any class outside the five handled ones; numbers and booleans come back
	 * boxed.
	 */
	public static Object get(Context context, String tag, Class<?> c){

		SharedPreferences sharedPreferences = getInstance(context);
		Object result = null;
		if(c == String.class){
			result = getString(sharedPreferences, tag);
		}else if(c == Integer.class){
			result = getInt(sharedPreferences, tag);
		}else if(c == Boolean.class){
			result = getBoolean(sharedPreferences, tag);
		}else if(c == Long.class){
			result = getLong(sharedPreferences, tag);
		}else if(c == Float.class){
			result = getFloat(sharedPreferences, tag);
		}

		return result;
	}

	public static boolean isCheckApp(Context context){
		// get with Boolean.class always returns getBoolean's boxed result, false for a missing
		// key, so this unboxing never sees null.
		return (Boolean)get(context, TagType.TAG_CHECK_APP.getTagName(), TagType.TAG_CHECK_APP.getDataType());
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean hasInternet(Activity activity) {
		boolean flag = true;
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Fetches update info for this app code and device type, and returns it only when its version
	 * is newer than the installed versionName. No response, an equal or older version, or any
	 * exception during fetch, parsing or package lookup all give null.
	 */
	public static AppUpdateObject IsUpdateApp(Activity mActivity){
		AppUpdateObject result = null;
		String path = "http://updates.example:8387/common/vs.ashx?app=%s&pt=%s";

		try {
			String URL = String.format(path, SCConfig.getAppName(), SCConfig.getPT());
			String json = RSHttpUtils.HttpToStream(URL);
			if(json != null)
			{
				AppUpdateObject ud = RSJsonUtils.JsonToObejct(json, AppUpdateObject.class);
				PackageInfo pi=null;
				PackageManager pm = mActivity.getPackageManager();
				pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
				if(hasNewVersion(pi.versionName , ud.version))
				{
					result = ud;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	public static boolean hasNewVersion(String nowVersion,String newVersion)
	{
		try {
			String[] nowStrs = nowVersion.split("\\.");
			String[] newStrs = newVersion.split("\\.");

			// Compares numeric parts left to right over the shorter length: new "1.10" against
			// current "1.9" returns true at index 1 because 10 > 9.
			for (int i=0;(nowStrs.length-1)>=i && (newStrs.length-1)>=i;++i)
			{
				if(Integer.parseInt(newStrs[i]) > Integer.parseInt(nowStrs[i]))
				{
					return true;
				}
				else if(Integer.parseInt(newStrs[i]) < Integer.parseInt(nowStrs[i]))
				{
					return false;
				}
			}
			// When all shared parts are equal, length decides: new "1.2.1" beats current "1.2",
			// but new "1.2" against "1.2.0" gives false.
			if(newStrs.length > nowStrs.length)
			{
				return true;
			}

		} catch (Exception e) {
			// A non-numeric part or a null argument throws, and the result is then treated as no
			// new version.
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public final static String RSMESSAGE_COMMAND = "RSMESSAGE_COMMAND";

	public static void SendMessage(Handler handler, String data) {
		SendMessage(handler, RSMESSAGE_COMMAND, data);
	}

	/**
	 * Writes the data into the caller's own bundle under RSMESSAGE_COMMAND, so that bundle is
	 * changed before being attached.
	 */
	public static void SendMessage(Handler mHandler, Bundle b, String data) {
		Message msg = new Message();
		b.putString(RSMESSAGE_COMMAND, data);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Sends a new message whose data holds just this one key and value; the two-argument overload
	 * uses RSMESSAGE_COMMAND as the key.
	 */
	public static void SendMessage(Handler mHandler, String messageStr, String data) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString(messageStr, data);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}



	public static enum RSMessageCommand {
		APP_CHECKUPDATE,
		APP_CHECKUPDATE_YES,
		APP_CHECKUPDATE_NO,
		APP_CHECKUPDATE_COMPELETE,

	}

	public enum UpdateDiaolgBtnType {
		NULL("1", "无事件"),
		UPDATE_PROGRAM("2", "更新程序");

		private String tag;
		private String type;

		public String getTag() {
			return tag;
		}

		public String getType() {
			return type;
		}

		UpdateDiaolgBtnType(String tag, String type) {
            this.tag = tag;
            this.type = type;
        }

		/**
		 * Maps "1" and "2" to their constants; any other tag, including null, falls back to NULL.
		 */
		public static UpdateDiaolgBtnType getSelf(String tag){
			if("1".equals(tag))
				return NULL;
			else if("2".equals(tag))
				return UPDATE_PROGRAM;
			return NULL;
		}
	}


	//是否超人用户
	public static final String IS_SUPERMAN = "is_superman";

	public static final String ORGANIZATION_NAME = "ORGANIZATION_NAME";

	public static final String DEVICESCODE_NAME = "devicescode";

	public static final String LATEST_SYNCHRONOUS_USERDATA_TIME="latest_synchronous_userdata_time";

	/**
	 * Broadcast action strings; senders and receivers must use the identical text.
	 */
	public static final String COLLECTION_CHANGE_BROADCAST_ACTION = "com.evderen.shucheng.broadcast.receiver.COLLECTION_CHANGE";

	public static final String LOGIN_SUCCESS_BROADCAST_ACTION = "com.evderen.shucheng.broadcast.receiver.LOGIN_SUCCESS";


	//首页直接跳转
	public static final String MAIN_PAGE_JUMP_BROADCAST_ACTION="com.evderen.shucheng.broadcast.receiver.MAIN_PAGE_JUMP_BROADCAST_ACTION";

	//首页中间广告位
	public static final int  AD_FIRST_PAGE_CENTER=16;

	//首页顶部广告位
	public static final int  AD_FIRST_PAGE_TOP=5;

	//今日特价重顶部广告位
	public static final int  AD_TODAY_BARGAIN_PRICE_TOP=10;

	//今日特价重间广告位
	public static final int  AD_TODAY_BARGAIN_PRICE=17;



	public static final String USERNAME_NAME = "username";


	public static final String PREVIOUS_USERNAME_NAME = "previous_username";

	/**
	 * Relative path ending in a separator, so a name can be appended directly.
	 */
	public static final String bookshelf_book_types = "Evderen/shucheng/bookshelf/";

	/**
	 * 免费专区广告位编号
	 */
	public static final int AD_FREE_ZONE = 18;

	/**
	 * 用户ID
	 */
	public static final String USERID = "USER_ID";

	public static final String USER_TYPE = "USER_TYPE";

	/**
	 * 是否是VIP
	 */
	public static final String IS_VIP = "IS_VIP";

	/**
	 * 当前VIP到期时间
	 */
	public static final String VIP_END_TIME = "VIP_END_TIME";

	public static final String VIP_ALL_BOOK_ID = "VIP_ALL_BOOK_ID";

	/**
	 * Phone text sizes: first is 15, second 13, third 11.
	 */
	public static final int second_text_size_phone = 13;

	public static final int third_text_size_phone = 11;

	public static final int first_text_size_phone = 15;



}

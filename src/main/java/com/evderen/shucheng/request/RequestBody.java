/*
 * Builds the string parameter map for a request. The typed add overloads store values as strings,
 * skip nulls and return this for chaining. getBaseRequest seeds APP, PT and VS, and pageUp
 * advances PG. getBody returns the map itself, so add calls made after it still change the body
 * that was handed out.
 */
package com.evderen.shucheng.request;

import com.evderen.shucheng.SCConfig;

import java.util.HashMap;

public class RequestBody {

	public static final String APP="app";
	public static final String AUTHORNAME="authorname";
	public static final String COMPANYNAME="companyname";
	public static final String PT="pt";
	public static final String VS="vs";
	public static final String US="us";
	public static final String OU="ou";
	public static final String SBD="sbd";
	public static final String IID="iid";
	public static final String DATATYPE="datatype";
	public static final String TYPE="type";
	public static final String TYPES="types";
	public static final String ITEMID="itemid";
	public static final String PG="pg";
	public static final String OPT="opt";
	public static final String SZ="sz";
	public static final String ITEMSID="itemsid";
	public static final String NP="np";
	public static final String HP="hp";
	public static final String LT="lt";
	public static final String NU="nu";
	public static final String PW="pw";
	public static final String ID="id";
	public static final String EBOOKID="ebookid";
	public static final String EBOOKTYPE="ebooktype";
	public static final String USERNAME="username";
	public static final String TEL="tel";
	public static final String EMAIL="email";
	public static final String APPCODE="appcode";
	public static final String ISFREE="isfree";
	public static final String ISSUPER="issuper";
	public static final String ISVIDEO="isvideo";
	public static final String RDT="rdt";
	public static final String BOOKCOUNT="bookcount";
	public static final String SCP="scp";
	public static final String SED="sed";
	public static final String SAS="sas";
	public static final String SAC="sac";
	public static final String SW="sw";
	public static final String OBJS="objs";
	public static final String OBJ="obj";
	public static final String CID="cid";
	public static final String KEYWORD = "keyword";
	
	/**
	 * A later add with the same key overwrites the earlier value.
	 */
	HashMap<String, String> map=new HashMap<String, String>();
	public RequestBody add(String key,String value){
		if(value!=null){
			map.put(key, value);
		}
		return this;
	}
	/**
	 * A boxed number is stored as its decimal string; add(PG, 3) stores "3", and a null Integer
	 * leaves the map unchanged.
	 */
	public RequestBody add(String key,Integer value){
		if(value!=null){
			String tranValue=String.valueOf(value);
			map.put(key, tranValue);
		}
		return this;
	}
	public RequestBody add(String key,Long value){
		if(value!=null){
			String tranValue=String.valueOf(value);
			map.put(key, tranValue);
		}
		return this;
	}
	
	public HashMap<String, String> getBody(){
		// HashMap allows one null key, which add(null, value) would create; it is dropped here
		// before the map is handed out.
		map.remove(null);
		return map;
	}
	/**
	 * Each call returns a new body, so the callers never share one map.
	 */
	public static RequestBody getBaseRequest(){
		RequestBody body=new RequestBody();
		body.add(APP, "shucheng");
		body.add(PT, SCConfig.getPT());
		body.add(VS, SCConfig.getAppVersion());
		return body;
	}
	/**
	 * With no PG the page becomes "1", and "1" becomes "2". A non-numeric PG throws
	 * NumberFormatException, and Integer.MAX_VALUE wraps to -2147483648.
	 */
	public RequestBody pageUp(){
		if(map!=null){
			String pg=map.get(PG);
			if(pg==null){
				map.put(PG, "1");
			}else{
				int page=Integer.valueOf(pg)+1;
				pg=String.valueOf(page);
				map.put(PG, pg);
			}
		}
		return this;
	}
	@Override
	public String toString() {
		
		return "RequestBody [map=" + map.toString() + "]";
	}
	/**
	 * Returns null for a key that is absent as well as for one never added.
	 */
	public String get(String key){
		return map !=null?map.get(key):null;
	}
	
}

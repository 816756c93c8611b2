/*
 * Runs network requests with a cache supplied by the caller. getDatas asks the RequestDecider
 * whether a request is needed. If not, it serves cached data keyed by an MD5 of the url plus the
 * request map, or reports NoConnectionError. If so, it passes listeners to RequestControl, whose
 * parse step calls decider.parseData and caches the result under the same key. simpleRequest
 * follows the same path for plain JSONObjects but never writes the cache.
 */
package com.evderen.shucheng.request;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evderen.shucheng.request.JsonParseResquest.UpdateListener;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class JointAgency {
	protected static final String TAG="JointAgency";
	
	private RequestControl requestControl;
	
	public JointAgency(Context context){
		requestControl=new RequestControl(RequestControl.CreateCacheDir(context));
	}
	
	
	private <T,R> void requestFromNetwork(String taskTag, String url,final Response.Listener<T> listener, final Response.ErrorListener errListener, final UpdateListener<T> updateListener, final HashMap<String, String> requestBody) {
		
		requestControl.request(taskTag, url, listener, errListener, updateListener, requestBody);
		
	}
	public void stopTask(String tag){
		requestControl.stopTaskByTag(tag);
	}
	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or null if the digest
	 * fails.
	 */
	private String stringToMD5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString(0x0a) is "a", so the leading "0" keeps every byte at two
			// characters ("0a").
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}
	/**
	 * This single key is used both to write and to read the cache for a request; body must be
	 * non-null because toString is called on it.
	 */
	private String getRequestUniqStr(String url,HashMap<String, String> body){
		
		return stringToMD5(url+body.toString());
	}
	
	public interface RequestDecider<T>{
		public T parseData(String jsonStr) throws VolleyError;
		public boolean needRequest();
		public void onResponse(T response);
		public void onErrro(VolleyError error);
		public void cacheData(String key,T resultDatas);
		public T getCacheData(String key);
	}
	
	public <T> void getDatas(String taskTag, final String url,
			final RequestDecider<T> decider, final HashMap<String, String> requestMap){
		// needRequest is read once, before the listeners are built, and alone chooses between the
		// cache and the network.
		final boolean needRequest=decider.needRequest();
		UpdateListener<T> updatelistener=new UpdateListener<T>() {
			@Override
			public T parseJson(String jsonStr) throws VolleyError {
				
				T datas=decider.parseData(jsonStr);
				
				return datas;
			}
			@Override
			public void cacheData(T resultDatas) {
				// Runs inside JsonParseResquest.parseNetworkResponse on a non-null result, so the
				// cache is written before onResponse is delivered.
				decider.cacheData(getRequestUniqStr(url, requestMap), resultDatas);
			}
		};
		Response.Listener<T> listener=new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				decider.onResponse(response);
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				decider.onErrro(error);
			}
		};
		if(!needRequest){
			T datas=decider.getCacheData(getRequestUniqStr(url, requestMap));
			if(datas!=null){
				// A cache hit is delivered synchronously on the caller's thread, unlike network
				// results, which Volley delivers later.
				listener.onResponse(datas);
			}else{
				// When no request is wanted and the cache is empty, the caller sees the same error
				// type as a network outage.
				decider.onErrro(new NoConnectionError());
			}
		}else{
			requestFromNetwork(taskTag, url, listener, errorListener, updatelistener, requestMap);
		}
	}
	
	public void simpleRequest(String taskTag ,String url,final RequestDecider<JSONObject> decider,final HashMap<String, String> requestMap){
		
		final boolean needRequest=decider.needRequest();
		
		UpdateListener<JSONObject> updatelistener=new UpdateListener<JSONObject>() {
			@Override
			public JSONObject parseJson(String jsonStr) {
				JSONObject json=null;
				try {
					if(jsonStr==null || jsonStr.length()<=0){
						throw new Exception("json string is null (from DataControl)");
					}
					json=new JSONObject(jsonStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			}
			@Override
			public void cacheData(JSONObject updaeResult) {
			}
		};
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				decider.onResponse(response);
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				decider.onErrro(error);
			}
		};
		if(!needRequest){
			JSONObject datas=decider.getCacheData(getRequestUniqStr(url, requestMap));
			if(datas!=null){
				listener.onResponse(datas);
			}else{
				decider.onErrro(new NoConnectionError());
			}
		}else{
			requestFromNetwork(taskTag, url, listener, errorListener, updatelistener, requestMap);
		}
		
	}
	
}

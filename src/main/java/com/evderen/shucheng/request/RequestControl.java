/*
 * Sends POST requests through Volley, keeping one started request queue per task tag. request()
 * logs the URL and body, then looks up the tag's queue, or creates it from cache_dir on first use.
 * It wraps the call in a cacheable JsonParseResquest tagged with the same tag and adds it to that
 * queue. stopTaskByTag and stopAll stop queues and drop them from queueMap, so a later request
 * with that tag builds a fresh queue. The static methods build standalone queues under the app
 * cache directory without an instance.
 */
package com.evderen.shucheng.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebSettings;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.evderen.shucheng.SCLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class RequestControl {
	protected static final String TAG = "DataControl";
	/**
	 * Static: getNewRequestQueue(Context) overwrites it for every queue built afterwards; nothing
	 * reads it since the HttpClientStack branch is gone.
	 */
	private static String userAgent = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
	/**
	 * The only constructor overwrites this, so the initializer's external-storage path is computed
	 * but never used for a queue.
	 */
	private String cache_dir = Environment.getExternalStorageDirectory()+"/volley";
	private HashMap<String, RequestQueue> queueMap = new HashMap<String, RequestQueue>();

	/**
	 * Example: a cache directory of /x/cache yields /x/cache/volley.
	 */
	public static String CreateCacheDir(Context context){ 
		return new File(context.getCacheDir(), "volley").getAbsolutePath();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)  
	public static RequestQueue getNewRequestQueue(Context context) {       
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices keep the
        // preset string.
        if (Build.VERSION.SDK_INT >= 17) {  
            userAgent = WebSettings.getDefaultUserAgent(context);  
        }  
        
        return newRequestQueue(CreateCacheDir(context));  
    }  
	
    /**
     * Each call builds and starts a separate queue with its own dispatcher threads over a
     * DiskBasedCache in cacheDir. The caller owns it and must stop it, or those threads keep
     * running.
     */
    public static RequestQueue newRequestQueue(String cacheDir) {    
        File cacheDirFile = new File(cacheDir);  
           
        
        HttpStack stack = null;  
        if (stack == null) {  
            stack = new HurlStack();  // AndroidHttpClient (SDK < 9 branch) is gone from the SDK
        }  
    
        Network network = new BasicNetwork(stack);  
    
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDirFile), network);  
        queue.start();  
    
        return queue;  
    }  
    
    public RequestControl(String cache_dir){
    	this.cache_dir = cache_dir;
    }
    
    public RequestQueue getNewRequestQueue(){
		RequestQueue requestQueue = newRequestQueue(cache_dir);
		return requestQueue;
    }
    
	public <T> void request(String taskTag, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener, JsonParseResquest.UpdateListener<T> updateListener, HashMap<String, String> requestBody){
		SCLogger.e(TAG, "LoadUrl:  " + url);

		if(requestBody != null){
			SCLogger.e(TAG, "RequestBody:  " + requestBody.toString());
		}
		
		// one queue per task tag, reused across requests
		RequestQueue requestQueue;
		// Requests with equal tags share one queue. HashMap also accepts a null tag, which then
		// names one shared queue as well.
		if (queueMap.containsKey(taskTag)) {
			requestQueue = queueMap.get(taskTag);
		} else {
			requestQueue = getNewRequestQueue();
			queueMap.put(taskTag, requestQueue);
		}

        JsonParseResquest<T> request = new JsonParseResquest<T>(Request.Method.POST, url, requestBody, listener, errorListener, updateListener);
        request.setShouldCache(true);
        request.setTag(taskTag);
        
        requestQueue.add(request);
	}
	
	public void stopAll() {
		
		if (queueMap != null) {
			
			Iterator< RequestQueue> iterator = queueMap.values().iterator();
			while (iterator.hasNext()) {
				RequestQueue q = iterator.next();
				q.stop();
			}
			queueMap.clear();
			
		} else {
			return;
		}
	}
	
	/**
	 * Removing an absent tag is harmless. After removal, the next request() with this tag creates
	 * and starts a new queue.
	 */
	public void stopTaskByTag(String taskTag) {
		RequestQueue q = queueMap.get(taskTag);
		
		if (q != null) {
			q.stop();
		}
		
		queueMap.remove(taskTag);
	}
}

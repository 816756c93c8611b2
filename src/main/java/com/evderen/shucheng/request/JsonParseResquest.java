/*
 * A Volley request that delivers a value of type T. For GET it appends the request map to the URL
 * as an encoded query; for other methods Volley sends the map through getParams. The response body
 * is decoded, and inflated when it is labelled gzip and starts with the gzip header bytes. It is
 * then passed to UpdateListener.parseJson, and a non-null result goes to cacheData before delivery
 * to the listener.
 */
package com.evderen.shucheng.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class JsonParseResquest<T> extends Request<T> {

	public static final String TAG = "JsonParseResquest";

	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final int TIMEOUT_MS = 20000;
	
	private static final String GZIP="gzip";

	private Response.Listener<T> mListener;
	private final Map<String, String> mRequestBody;
	private UpdateListener<T> mUpdateListener;

	public JsonParseResquest(int method, String mUrl,
			Map<String, String> requestBody, Response.Listener<T> listener,
			Response.ErrorListener errListener,
			UpdateListener<T> updateListener) {
		super(method, mUrl, errListener);
		// Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on a retry, so the
		// single retry gets 20000 + 20000 × 1.0 = 40000 ms.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
				1, 1.0f));

		mListener = listener;
		mRequestBody = requestBody;
		mUpdateListener = updateListener;
	}
	
	@Override
	public String getUrl() {
		String url=null;
		// Each call rebuilds the query: a map {pg=2} gives base + "?pg=2&", and an empty map gives
		// base + "?". Null keys or values are skipped, and mRequestBody must be non-null.
		if(getMethod()==Method.GET){
			//在url上重新拼接参数
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Map.Entry<String, String> entry : mRequestBody.entrySet()) {
					String key=entry.getKey();
					String value=entry.getValue();

					if(key!=null && value!=null){
						encodedParams.append(URLEncoder.encode(key, PROTOCOL_CHARSET));
						encodedParams.append('=');
						encodedParams.append(URLEncoder.encode(value, PROTOCOL_CHARSET));
						encodedParams.append('&');
					}
				}
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ PROTOCOL_CHARSET, uee);
			}
			String get_params=encodedParams.toString();
			url = super.getUrl() + "?" + get_params;
		}else{
			url=super.getUrl();
		}
		return url;
	}
	private int getShort(byte[] data){
		// Combines two bytes big-endian: {0x1f, 0x8b} gives 0x1f00 | 0x8b = 0x1f8b.
		return (data[0]<<8)|(data[1]&0xff);
	}
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		
		String charset=HttpHeaderParser.parseCharset(response.headers);
		String header_contentencoding=response.headers.get("Content-Encoding");
		try {
			if(header_contentencoding!=null&&header_contentencoding.contains(GZIP)){
				jsonString = getRealString(response.data);
			}else{
				// Volley's parseCharset falls back to ISO-8859-1 when the Content-Type header
				// names no charset.
				jsonString = new String(response.data,charset);
			}
		} catch(IOException e){
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} 
		
		T parseResult=null;
		if (mUpdateListener != null) {
			try {
				// A VolleyError or any other exception thrown by parseJson becomes a ParseError
				// for the error listener.
				parseResult = mUpdateListener.parseJson(jsonString);
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
			if (parseResult != null) {
				try {
					// A failure while caching is swallowed so the parsed result is still
					// delivered.
					mUpdateListener.cacheData(parseResult);
				} catch (Exception e) {
				}
			}
		}
		// With no UpdateListener, or a null parse result, the response is still a success carrying
		// null.
		return Response.success(parseResult,
				HttpHeaderParser.parseCacheHeaders(response));
	}
	private String getRealString(byte[] bytes) throws IOException{

		boolean gzipStream;
		
		// A body labelled gzip may arrive already inflated, so the first two bytes choose the
		// stream; the body must be at least two bytes long.
		gzipStream=(getShort(new byte[]{bytes[0],bytes[1]})==0x1f8b);
				
		StringBuilder sb = new StringBuilder();
		InputStream iis = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			if (gzipStream) {
				iis=new GZIPInputStream(bis);
			}else{
				iis = bis;
			}
			// readLine drops line breaks, so the returned text is the body's lines joined without
			// separators.
			BufferedReader br = new BufferedReader(new InputStreamReader(iis), 1024);
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
		} catch (IOException e){
			e.printStackTrace();
			throw e;
		} finally {
			if (iis != null) {
				iis.close();
			}
		}
		return sb.toString();
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on the main thread; mListener must be non-null.
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// For POST and PUT, Volley form-encodes this map into the request body.
		return mRequestBody;
	}

	public static interface UpdateListener<T> {
		public T parseJson(String jsonStr) throws VolleyError;
		public void cacheData(T resultDatas);
	}

}

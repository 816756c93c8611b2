/*
 * Both request methods go through open, which escapes the URL and sets the timeouts, and through
 * read, which rejects any status outside 2xx and decodes the whole body as UTF-8. GET reports
 * failure by throwing, while the form POST catches the failure and returns null, so POST callers
 * must test for null.
 */
package com.evderen.shucheng.util;

import com.evderen.shucheng.SCLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 简单的 HTTP GET / POST（UTF-8），返回服务器的原文或解析好的对象
 */
public class RSHttpUtils {

	private static final String TAG = "RSHttpUtils";
	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET 请求，返回响应正文
	 * 
	 * @throws IOException 连不上或状态码不是 2xx
	 */
	public static String HttpToStream(String url) throws IOException {
		SCLogger.e(TAG, "GET " + url);
		HttpURLConnection conn = open(url);
		try {
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 表单 POST（application/x-www-form-urlencoded），返回响应正文；失败时返回 null
	 */
	public static String sendPost4String(String url, List<NameValuePair> params) {
		SCLogger.e(TAG, "POST " + url);
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
					// A null value still sends the name with an empty value: a=1 and b=null give
					// "a=1&b=".
					if (p.getValue() != null) {
						body.append(URLEncoder.encode(p.getValue(), CHARSET));
					}
				}
			}
			byte[] bytes = body.toString().getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length mode sends the known body size as Content-Length instead of chunking
			// the request.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			// Statuses outside 2xx also end up here, because read throws IOException for them.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET 请求并把 json 响应转为对象
	 */
	public static <T> T getObject(String url, Class<T> clazz) throws IOException {
		return jsonToObject(HttpToStream(url), clazz);
	}

	/**
	 * json 转对象（Gson）
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return RSJsonUtils.JsonToObejct(json, clazz);
	}

	private static HttpURLConnection open(String url) throws IOException {
		// 调用方直接拼接参数，这里把空格、中文等不合法字符转义；'+' 是字面的加号，服务器会把它读成空格
		URL u = new URL(url);
		try {
			// The multi-part URI constructor quotes characters that are illegal in each part, so a
			// space becomes %20. It also quotes '%', so callers must pass unescaped text, or "%20"
			// turns into "%2520".
			u = new URL(new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
					u.getQuery(), u.getRef()).toString().replace("+", "%2B"));
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300) {
			// For example, a 404 response becomes "HTTP 404 " followed by the URL.
			throw new IOException("HTTP " + status + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}

/*
 * Sends the account and device requests: login, registration with or without a token, profile
 * completion, binding, unbinding and checking a device for a user, reading VIP book ids, and the
 * forgotten-password request. Login and both register calls POST a form that carries the fixed
 * appcode "shucheng" and the device details, then parse the reply with RSHttpUtils.jsonToObject.
 * The other calls fill a GET query with String.format, fetch it with RSHttpUtils.HttpToStream, and
 * either parse it with Gson or return the text as is. Binding, unbinding and verification go to a
 * different service from the account calls. The class keeps no state between calls, and every
 * method blocks and passes exceptions to its caller.
 */
package com.evderen.shucheng.http;

import android.content.Context;

import com.evderen.shucheng.entity.BoundResult;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.entity.IsBindResult;
import com.evderen.shucheng.entity.UnbindResult;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.RSHttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此类专门处理，登陆、注册、忘记密码、完善资料请求和返回的结果
 */
public class LoginAndRegisterHttp {
	private static final String TAG = "LoginAndRegisterHttp";
	/**
	 * <p>登陆接口
	 * @throws Exception 
	 */
	public static LoginHttpResult login(Context context,String username ,String pwd ,String token) throws Exception{
		final String url= "http://ebooks.bookstore.example:8387/common/EvderenLogin.ashx"; 
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("token", token));
		// appcode is fixed, and pt repeats the device type that is also sent as devicetype.
		params.add(new BasicNameValuePair("appcode", "shucheng"));
		params.add(new BasicNameValuePair("devicecode", DevicesUtil.getDeviceCode(context)));
		params.add(new BasicNameValuePair("devicetype", DevicesUtil.getDeviceType(context)));
		params.add(new BasicNameValuePair("devicemodel", DevicesUtil.getDeviceModel()));
		params.add(new BasicNameValuePair("systemversion", DevicesUtil.getSystemVersion()));
		params.add(new BasicNameValuePair("appversion", AppUtil.getAppVistion(context)));
		params.add(new BasicNameValuePair("pt", DevicesUtil.getDeviceType(context)));
		// The raw POST reply is parsed into LoginHttpResult, whose field names must match the
		// reply's keys for values to be filled.
		final String json = RSHttpUtils.sendPost4String(url, params);
		LoginHttpResult  result = RSHttpUtils.jsonToObject(json, LoginHttpResult.class);
		return result;
	}
	/**
	 * 注册接口<p/>
	 * @param context
	 * @param username
	 * @param pwd
	 * @param email
	 * @param tel
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public static HttpResult register(Context context,String username ,String pwd,String email,String tel,String token) throws Exception{
		final String url = "http://ebooks.bookstore.example:8387/common/EvderenRegister.ashx";
		HttpResult result = new HttpResult();
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("appcode", "shucheng"));
		params.add(new BasicNameValuePair("devicecode", DevicesUtil.getDeviceCode(context)));
		params.add(new BasicNameValuePair("devicetype", DevicesUtil.getDeviceType(context)));
		params.add(new BasicNameValuePair("devicemodel", DevicesUtil.getDeviceModel()));
		params.add(new BasicNameValuePair("systemversion", DevicesUtil.getSystemVersion()));
		params.add(new BasicNameValuePair("appversion", AppUtil.getAppVistion(context)));
		params.add(new BasicNameValuePair("pt", DevicesUtil.getDeviceType(context)));
		String json = RSHttpUtils.sendPost4String(url, params);
		
		result = RSHttpUtils.jsonToObject(json, HttpResult.class);
		return result;
	}
	
	/**
	 * Overload that sends the same form as the token version, except that no token field is added.
	 */
	public static HttpResult register(Context context,String username ,String pwd,String email,String tel) throws Exception{
		final String url = "http://ebooks.bookstore.example:8387/common/EvderenRegister.ashx";
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("appcode", "shucheng"));
		params.add(new BasicNameValuePair("devicecode", DevicesUtil.getDeviceCode(context)));
		params.add(new BasicNameValuePair("devicetype", DevicesUtil.getDeviceType(context)));
		params.add(new BasicNameValuePair("devicemodel", DevicesUtil.getDeviceModel()));
		params.add(new BasicNameValuePair("systemversion", DevicesUtil.getSystemVersion()));
		params.add(new BasicNameValuePair("appversion", AppUtil.getAppVistion(context)));
		params.add(new BasicNameValuePair("pt", DevicesUtil.getDeviceType(context)));
		String json = RSHttpUtils.sendPost4String(url, params);
		
		HttpResult result = RSHttpUtils.jsonToObject(json, HttpResult.class);
		return result;
	}
	
	
	
	/**
	 * 完善用户资料<p>
	 * `$us`,`$email`,`$tel`  
	 * @param context
	 * @param us
	 * @param email
	 * @param tel
	 * @throws Exception
	 * @return
	 */
	public static HttpResult completeInformation(Context context,String us, String email,String tel) throws Exception{
		final String url = "http://ebooks.bookstore.example:8387/common/addDetailInfo.ashx?us=%s&email=%s&tel=%s&pt=%s";
		// Placeholders are filled in order us, email, tel, then the device type as pt.
		String URL = String.format(url, us,email,tel, DevicesUtil.getDeviceType(context));
		String json = RSHttpUtils.HttpToStream(URL);
		HttpResult result = RSHttpUtils.jsonToObject(json, HttpResult.class);
		return result;
	}
	 
	/**
	 * <p>绑定用户接口
	 * @param context
	 * @param username
	 * @return
	 * @throws Exception
	 */
	public static BoundResult getBoundDevices(Context context,String username) throws Exception{
		// dcd is this device's code, ucd the username and dnm the device model, all inserted as
		// given.
		final String url="http://ebookadmin.bookstore.example:8280/estore/app/ebcity/bind.do?dcd=%s&ucd=%s&dnm=%s";
		String URL = String.format(url, DevicesUtil.getDeviceCode(context),username,DevicesUtil.getDeviceModel());
		String json = RSHttpUtils.HttpToStream(URL);
		BoundResult result = new Gson().fromJson(json, BoundResult.class);
		return result;
	} 
	/**
	 * Overload for binding a device code supplied by the caller; dnm is still this device's model.
	 */
	public static BoundResult getBoundDevices(Context context,String deviceCode,String username) throws Exception{
		final String url="http://ebookadmin.bookstore.example:8280/estore/app/ebcity/bind.do?dcd=%s&ucd=%s&dnm=%s";
		String URL = String.format(url, deviceCode,username,DevicesUtil.getDeviceModel());
		String json = RSHttpUtils.HttpToStream(URL);
		BoundResult result = new Gson().fromJson(json, BoundResult.class);
		return result;
	} 
	/**
	 * <p>解绑用户接口
	 * @param context
	 * @param devicecode
	 * @param username
	 * @return
	 * @throws Exception
	 */
	public static UnbindResult getUnbindDevices(Context context,String devicecode,String username) throws Exception{
		// Unbinding needs only the device code and the username; the reply is parsed with Gson
		// straight into UnbindResult.
		final String url="http://ebookadmin.bookstore.example:8280/estore/app/ebcity/unbind.do?dcd=%s&ucd=%s";
		String URL = String.format(url, devicecode,username);
		String json = RSHttpUtils.HttpToStream(URL);
		UnbindResult result = new Gson().fromJson(json, UnbindResult.class);
		return result;
	} 
	/**
	 * <p>查询设备是否已绑定
	 * @param context
	 * @param devicecode
	 * @param username
	 * @return
	 * @throws Exception
	 */
	public static IsBindResult getIsBindDevices(Context context,String devicecode,String username) throws Exception{
		// Asks the binding service whether the device code and the user are linked; the reply is
		// parsed into IsBindResult.
		final String url="http://ebookadmin.bookstore.example:8280/estore/app/ebcity/verify.do?dcd=%s&ucd=%s";
		String URL = String.format(url, devicecode,username);
		String json = RSHttpUtils.HttpToStream(URL);
		IsBindResult result = new Gson().fromJson(json, IsBindResult.class);
		return result;
	} 
	
	/**
	 * <p>`$uid`获取收费的书
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public static String getVIPBookIds(String uid) throws Exception {
		final String url = "http://ebooks.bookstore.example:8387/ecity/GetVipEbooks.ashx?uid=%s";
		final String URL = String.format(url, uid);
		// The reply is returned as raw text, and parsing the id list is left to the caller.
		return RSHttpUtils.HttpToStream(URL);
	}
	
	/**
	 * 忘记密码，发送密码接口
	 * @param context
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public static HttpResult forgetPwd(Context context,String msg) throws Exception{
		final String url = "http://ebooks.bookstore.example:8387/common/FogetPassWord.ashx?email=%s&pt=%s";
		// msg fills the email placeholder, so the caller passes whatever the server should treat
		// as the email value.
		String URL = String.format(url, msg,DevicesUtil.getDeviceType(context));
		String json = RSHttpUtils.HttpToStream(URL);  
		HttpResult result = new Gson().fromJson(json, HttpResult.class);
		return result;
	}
	
	
	/**
	 * Login reply as parsed from JSON; code is an int here, and uid and userid are separate
	 * fields. The flags isVip, isSuper and isNeedDetailInfo stay false when the reply omits them.
	 */
	public class LoginHttpResult{
		public String modifytime;
		public int code;
		public String msg;
		public String uid;
		public boolean isSuper;
		public boolean isVip;
		public String userid;
		public BoundResult mBoundResult;
		public String username;
		public String pwd;
		public boolean isNeedDetailInfo;
		public String pname;
		public String usertype;
		public String vipEndTime;
		@Override
		public String toString() {
			return "LoginHttpResult [modifytime=" + modifytime + ", code="
					+ code + ", msg=" + msg + ", uid=" + uid + ", isSuper="
					+ isSuper + ", isVip=" + isVip + ", userid=" + userid
					+ ", mBoundResult=" + mBoundResult + ", username="
					+ username + ", pwd=" + pwd + ", isNeedDetailInfo="
					+ isNeedDetailInfo + ", pname=" + pname + ", usertype="
					+ usertype + ", vipEndTime=" + vipEndTime + "]";
		}
	} 
}

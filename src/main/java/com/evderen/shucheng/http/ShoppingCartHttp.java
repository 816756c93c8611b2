/*
 * Manages the shopping cart for the current user: adding one e-book, deleting an item, reading the
 * item count, showing that count in a TextView, and moving a guest cart to a newly logged-in user.
 * The user comes from SCConfig.USER.username, which is read at call time, so a user must be set
 * first. Network calls run either on the caller's thread or inside an AsyncTask, whose
 * onPostExecute updates the view on the UI thread. The nested classes mirror the JSON reply for
 * the cart contents.
 */
package com.evderen.shucheng.http;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.RSHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShoppingCartHttp {
	private static final String TAG = "ShoppingCartHttp";
	private static String mShoppintcartCount;
	/**
	 * 增加电子书到购物车<p>
	 * [dataid]：要购买电子书的id<br>
	 * [datatype]：1:TIF：tif大图<br>
				2:JPG：jpg大图<br>
				5:EBOOKS：原书<br>
	 * [goodstype]：0:图片<br>
				1:出版物<br>
				2:预售出版物-出版物和数字资源一起订购<br>
				3:预售出版-物出版物和数字资源单独订购<br>
				4:数字资源<br>
				5:电子书，应用中
	 * [num]:购买数量

	 * @param context
	 * @param dataid
	 * @param level
	 * @return
	 */
	public static String addEbooks(Context context,String dataid,DataLevel level){
		final String url = "http://ebooks.bookstore.example:8387/ecity/AddShoppingCar.ashx";
		// The username is read at call time, so after a login the same method adds to the new
		// user's cart.
		final String usercode = SCConfig.USER.username;
		final String goodstype = "5";
		final String num = "1";
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("dataid", dataid));
		params.add(new BasicNameValuePair("num", num+""));
		params.add(new BasicNameValuePair("username", usercode));
		// datatype comes from the DataLevel, while goodstype is fixed, so each call adds one copy
		// of the e-book at that level.
		params.add(new BasicNameValuePair("datatype", level.getLevelStr()));
		params.add(new BasicNameValuePair("goodstype", goodstype));
		params.add(new BasicNameValuePair("pt", DevicesUtil.getDeviceType(context)));
		String json = RSHttpUtils.sendPost4String(url, params);
		return json;
	}
	/**
	 * <p>删除购物车商品<br>
	 * 删除购物车商品：/ecity/DeleteShoppingCar.ashx
	 * @param context
	 * @param id
	 * @return
	 * @throws Exception 
	 */
	public static HttpResult deleteGoods(Context context, String id) throws Exception{
		final String url = "http://ebooks.bookstore.example:8387/ecity/DeleteShoppingCar.ashx";
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("pt", DevicesUtil.getDeviceType(context)));
		String json = RSHttpUtils.sendPost4String(url, params);
		// Deletion parses the reply into HttpResult, unlike addEbooks, which returns the raw text.
		HttpResult result = RSHttpUtils.jsonToObject(json, HttpResult.class);
		return result;
	}
	/**
	 * 获取购物车的数量<P>
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getShoppingcartGoodsCount(Context context) throws Exception{
		final String URL = "http://ebooks.bookstore.example:8387/ecity/GetShoppingCarCount.ashx?username=%s";
		final String usercode = SCConfig.USER.username;
		String url = String.format(URL, usercode);
		// The body is returned as text; the async path below expects a plain integer such as "3".
		String json = RSHttpUtils.HttpToStream(url);
		return json;
	}
	public static void setShoppingcartGoodsCount(Context context, TextView countTextView){
		asyncTaskGetShoppingcartCount(context, countTextView);
	}
	private static void asyncTaskGetShoppingcartCount(final Context context, final TextView countTextView) {
		// doInBackground does the network read off the UI thread, and onPostExecute then updates
		// the view on the UI thread.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected void onPostExecute(String result) {
				if(result != null){
					try {
						// For example "3" sets the text to 3 and shows the view, "0" clears it and
						// hides it with INVISIBLE so its layout space is kept, and negative
						// numbers leave it untouched; a null result from a failed read and a
						// non-numeric body change nothing.
						final int c = Integer.parseInt(result);
						if(c > 0){
							countTextView.setText(result);
							countTextView.setVisibility(View.VISIBLE);
						}else if(c == 0){
							countTextView.setText("");
							countTextView.setVisibility(View.INVISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					return getShoppingcartGoodsCount(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	} 
	
	/**
	 * 将游客用户添加的书籍迁移到新用户下<p>
	 * 异步执行，避免阻塞UI线程
	 * @param context
	 */
	public static void migrationShoppingCartAsyncTask(final Context context){
		// Uses the default AsyncTask executor; any failure is only printed and nothing is reported
		// back.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				try {
					migrationShoppingCart(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
		}.execute();
	}
	private static void migrationShoppingCart(Context context) throws Exception{
		final String usercode = SCConfig.USER.username;
		// ou is the device code the guest cart was stored under, and nu is the username now logged
		// in.
		final String ou = SCConfig.getDeviceCode() ; //旧设备ID
		final String nu = usercode; //新用户名
		final String URL = "http://ebooks.bookstore.example:8387/ecity/TransferShoppingCar.ashx?ou=%s&nu=%s";
		final String url = String.format(URL, ou,nu);
		// The reply is read but not examined, so success or failure is not visible to callers.
		final String json = RSHttpUtils.HttpToStream(url);
	}
	/**跟新购物车接口返回的json***/
	public static class ecity_books_shoppingcar{
		public String id;
		public String dataid;
		public String datatype; //(1大图/2jpg/5 电子书)
		public String goodstype;//(纸质书/电子书/...)
		public String quantity;//购买数量
		public boolean isSelect;
	}
	private static class Datas{
		public List<ecity_books_shoppingcar> ecity_books_shoppingcar;
	}
	/**
	 * Top-level cart reply whose datas wraps the list of cart lines.
	 */
	public static class ShoppingcartData{
		public String code;
		public String modifytime;
		public Datas datas;
	}

}

/*
 * Shows a full-screen splash with a logo, then decides where the app goes next. onCreate sets up
 * the fade animations and the logo for the device and orientation, records a launch statistic, and
 * fetches the cart count in the background into the static SHOPPINGNUM. It also requests the
 * launch advertisement. Every path through the ad callback ends in intoMain, which schedules a
 * timer that opens either the guide or the main screen after showtime milliseconds and finishes
 * this page. If an ad image loads or fails first, the ViewFlipper fades from the logo to the ad
 * view.
 */
package com.evderen.shucheng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.StatisticsLounger;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.evderen.shucheng.util.DevicesUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动页
 * 
 */
public class StartActivity extends LRActivity {
	protected static final String TAG = "StartActivity";

	/**
	 * Delay in milliseconds between the ad response (or its error) and leaving this page; 3000
	 * gives a three-second splash.
	 */
	private long showtime = 3000;
	/** Opens the next screen; cancelled when this page goes first. */
	private Timer timer;

	/**
	 * Cart item count kept in a static field for other screens; it is 0 in visitor mode and keeps
	 * its last value when the request throws or returns non-numeric text.
	 */
	public static int SHOPPINGNUM = 0;


	private ViewFlipper viewFlipper; // 手势动画组件
	private ImageView logo;
	private static int ANIM_TIME = 1000;
	private Animation animShow;
	private Animation animHide;


	ExecutorService service;// 线程池
	private ImageView startPageImg;// 广告启动页

	long start;// 开始时间

	String thisTime;// 本次时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must run before any content is added, which is why the no-title and
		// fullscreen setup comes ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);

		service = Executors.newCachedThreadPool();

		// Order matters: the animations and views must exist before setStartLogDirection sets the
		// logo background, and showNextView later uses both.
		initAnim();
		findViewById();
		setStartLogDirection();
		createDesktopIcon();

		start = System.currentTimeMillis();
		// ======================= 统计 ======================================
		StatisticsLounger.uploadStatistics();
		data_statistics.createStatistice(null, null, data_statistics.StatisticsType.kStatisticsAppLaunch, getClass().getName(), getClass().getName()).save();


		// ======================= 广告启动页 ================================
		setADStartPage();

		/**
		 * 获取购物车图书数量
		 */
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {

				String number = null;
				try {
					number = ShoppingCartHttp.getShoppingcartGoodsCount(StartActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
				}

				return number;

			};

			protected void onPostExecute(String result) {

				// A null result means the request threw, so the count is left unchanged.
				if (result != null) { // 获取到数字
					try {
						int num = Integer.parseInt(result);
						
						//游客模式
						if(TextUtils.equals(SCConfig.USER.username, SCConfig.getDeviceCode())){
							SHOPPINGNUM = 0;
						}else {
							SHOPPINGNUM = num;
						}
						

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}

				super.onPostExecute(result);
			};
		}.executeOnExecutor(Executors.newCachedThreadPool());

	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Both fades are forced to ANIM_TIME, so the logo-to-ad switch takes one second each way.
		animShow = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animShow.setDuration(ANIM_TIME);
		animHide = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		animHide.setDuration(ANIM_TIME);
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		logo = (ImageView) findViewById(R.id.logo);
	}

	/**
	 * 设置启动页的logo的方向
	 */
	private void setStartLogDirection() {
		// Only tablets get a landscape drawable; a phone in landscape keeps whatever background
		// the layout declares.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (DevicesUtil.isTablet(this)) {
				logo.setBackgroundResource(R.drawable.pad_start_landscape_s);
			}

		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (DevicesUtil.isTablet(this)) {
				logo.setBackgroundResource(R.drawable.pad_start_portrait_s);
			} else {
				logo.setBackgroundResource(R.drawable.phone_start_img);
			}
		}
	}

	/**
	 * 设置广告启动页
	 */
	private void setADStartPage() {

		startPageImg = (ImageView) findViewById(R.id.start_page_ad);
		Lounger.getAdvertisement(StartActivity.this, "500", new Lounger.LoungerListener<Result_Advertisement>() {

			@Override
			public void onResponse(Result_Advertisement response) {
				// Only the first ad in the list is used; a failed response, an empty list or an
				// error skips the ad and goes straight to the delayed navigation.
				if (response.isSuccessAndHasData()) {
					if (response.datas.size() > 0) {
						setPageDirection(response.datas.get(0));
					} else {
						intoMain();
					}
				} else {
					intoMain();
				}

			}

			@Override
			public void onError(String error) {
				Toaster.show(error);

				intoMain();
			}
		}, Result_Advertisement.class);

	}

	private void showNextView() {
		viewFlipper.setOutAnimation(animHide);
		viewFlipper.setInAnimation(animShow);
		viewFlipper.showNext();
	}

	/**
	 * 设置页面的方向
	 * 
	 * @param advertisemen
	 */
	private void setPageDirection(Json_Advertisement advertisemen) {

		// 横屏方向
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Landscape ads load only on tablets, from the landscape image URL; an empty URL loads
			// nothing and the logo stays.
			if (DevicesUtil.isTablet(this)) { // ipad
				if (!TextUtils.isEmpty(advertisemen.getLtextinfor())) {
					// 防止空指针
					Picasso.with(this).load(advertisemen.getLtextinfor()).into(startPageImg, new Callback() {

						@Override
						public void onSuccess() {
							showNextView();
						}

						@Override
						public void onError() {
							showNextView();
						}
					});
				}
			}
		}

		// 竖屏方向
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait uses the portrait URL on both tablets and phones, and the flip runs whether
			// Picasso succeeds or fails, so a broken image still replaces the logo with the ad
			// view.
			if (DevicesUtil.isTablet(this)) { // ipad
				if (!TextUtils.isEmpty(advertisemen.getPtextinfor())) {
					Picasso.with(this).load(advertisemen.getPtextinfor()).into(startPageImg, new Callback() {

						@Override
						public void onSuccess() {
							showNextView();
						}

						@Override
						public void onError() {
							showNextView();
						}
					});
				}
			} else {// iphone
				if (!TextUtils.isEmpty(advertisemen.getPtextinfor())) {
					Picasso.with(this).load(advertisemen.getPtextinfor()).into(startPageImg, new Callback() {

						@Override
						public void onSuccess() {
							showNextView();
						}

						@Override
						public void onError() {
							showNextView();
						}
					});
				}
			}

		}
		// Called however the image load turns out, so the timer starts as soon as the ad data
		// arrives; an image still loading after showtime ms is cut off by the switch to the next
		// screen.
		intoMain();

	}

	/**
	 * 进入其他页面
	 */
	private void intoMain() {

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// The first-boot flag defaults to true, so GuideActivity opens until isfirst=false
				// is stored in "fist_boot"; this page only reads the flag.
				SharedPreferences first = getSharedPreferences("fist_boot", 0);
				boolean isFirst = first.getBoolean("isfirst", true);

				if (isFirst) {
					Intent first_intent = new Intent(StartActivity.this, GuideActivity.class);
					startActivity(first_intent);
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					finish();
				} else {
					Intent intent = new Intent(StartActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, showtime);

	}

	@Override
	protected void onDestroy() {
		// A user who backs out before the delay opens no next screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When the change is delivered here instead of recreating the page, the logo drawable is
		// picked again for the new orientation.
		setStartLogDirection();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 创建桌面图标
	 */
	private void createDesktopIcon() {
		String appName = getResources().getString(R.string.app_name);
		SharedPreferences sp = getSharedPreferences("shucheng", Context.MODE_PRIVATE);
		// The HAS_SHORCUT flag makes shortcut creation run once; it is written with commit only
		// after createShorcut returns.
		if (!sp.getBoolean("HAS_SHORCUT", false)) {
			DevicesUtil.createShorcut(this, appName, R.drawable.ic_launcher, getClass().getName());
			sp.edit().putBoolean("HAS_SHORCUT", true).commit();
		}
	}

}

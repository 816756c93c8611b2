/*
 * Hosts the app's three swipeable main pages and runs the start-up checks. onCreate builds the
 * pager, checks the logged-in user's device binding through BoundTask, and fetches a boot message,
 * which is shown in a dialog unless its id was saved earlier. The dialog's update button leads,
 * sometimes through a mobile-data confirmation, to updateNewVersion, whose worker thread posts to
 * mHandler, which starts UpdateDownloadService. BoundTask reports back through handler, which logs
 * the user out and offers to log in again; onActivityResult stores a new avatar thumbnail.
 */
package com.evderen.shucheng.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evderen.shucheng.AppConstant;
import com.evderen.shucheng.AppConstant.RSMessageCommand;
import com.evderen.shucheng.AppConstant.UpdateDiaolgBtnType;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.custom.widget.JazzyViewPager;
import com.evderen.shucheng.custom.widget.JazzyViewPager.TransitionEffect;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.datacenter.MsgTipDataCenter;
import com.evderen.shucheng.download.UpdateDownloadService;
import com.evderen.shucheng.entity.AppUpdateObject;
import com.evderen.shucheng.entity.BoundResult;
import com.evderen.shucheng.entity.IsBindResult;
import com.evderen.shucheng.entity.Json_BootMessage;
import com.evderen.shucheng.entity.Result_BootMessage;
import com.evderen.shucheng.fragment.BoutiqueRecommendFragment;
import com.evderen.shucheng.fragment.ControlBookcaseFragment;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.OneselfFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.view.HeadPortraitView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 程序入口
 */
public class MainActivity extends LRActivity implements Handler.Callback
{
	public static final String TAG = "MainActivity";

	/**
	 * Bundle keys for the app name and launcher icon that updateNewVersion adds to the update
	 * details passed on to UpdateDownloadService.
	 */
	private static final String APPNAME = "appname";
	private static final String APPICON = "appicon";

	private JazzyViewPager mJazzy;

	/**
	 * Mirrors the boot dialog's checkbox; when true, a click on any dialog button saves the
	 * message id so onCreate skips that message later.
	 */
	private boolean cb_state = false;

	/**
	 * Receives update-check results from updateNewVersion's worker thread; each message must carry
	 * the command name under RSMESSAGE_COMMAND, and only APP_CHECKUPDATE_YES leads to any action.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			RSMessageCommand type = AppConstant.RSMessageCommand.valueOf(msg.getData().getString("RSMESSAGE_COMMAND"));
			switch (type)
			{
			case APP_CHECKUPDATE_YES:
				// 更新程序
				Intent intent = new Intent(MainActivity.this, UpdateDownloadService.class);
				Bundle bundle = msg.getData();
				// The whole bundle, with version, details, url, app name and icon, goes to the
				// service as one extra.
				intent.putExtra("updateService", bundle);
				startService(intent);
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById();
		// 检查用户登录状态
		checkUserState();
		// 检测新版本
		AppConstant.setCheckApp(this, true);
		// 公告
		Lounger.getBootMessage(this, new Lounger.LoungerListener<Result_BootMessage>() {
			@Override
			public void onResponse(Result_BootMessage response)
			{
				if(response.isSuccessAndHasData()){
					Json_BootMessage boot_message = response.datas;
					// Skips messages whose id was saved when the user ticked the checkbox and
					// pressed a button.
					if(!MsgTipDataCenter.hasId(boot_message.id)){
						setUpdateDailog(boot_message);
					}
				}
			}
			@Override
			public void onError(String error)
			{
				super.onError(error);
			}
		});
		setupJazziness();
	}
	
	/**
	 * Builds one equal-width button per entry of the comma-separated buttontext and pairs it by
	 * index with buttontype; for example, buttontext "Later,Update" gives two buttons, the second
	 * taking the action of the second type. Every button dismisses the dialog, and it records the
	 * message id if the checkbox was ticked.
	 */
	private void setUpdateDailog(final Json_BootMessage result){
		final Dialog boot_dialog = new Dialog(this, R.style.buy_dialogStyle);
		boot_dialog.setContentView(R.layout.boot_dialog);
		TextView hintText = (TextView) boot_dialog.findViewById(R.id.hint_text);
		LinearLayout hintBtnll = (LinearLayout) boot_dialog.findViewById(R.id.hint_btn_ll);
		hintText.setText(result.content);
		String[] strArray = result.buttontext.split(",");
		String[] btnTypeArray = result.buttontype.split(",");
		for(int i = 0; i<strArray.length; i++){
			Button button = new Button(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			button.setLayoutParams(lp);
			button.setText(strArray[i]);
			hintBtnll.addView(button);
			final String type = btnTypeArray[i];
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					UpdateDiaolgBtnType btnType = UpdateDiaolgBtnType.getSelf(type);
					switch (btnType)
					{
					case NULL:
						boot_dialog.dismiss();
						break;
					case UPDATE_PROGRAM:
						// On a mobile connection the download waits for the user's confirmation;
						// both the tablet and phone layouts must contain btn_yes and btn_no.
						if(SCConfig.isConnection() && SCConfig.isMobileConnection()){
							mobile_data_dialog = new Dialog(MainActivity.this, R.style.buy_dialogStyle);
							if(DevicesUtil.isTablet(MainActivity.this)){
								mobile_data_dialog.setContentView(R.layout.mobile_data_layout);
							}
							else{
								mobile_data_dialog.setContentView(R.layout.phone_mobile_data_layout);
							}
							Button btn_yes = (Button)mobile_data_dialog.findViewById(R.id.btn_yes);
							Button btn_no = (Button)mobile_data_dialog.findViewById(R.id.btn_no);
							btn_yes.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0)
								{
									MainActivity.this.mobileDataYes();
								}
							});
							btn_no.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0)
								{
									MainActivity.this.mobileDataNot();
								}
							});
							mobile_data_dialog.show();
						}
						else{
							updateNewVersion();
						}
						break;
					default:
						break;
					}
					// Runs for every button type after its action, so the dialog never stays open
					// after a click.
					boot_dialog.dismiss();
					if(cb_state){
						MsgTipDataCenter.saveId(result.id);
					}
				}
			});
		}
		CheckBox cb = (CheckBox)boot_dialog.findViewById(R.id.check_btn);
		// A canignore of "0" hides the checkbox, so this message cannot be dismissed for good.
		if(result.canignore.equals("0")){
			cb.setVisibility(View.GONE);
		}
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				cb_state = isChecked;
			}
		});
		// The dialog closes only through its buttons or the back key.
		boot_dialog.setCanceledOnTouchOutside(false);
		boot_dialog.show();
	}
	
	/**
	 * Confirmed download on mobile data: starts the check first, then closes the confirmation if
	 * it is still open.
	 */
	public void mobileDataYes(){
		updateNewVersion();
		if (mobile_data_dialog != null && mobile_data_dialog.isShowing()) {
			mobile_data_dialog.dismiss();
		}
		
	}
	
	public void mobileDataNot(){
		mobile_data_dialog.dismiss();
	}
	
	/**
	 * When AppConstant.isCheckApp allows it, a worker thread asks AppConstant.IsUpdateApp for a
	 * newer version and posts YES with its details, or NO, to mHandler. Otherwise NO is posted at
	 * once, and mHandler ignores it.
	 */
	private void updateNewVersion(){
		if (AppConstant.isCheckApp(this))
		{
			// 检测新版本
			Thread mCheckupdateThread = new Thread() {
				public void run()
				{
					AppUpdateObject auo = AppConstant.IsUpdateApp(MainActivity.this);
					if (auo != null)
					{
						Bundle b = new Bundle();
						b.putString("version", auo.version);
						b.putString("details", auo.details);
						b.putString("url", auo.url);
						b.putString(APPNAME, MainActivity.this.getResources().getString(R.string.app_name));
						b.putInt(APPICON, R.drawable.ic_launcher);
						AppConstant.SendMessage(mHandler, b, RSMessageCommand.APP_CHECKUPDATE_YES.name());
					}
					else
					{
						AppConstant.SendMessage(mHandler, RSMessageCommand.APP_CHECKUPDATE_NO.name());
					}
				}
			};
			mCheckupdateThread.start();
		}
		else
		{
			// 不检测新版本
			AppConstant.SendMessage(mHandler, RSMessageCommand.APP_CHECKUPDATE_NO.name());
		}
	}

	private void findViewById()
	{
		mJazzy = (JazzyViewPager) this.findViewById(R.id.jazzy_pager);
	}

	private void updateUserData()
	{
	}

	/**
	 * 初始化横向滑动
	 */
	private void setupJazziness()
	{
		mJazzy.setTransitionEffect(TransitionEffect.CubeOut);
		mJazzy.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
		mJazzy.setFadeEnabled(true);
		// There are three pages in all, so a limit of 3 keeps every page alive instead of
		// recreating fragments as the user swipes.
		mJazzy.setOffscreenPageLimit(3);
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			// Any change of scroll state hides the soft keyboard; with no focused view,
			// getCurrentFocus returns null and the resulting exception is caught.
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				try
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), (InputMethodManager.HIDE_NOT_ALWAYS));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		setStartPage();
	}

	/**
	 * 跳转到首次显示的页面
	 */
	private void setStartPage()
	{
		// Worked cases: boot page personalcenter gives 0 (OneselfFragment) and bookcase gives 1
		// (ControlBookcaseFragment); bookstore, any other value or no setting gives 2
		// (BoutiqueRecommendFragment).
		int index = 2;
		if (SCConfig.SETTINGS.getBootPage() != null)
			switch (SCConfig.SETTINGS.getBootPage())
			{
			case personalcenter:
				index = 0;
				break;
			case bookcase:
				index = 1;
				break;
			case bookstore:
				index = 2;
				break;
			default:
				index = 2;
				break;
			}
		mJazzy.setCurrentItem(index);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 头像: the picture chosen in ChangeAvatarActivity, which HeadPortraitView starts from here. It is
	 * kept as this user's avatar file, which the header shows when it resumes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HeadPortraitView.TAKE_PICTURE && resultCode == RESULT_OK && data != null)
		{
			try
			{
				// A picked picture comes as a Uri, a photo taken without a target file as a thumbnail.
				Bitmap picture = (Bitmap) data.getParcelableExtra("data");
				if (data.getData() != null)
				{
					InputStream in = getContentResolver().openInputStream(data.getData());
					try
					{
						picture = BitmapFactory.decodeStream(in);
					}
					finally
					{
						in.close();
					}
				}
				// Saved as a 128 by 128 centre-cropped PNG under the current username; any
				// failure, such as a missing picture or an unwritable file, is only printed.
				FileOutputStream out = new FileOutputStream(HeadPortraitView.avatarFile(this, SCConfig.USER.username));
				try
				{
					ThumbnailUtils.extractThumbnail(picture, 128, 128).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				finally
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fragment container class ViewPager 中显示的Fragment集合
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public class MainViewPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * The order here fixes the page indexes used by setStartPage and setCurrentPosition.
		 */
		List<Class<? extends Fragment>> list = new ArrayList<Class<? extends Fragment>>();

		public MainViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
			list.add(OneselfFragment.class);
			list.add(ControlBookcaseFragment.class);
			list.add(BoutiqueRecommendFragment.class);
		}

		/**
		 * Creates the fragment by reflection, which needs a public no-argument constructor; on
		 * failure null is returned. FragmentPagerAdapter calls this only for positions whose
		 * fragment the FragmentManager does not already hold.
		 */
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			try
			{
				fragment = list.get(position).newInstance();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mJazzy.setObjectForPosition(fragment, position);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

	}

	/* 显示Fragment 的接口 */
	public interface OnShowPage
	{
		/* 显示书架界面 */
		public void showBookCase();
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		return false;
	}

	/**
	 * 检查用户登录状态
	 */
	private void checkUserState()
	{
		// Only a real user who is online has the device binding checked; everyone else goes
		// straight to updateUserData.
		User user = SCConfig.USER;
		if(user.isRealUser && SCConfig.isConnection()){
			BoundTask boundTask = new BoundTask();
			BoundResult.Deviceinfo d = new BoundResult.Deviceinfo();
			d.devicecode = DevicesUtil.getDeviceCode(this);
			// Arguments are ordered device code, then username, as doInBackground reads them.
			boundTask.executeOnExecutor(Executors.newCachedThreadPool(), d.devicecode, user.username);
		}else{
			updateUserData();
		}
	}

	/**
	 * 获取验证设备的Task
	 */
	private class BoundTask extends AsyncTask<String, Integer, IsBindResult>
	{

		/**
		 * All the work happens on the background thread. A failed request leaves result null and
		 * nothing happens. Code 200 with isbind 0 logs the user out and sends UNBIND_DEVICE to
		 * handler; any other isbind refreshes the user data and, for VIP users, their book ids.
		 */
		@Override
		protected IsBindResult doInBackground(String... params)
		{
			IsBindResult result = null;
			try
			{
				result = LoginAndRegisterHttp.getIsBindDevices(MainActivity.this, params[0], params[1]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (result != null && result.code == 200)
			{
				//未绑定
				if (result.isbind == 0)
				{
					//退出登录
					AppUtil.exitLogin(MainActivity.this);
					Message msg = new Message();
					// 1 equals UNBIND_DEVICE, the case that handler turns into the re-login
					// dialog.
					msg.what = 1;
					handler.sendMessage(msg);
				}
				else
				{
					//已绑定
					updateUserData();
					if (SCConfig.USER.isVIP)
					{
						//VIP用户
						updateVIPUserData(AppUtil.getUserId(MainActivity.this));
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(IsBindResult result)
		{
			super.onPostExecute(result);

		}

	}

	/**
	 * 更新VIP用户资料
	 */
	private void updateVIPUserData(final String userId)
	{
		new Thread() {
			public void run()
			{
				String ids = "";
				try
				{
					// Stores the fetched ids under VIP_ALL_BOOK_ID in the "shucheng" preferences;
					// if the request throws, nothing is written and the old value stays.
					ids = LoginAndRegisterHttp.getVIPBookIds(userId);
					SharedPreferences sp = MainActivity.this.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("VIP_ALL_BOOK_ID", ids);
					ed.commit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Index as in MainViewPagerAdapter; the call is ignored before onCreate has found the pager.
	 */
	public void setCurrentPosition(int position)
	{
		if (mJazzy != null)
		{
			mJazzy.setCurrentItem(position);
		}
	}

	/**
	 * Tablets open LoginActivity and phones push LoginFragment into R.id.root_id; both get the
	 * title bar colour.
	 */
	public void openLogin()
	{
		int color = getResources().getColor(R.color.title_bar_bg);
		if (SCConfig.isTablet())
		{
			LoginActivity.open(this, getResources().getColor(R.color.title_bar_bg));
		}
		else
		{
			ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id,
					LoginFragment.newInstance(color));
		}
	}

	private Dialog dialog;
	private Dialog mobile_data_dialog;
	private static final int UNBIND_DEVICE = 1;
	/**
	 * Created with the activity on the main thread, so BoundTask can post here from its background
	 * thread to show the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case UNBIND_DEVICE:
				// 用户已退出登录
				SCConfig.USER.logout();

				// Kept in a field so the button listeners can dismiss it; confirming opens login
				// first, while cancel only closes it and leaves the user logged out.
				dialog = new Dialog(MainActivity.this, R.style.buy_dialogStyle);
				dialog.setContentView(R.layout.relogin_dialog);
				dialog.setCanceledOnTouchOutside(false);
				LinearLayout ensureBtn = (LinearLayout)dialog.findViewById(R.id.relogin_ensure);
				ensureBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.this.openLogin();
						dialog.dismiss();
					}
				});
				LinearLayout  exit_cancle = (LinearLayout)dialog.findViewById(R.id.login_cancle);
				exit_cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
				break;
			default:
				break;
			}
		};
	};

	public static String TEST_IMAGE;
	public static String TEST_IMAGE_URL;
}

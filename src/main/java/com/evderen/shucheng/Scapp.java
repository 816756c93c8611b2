/*
 * Initializes process-wide services once at app start: copies the bundled SQLite database, starts
 * the share and push SDKs, turns logging off, registers the application context for later lookups,
 * and starts the download service. When copyDB reports a first copy, stored user data is repaired
 * afterwards, and two folders under external storage are deleted on every launch, with any failure
 * only printed.
 */
package com.evderen.shucheng;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.util.FileUtils;
import com.downloader.DownloadService;

import java.io.File;

public class Scapp extends Application{
	
	public static final String DATABASE_NAME = "basesql.sqlite";

	@Override
	public void onCreate() {
		super.onCreate();
		//拷贝数据库
		boolean first = FileUtils.copyDB(this.getApplicationContext(), DATABASE_NAME);
		//初始化shareSDK
		ShareSDK.initSDK(this.getApplicationContext());
		JPushInterface.init(this);
		
		SCLogger.setShowlog(false);
		// Toaster fetches its context through this provider.
		SCConfig.setRobber(new SCConfig.Robber() {
			@Override
			public Context getContext() {
				return Scapp.this.getApplicationContext();
			}
		});
		this.startService(new Intent(this, DownloadService.class));
		
		//首次拷贝数据库后修复数据
		if(first) {
			UserDataCenter.fixThreeBooks();
		}
		
		File biniFile = new File(Environment.getExternalStorageDirectory(), "Evderen/shucheng");
		File imageFile = new File(Environment.getExternalStorageDirectory(), ".Evderen/shucheng/images");
		try {
			FileUtils.RecursionDeleteFile(biniFile);
			FileUtils.RecursionDeleteFile(imageFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

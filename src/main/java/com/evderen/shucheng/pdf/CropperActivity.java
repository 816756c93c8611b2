/*
 * Lets the user crop a page image handed over through the static SCConfig.tran field, then save
 * the crop to the gallery or share it. Both actions crop and write a PNG on a background AsyncTask
 * and report back on the UI thread. Saving writes a timestamped file and registers it with
 * MediaStore; sharing overwrites one fixed file and opens the share dialog only if the write
 * succeeded. The book id and type from the intent are used only for the share title, text and
 * link.
 */
package com.evderen.shucheng.pdf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.URLS;
import com.evderen.shucheng.activity.LRActivity;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.onekeyshare.OnekeyShare;
import com.evderen.shucheng.share.ShareContentCustomizeDemo;
import com.evderen.shucheng.util.DevicesUtil;
import com.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropperActivity extends LRActivity {
	private CropImageView cropImageView;
	private Bitmap bitmap;

	private String dataid;
	private String datatype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SCConfig.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.cropper);

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);

		// The image to crop comes through a static field rather than the intent and is cast to
		// Bitmap here.
		cropImageView.setImageBitmap((Bitmap) SCConfig.tran);

		dataid = getIntent().getStringExtra("DATA");
		datatype = getIntent().getStringExtra("datatype");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a rotation the crop view is stretched back to fill its parent.
		cropImageView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		cropImageView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * 保存
	 */
	public void save(View v) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Bitmap bitmap = getCropperImageBitmap();
				// Computed once so the written file and the gallery entry use the same path.
				String time = getTime();
				boolean success = saveBitmap(bitmap, getSaveFilePath(time));
				try {
					// Copies the saved file into the system gallery; a missing file only logs here
					// and does not change the returned result, which reflects the write alone.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							getSaveFilePath(time), "示例书店截图" + time, "示例书店截图");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!isFinishing()) {
					Toast.makeText(CropperActivity.this, result ? "图片已保存到相册"
							: "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}

	// 格式化当前时间
	protected String getTime() {
		// Uses only digits and underscores so the result can be embedded in the file name built by
		// getSaveFilePath.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate).toString();
	}

	// 保存图片
	private boolean saveBitmap(Bitmap bitmap, String filePath) {
		boolean success = false;
		try {
			File myCaptureFile = new File(filePath);
			// An old file at the path is removed; otherwise the parent directories are created,
			// since FileOutputStream fails when they are missing.
			if (myCaptureFile.exists() && myCaptureFile.isFile()) {
				myCaptureFile.delete();
			} else {
				myCaptureFile.getParentFile().mkdirs();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try {
				// PNG is lossless, so the quality value 80 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			// Reached only when opening, writing and closing all succeed; any IOException leaves
			// false.
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 分享按钮事件处理
	 *
	 * */
	public void share(View v) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				Bitmap bitmap = getCropperImageBitmap();
				// Every share writes to the same screencropper_share.png, replacing the previous
				// one.
				boolean success = saveBitmap(bitmap, getSaveFilePath("share"));
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// showShare runs on the UI thread and only after the file was written.
				if (result) {
					showShare(false, null, getSaveFilePath("share"));
				}
			}

		};
		task.execute();
	}

	private void showShare(boolean silent, String platform, String path) {
		final OnekeyShare oks = new OnekeyShare(
				DevicesUtil.getScreenDensity(this), this);
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// Book name and detail are looked up by the intent's DATA id for the share title and text.
		String name = PDFDataCenter.getBookInfo(this, dataid, "name");
		String detail = PDFDataCenter.getBookInfo(this, dataid, "detail");
		PDFDataCenter.getBookInfo(this, dataid, "detail");
		oks.setTitle(name);
		oks.setText(getString(R.string.share_content) + detail + "@"
				+ "示例书店");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		// 指定链接
		oks.setSiteUrl(URLS.getWeixinshareurl(datatype, dataid));
		oks.setSilent(silent);
		oks.setDialogMode();

		// ShareContentCustomizeCallback接口，可以根据不同平台定制分享[内容]
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.setImagePath(path);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(this);
	}

	/**
	 * Crops the current selection each time, so every save or share uses the crop frame as it
	 * is now. It is called from background threads.
	 */
	private Bitmap getCropperImageBitmap() {
		if (cropImageView != null) {
			bitmap = cropImageView.getCroppedImage();
		}
		// With no crop view, the bitmap last stored in the field is returned, possibly null.
		return bitmap;
	}

	public String getSaveFilePath(String time) {
		// Files go in the root of external storage; time "share" gives screencropper_share.png
		// there.
		return new File(Environment.getExternalStorageDirectory(),
				"screencropper_" + time + ".png").getAbsolutePath();
	}
}

/*
 * Shows a full-screen dialog with no title and two buttons, download and cancel. A caller may
 * register a DownloadListener. Pressing download calls the listener and then closes the dialog,
 * while cancel only closes it.
 */
package com.evderen.shucheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evderen.shucheng.R;

public class BookCaseDownloadDialog extends Dialog implements View.OnClickListener {

	private Button downloadBtn, cancleBtn;
	private DownloadListener downloadListener;

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public BookCaseDownloadDialog(Context context) {
		super(context);
	}

	public interface DownloadListener {
		public void download();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcase_download_dialog);

		// Calls the private no-argument helper that binds both buttons. It must run after
		// setContentView, or the lookups find nothing and the listener calls below fail.
		findViewById();

		downloadBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	private void findViewById() {
		downloadBtn = (Button) findViewById(R.id.btn_download);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// The listener is optional. Without one, the button only dismisses the dialog.
			if (downloadListener != null)
				downloadListener.download();

			dismiss();
			break;
		case R.id.btn_cancle:
			if (this.isShowing())
				this.dismiss();
			break;
		default:
			break;
		}
	}
}

/*
 * Opens the PDF named by the intent extra with MuPDFCore, then shows its pages in a ControlGroup
 * fed by a PageProvider, with a cover view and thumbnail strip layered on top. View mode 1 is a
 * single page and mode 2 is two pages. The initial mode comes from the configuration's
 * orientation; later, onSizeChanged re-derives it from width and height and converts the current
 * index between modes through PageDecider. ClickListener connects ControlGroup events to the
 * activity: side taps turn pages, other taps toggle the cover, index changes move the strip, and
 * LoadDB delegates to the provider. Protected hooks let subclasses supply a password, a start
 * index, page labels, a title and alerts.
 */
package net.evderen.pdfpage.curl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;

import net.evderen.pdfpage.R;

public class CurlActivity extends FragmentActivity implements
		CurlView.SizeChangedObserver {
	protected static final String TAG = "CurlActivity";
	protected ControlGroup group;
	protected PageProvider provider;

	public static final String FILENAME = "filename";
	private MuPDFCore core;
	protected HListView bottomListView;
	protected BottomGalleryAdatper galleryAdapter;
	private PDFThumbnail thumbnail;
	protected boolean sideClickCurl=true;

	
	protected void alert(int limit) {}

	public boolean setPsd(MuPDFCore core, String psd) {
		// Returns true when there is no core or no password is required; otherwise returns the
		// authentication result, which onCreate does not check.
		return core != null ? (core.needsPassword() ? core.authenticatePassword(psd) : true) : true;
	};

	protected String getFileName() {
		return getIntent().getStringExtra(FILENAME);
	}

	@Override
	/** Called when the activity is first created. */
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pdf_page_main);
		final String filename = getFileName();
		// A missing file name or a failure while opening the document ends the activity before any
		// view is built.
		if (TextUtils.isEmpty(filename)) {
			finish();
			return;
		}
		try {
			core = new MuPDFCore(this, filename);
			String psd = getPssword();
			if (psd != null) {
				setPsd(core, psd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		if (core == null) {
			finish();
			return;
		}
		group = new ControlGroup(this);
		// Portrait and unknown orientations use mode 1, landscape uses mode 2; the same value goes
		// to both the provider and the CurlView.
		int mode = 0;
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			mode = 1;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			mode = 2;
			break;
		default:
			mode = 1;
		}
		provider = new PageProvider(core, mode);
		provider.getPdfBitmapProvider().setCacheFileDir(new File(Environment.getExternalStorageDirectory(),".PDF_CACHE"));
		group.getmCurlView().setPageProvider(provider);
		group.getmCurlView().setViewMode(mode);
		group.getmCurlView().setSizeChangedObserver(this);
		int index=0;
		// Runs after the group exists because the default getCustomIndex reads its CurlView; an
		// index retained across a configuration change then overrides it.
		index = getCustomIndex(index);
		if (getLastCustomNonConfigurationInstance() != null) {
			index = (Integer) getLastCustomNonConfigurationInstance();
		}
		group.getmCurlView().setBackgroundColor(0xff202830);
		View coverView = createCoverView(filename);
		group.setPageChangeListener(new ClickListener(coverView));
		group.toIndex(index);
		FrameLayout root = (FrameLayout) findViewById(R.id.root_id);
		root.addView(group);
		// Added after the group, so the cover is drawn above the pages.
		if(coverView!=null)root.addView(coverView);
	}
	
	protected String getPssword() {
		return null;
	}

	protected int getCustomIndex(int index) {
		// Converts list position index into a page number for the current single or double layout.
		index = PageDecider.tranIndex2page(index, group.getmCurlView().isDoublePage());
		return index;
	}

	@Deprecated
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		return dialog;
	}

	

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The current page index survives a configuration change and is read back in onCreate.
		return group.getmCurlView().getCurrentIndex();
	}

	/**
	 * Time of the last thumbnail click, used for the one-second debounce in the strip.
	 */
	long clickTime=0;

	protected void indexChange(int position) {
		
	}

	protected View createCoverView(String newFpath) {
		RelativeLayout cover = (RelativeLayout) View.inflate(this, R.layout.pdf_cover, null);
		LinearLayout bottomLayout = (LinearLayout) cover.findViewById(R.id.pdf_cover_gallery_layout);
		LinearLayout titleLayout = (LinearLayout) cover.findViewById(R.id.pdf_cover_title_layout);
		inflateBottom(cover, bottomLayout);
		inflateTitle(cover, titleLayout, newFpath);
		return cover;
	}



	public class BottomGalleryAdatper extends BaseAdapter {
		private PDFThumbnail gadapter;
		private Picasso picasso;

		public BottomGalleryAdatper(PDFThumbnail adapter) {
			this.gadapter = adapter;
			picasso = Picasso.with(CurlActivity.this);
		}

		@Override
		public int getCount() {
			return gadapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				// A recycled row has its old image cleared and its spinner shown before the new
				// thumbnail loads; both Picasso callbacks hide the spinner.
				Holder holder = null;
				if (convertView == null) {
					convertView = View.inflate(CurlActivity.this, R.layout.pdf_bottom_gallery_item, null);
					holder = new Holder();
					holder.iv = (ImageView) convertView.findViewById(R.id.pdf_bottom_g_item_iv);
					holder.tv = (TextView) convertView.findViewById(R.id.pdf_bottom_g_item_page_num);
					holder.progress = (ProgressBar) convertView.findViewById(R.id.pdf_bottom_g_item_progress);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
					holder.iv.setImageDrawable(null);
					holder.progress.setVisibility(View.VISIBLE);
				}
				final Holder callbackHolder = holder;
				thumbnail.setimage(picasso, position, holder.iv, new Callback() {
					@Override
					public void onSuccess() {
						callbackHolder.progress.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						callbackHolder.progress.setVisibility(View.GONE);
					}
				});
				holder.tv.setText(createPageNum(position));
			return convertView;
		}

	}

	static class Holder {
		ImageView iv;
		TextView tv;
		ProgressBar progress;

	}
	/**
	 * Full view width from onSizeChanged, stored before the landscape halving, and 0 until the
	 * first size change.
	 */
	int w=0;
	class ClickListener implements PageChangeListener {

		View hideView;

		public ClickListener(View hideView) {
			this.hideView = hideView;
		}

		@Override
		public void onClick(MotionEvent e) {
			// Thirds of the width are tap zones, using integer division: with w = 900, x > 600
			// calls pageRight(-1) and x < 300 calls pageRight(1); otherwise the cover toggles.
			if (group.getmCurlView().getmRenderer().isMinScale()&&sideClickCurl) {
				if (e.getX() > w * 2 / 3) {
					group.getmCurlView().pageRight(-1.f);
					return;
				}
				if(e.getX() < w /3){
					group.getmCurlView().pageRight(1.f);
					return;
				}
			}
			if (hideView != null && hideView.isShown()) {
				hideView.setVisibility(View.INVISIBLE);
			} else if (hideView != null && !hideView.isShown()) {
				hideView.setVisibility(View.VISIBLE);
				hideView.bringToFront();
				hideView.invalidate();
			}

		}

		@Override
		public void changViewIndex(int position) {
			// Maps the CurlView page to a thumbnail position, treating mode 2 as double; index[0]
			// drives the strip selection and indexChange.
			int[] index = null;
			
			if(group.getmCurlView().getViewMode()==2){
				index = PageDecider.tranPage2Index_fb(position,true);
			}else{
				index = PageDecider.tranPage2Index_fb(position,false);
			}
			if (index != null) {
				if (bottomListView != null) {
					bottomListView.smoothScrollToPosition(index[0]);
					bottomListView.setItemChecked(index[0], true);
				}
				indexChange(index[0]);
			}
		}

		@Override
		public void scrollLimit(int limit) {
			CurlActivity.this.alert(limit);
		}
		@Override
		public void toPageOver() {
		}

		@Override
		public Bitmap LoadDB(int page, float scale, RectF src,
				RectF dest, PageEdge.Side side,boolean force) {
			// The overlay bitmap for a page region comes from the provider's getDBPatch, with
			// force passed through.
			return provider.getDBPatch(page, scale, src, dest, side,force);
		}

	}

	protected void inflateBottom(final RelativeLayout cover, LinearLayout bottomLayout) {
		// Thumbnails are rendered at 150×200 and cached in the app's cache directory.
		thumbnail = new PDFThumbnail(core);
		thumbnail.setCacheFile(getCacheDir());
		thumbnail.setSize(new Point(150, 200));
		bottomListView = new HListView(this);
		bottomListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		bottomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bottomListView.setDividerWidth(0);
		bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ignore clicks that follow the previous one within a second
				if (System.currentTimeMillis() - clickTime < 1000) {
					clickTime = System.currentTimeMillis();
				} else {
					clickTime = System.currentTimeMillis();

					// Converts the clicked thumbnail position into a page index for the current
					// view mode before jumping.
					int index = 0;
					if(group.getmCurlView().getViewMode()==2){
						index = PageDecider.tranIndex2page(position, true);
					}else{
						index = PageDecider.tranIndex2page(position, false);
					}
					bottomListView.setItemChecked(position, true);
					group.toIndex(index);
				}
			}
		});
		galleryAdapter = new BottomGalleryAdatper(thumbnail);
		bottomListView.setAdapter(galleryAdapter);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bottom_hlist_h));
		bottomLayout.addView(bottomListView, params);
	}

	protected String createPageNum(int position) {
		return String.valueOf(position);
	}

	protected void inflateTitle(View coverView, LinearLayout titleLayout, String newFpath) {
	}

	@Override
	public void onPause() {
		super.onPause();
		group.getmCurlView().onPause();
	}

	public void close(View v) {
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		group.getmCurlView().onResume();
	}

	@Override
	public void onSizeChanged(int w, int h) {
		// The provider cache is cleared because cached pages depend on the old size and mode.
		provider.clearCache();
		this.w = w;
		int mode = 0;
		int index=group.getmCurlView().getCurrentIndex();
		if (w > h) {
			mode = 2;
			// In landscape each page gets half the width, so the halved value goes to
			// updateOutline.
			w = w / 2;
			if(group.getmCurlView().getViewMode()==1){
				// On a mode switch the page index goes through its thumbnail position into the new
				// mode's page index, keeping the same document page in view.
				int[] tran = PageDecider.tranPage2Index_fb(index, false);
				index=PageDecider.tranIndex2page(tran[0], true);
			}
		} else {
			mode = 1;
			if(group.getmCurlView().getViewMode()==2){
				int[] tran = PageDecider.tranPage2Index_fb(index,true);
				index=PageDecider.tranIndex2page(tran[0], false);
			}
		}
		// Mode, provider orientation, and outline are updated before the converted index is set.
		group.getmCurlView().setViewMode(mode);
		provider.updateOrientation(mode);
		provider.updateOutline(w, h, mode);
		group.getmCurlView().setCurrentIndex(index);
	}

	@Override
	protected void onDestroy() {
		if (provider != null) {
			// The page cache is cleared before the core is destroyed.
			provider.clearCache();
		}
		if (core != null) {
			core.onDestroy();
		}
		super.onDestroy();
	}
}

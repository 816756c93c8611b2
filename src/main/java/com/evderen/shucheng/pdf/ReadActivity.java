/*
 * Runs a page-curl PDF reader on top of CurlActivity for a single book, which arrives as a
 * serialized intent extra. The activity adds a title bar whose buttons depend on the book's data
 * level and store type, a left slide-in panel of bookmarks and notes, a right slide-in panel for
 * reading and posting comments, a bottom seek bar, and an end-of-book tip overlay. Page positions
 * from the curl view are converted through PageDecider, whose static flyleaf and direction flags
 * are set by openPdf before launch. Each page change queues a statistic. On pause, the reading
 * percent and the queued statistics are saved.
 */
package com.evderen.shucheng.pdf;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;

import com.evderen.shucheng.Checkstand;
import com.evderen.shucheng.Checkstand.BuyCallback;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.SingleCommentDetailActivity;
import com.evderen.shucheng.adapter.SimpleBaseAdapter;
import com.evderen.shucheng.adapter.SubPagerAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.exception.UserDataException;
import com.evderen.shucheng.fragment.BuySucessFragment;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.RegisterFragment;
import com.evderen.shucheng.fragment.SingleCommentDetailFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.observable.DataUpdateChanger.UpdateType;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.baidu.mobstat.StatService;
import com.downloader.DownloadService;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import net.evderen.pdfpage.curl.CurlActivity;
import net.evderen.pdfpage.curl.PageDecider;

public class ReadActivity extends CurlActivity {

	/**
	 * Intent extra keys. DATA carries the whole book into this activity, but on the way to
	 * CropperActivity it carries only the book id, with DATATYPE carrying the book's types.
	 */
	public static final String DATATYPE = "datatype";
	public static final String MARKSTR = "markstr";
	public static final String DATA = "DATA";
	private BookMarkAdapter adapter_marks;
	private BookNoteAdapter adapter_notes;
	private ViewPager similar_pager;
	private CirclePageIndicator similar_pager_indicator;
	private SubPagerAdapter subAdapter;
	private SimpleBaseAdapter<Json_Comment, CommentViewHolder> commentAdapter;
	/**
	 * The tip overlay is inflated lazily on the first opentip call and then reused. tipShow stops
	 * alert from toggling it again while it is up. tipType is chosen in inflateTitle, so that must
	 * run before the first opentip.
	 */
	View tipView = null;
	boolean tipShow = false;
	int tipType = 0;// 0comment 1toast 2buy 3none
	/**
	 * Mirrors whether the current page has a bookmark. The title button flips it, and every page
	 * change recomputes it through changeMarkCB.
	 */
	boolean isCurrentMarked = false;

	private Json_SimpleBook book;
	private ImageButton bookmark_cb;
	private LinearLayout rightSide;
	private LinearLayout leftSide;
	private SeekBar bottomSeekBar;

	/**
	 * The flyleaf and direction flags are static on PageDecider, so they are set before the
	 * activity starts and apply globally to page numbering and tip direction.
	 */
	static void openPdf(Context c, String file, boolean offset, boolean invert, Json_SimpleBook book) {
		Intent intent = new Intent(c, ReadActivity.class);
		intent.putExtra("filename", file);
		intent.putExtra(DATA, book);

		PageDecider.setFlyleaf(offset);
		PageDecider.setDesc(invert);
		c.startActivity(intent);
	}

	/**
	 * Does not open the reader directly: PreparePDFActivity receives the book, the trial flag and
	 * the source image rect.
	 */
	public static void Read(Context context, Json_SimpleBook book, boolean istry, Rect imgRect) {
		Intent download = new Intent(context, PreparePDFActivity.class);
		download.putExtra(DATA, book);
		download.putExtra("ISTRY", istry);
		download.putExtra("RECT", imgRect);
		context.startActivity(download);
	}

	/**
	 * Treats book.detail as a local file path and opens it with the flyleaf offset on and the
	 * normal reading direction.
	 */
	public static void RawRead(Context context, Json_SimpleBook book) {
		File readingFile = new File(book.detail);
		openPdf(context, readingFile.getAbsolutePath(), true, false, book);
	}

	/**
	 * Every activity started from here, such as the cropper or the comment detail, uses the app's
	 * default enter animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		overridePendingTransition(R.anim.default_start_activity_in, R.anim.default_start_activity_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.default_finish_activity_in, R.anim.default_finish_activity_out);
	}

	/**
	 * Toggles the tip overlay with a horizontal slide. The view type follows tipType: 0 for
	 * comment, 1 for contact, 2 for buy. Type 3 returns without showing anything. The view is
	 * added to root only once. A fresh LayoutTransition is installed only around the visibility
	 * change.
	 */
	public void opentip(View view) {
		ViewGroup root = (ViewGroup) findViewById(R.id.root_id);

		if (tipView == null) {
			switch (tipType) {
			case 0:
				tipView = View.inflate(this, R.layout.tip_comment, null);
				initTipComment(tipView);
				break;
			case 1:
				tipView = View.inflate(this, R.layout.tip_toast, null);
				initTipToast(tipView);
				break;
			case 2:
				tipView = View.inflate(this, R.layout.tip_buy, null);
				break;
			case 3:
				return;
			}
			tipView.setVisibility(View.GONE);
		}

		if (root.indexOfChild(tipView) < 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			root.addView(tipView, params);
		}

		LayoutTransition transition = new LayoutTransition();

		int from = 0, to = 0;

		// The slide enters from the side the reader is paging toward. For example, with w = 1080
		// and normal direction, the tip appears moving from x = 1080 to 0. In descending mode it
		// comes from -1080.
		if (PageDecider.desc) {
			from = -w;
		} else {
			from = w;
		}

		PropertyValuesHolder appearing = PropertyValuesHolder.ofFloat("x", from, to);
		PropertyValuesHolder disappearing = PropertyValuesHolder.ofFloat("x", to, from);
		ObjectAnimator disappearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, disappearing).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
		ObjectAnimator appearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, appearing).setDuration(transition.getDuration(LayoutTransition.APPEARING));

		transition.setAnimator(LayoutTransition.APPEARING, appearing_animator);
		transition.setAnimator(LayoutTransition.DISAPPEARING, disappearing_animator);

		root.setLayoutTransition(transition);

		// This check runs before the toggle. When the tip is about to close, tipShow is cleared so
		// a later over-scroll can reopen it.
		if (tipView.isShown()) {
			tipShow = false;
		}

		tipView.setVisibility(tipView.isShown() ? View.GONE : View.VISIBLE);

		// Removing the transition keeps later child changes in root, such as fragments opened into
		// root_id, from getting this slide.
		root.setLayoutTransition(null);

	}

	/**
	 * Each contact row is made visible only when its field is non-empty. Otherwise it keeps the
	 * layout's own visibility.
	 */
	private void initTipToast(View tipLayout) {
		TextView name = (TextView) tipLayout.findViewById(R.id.tip_toast_name);
		TextView number = (TextView) tipLayout.findViewById(R.id.tip_toast_number);

		if (!TextUtils.isEmpty(book.paperbooktel)) {
			number.setVisibility(View.VISIBLE);
			number.setText("联系方式 : " + book.paperbooktel);

		}

		if (!TextUtils.isEmpty(book.paperbookseller)) {
			name.setVisibility(View.VISIBLE);
			name.setText("联系人 : " + book.paperbookseller);
		}
	}

	/**
	 * A user-made star change posts a comment at once, with the rating truncated to an integer and
	 * no title or content. Programmatic rating changes are ignored by the fromUser check.
	 */
	private void initTipComment(View tipLayout) {
		RatingBar bar = (RatingBar) tipLayout.findViewById(R.id.read_over_comment_star);
		similar_pager = (ViewPager) tipLayout.findViewById(R.id.similar_book_pager);
		similar_pager_indicator = (CirclePageIndicator) tipLayout.findViewById(R.id.similar_book_pager_indicator);
		
		
		bar.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if(fromUser){
					Json_Comment comment = new Json_Comment();
					comment.setEbooksid(book.id);
					comment.setPoint(String.valueOf((int) rating));
					comment.setUsername( SCConfig.USER.username);
					
					commentTask(comment);
				}
			}});

		initSimilarBook(book);
	}

	/**
	 * Requests similar books for this book id. The adapter is built only when a non-null response
	 * arrives, so the pager stays empty on failure. Tapping an item opens its detail fragment over
	 * root_id.
	 */
	private void initSimilarBook(Json_SimpleBook data) {

		LoungerListener<Result_SimpleBook> lis = new LoungerListener<Result_SimpleBook>() {

			@Override
			public void onResponse(Result_SimpleBook response) {
				if (null != response) {
					subAdapter = new SubPagerAdapter<Json_SimpleBook>() {

						@Override
						protected View getSubView(Context context, int position, Json_SimpleBook data) {
							View view = View.inflate(context, R.layout.item_book, null);
							TextView name = (TextView) view.findViewById(R.id.item_book_name);
							ImageView logo = (ImageView) view.findViewById(R.id.item_book_logo);
							TextView mark = (TextView) view.findViewById(R.id.item_book_type_mark);

							name.setText(data.name);
							SliceFragment.setBookTypeMark(mark, data);
							ImageLoadUtil.staticLoad(logo, data.logourl, R.drawable.recommend_book_default_logo_big);
							return view;
						}

					};

					// Items per pager page come from a resource, so they can differ by
					// configuration. onConfigurationChanged applies the value again.
					int subcount = SCConfig.getResources().getInteger(R.integer.bookdetail_similar_pager_hor_num);
					subAdapter.setSubCount(subcount);
					subAdapter.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<Json_SimpleBook>() {

						@Override
						public void onClick(View v, int position, Json_SimpleBook target) {
							ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id, BookDetailFragment.newInstance(target));
						}
					});

					subAdapter.setDatas(response.datas);
					similar_pager.setAdapter(subAdapter);
					similar_pager_indicator.setViewPager(similar_pager);

				}
			}

		};

		Lounger.GetSimilarBookById(ReadActivity.this, "0", data.id, 9, lis);
	}

	/**
	 * Closes the tip (opentip toggles) and then toggles the right comment panel so the user can
	 * write a full comment.
	 */
	public void comment_else(View v) {
		opentip(null);
		comment(null);
	}

	/**
	 * Called by the base class with a signed value. The tip opens only when the sign matches the
	 * reading direction. In normal direction, value 1 opens it and -1 is ignored. In descending
	 * mode it is the reverse.
	 */
	@Override
	protected void alert(int value) {
		if (PageDecider.desc && value < 0) {
			showTip(value);
		} else if (!PageDecider.desc && value > 0) {
			showTip(value);
		}
	}

	/**
	 * Guarded by tipShow because opentip toggles, so a repeated alert would otherwise close the
	 * tip it just opened.
	 */
	private void showTip(int value) {
		if (!tipShow) {
			tipShow = true;
			opentip(null);
		}
	}
	
	/**
	 * Turn-page statistics buffered in memory. The list is created in onCreate and each entry is
	 * saved on every onPause.
	 */
	ArrayList<data_statistics> statistics;
	@Override
	protected void indexChange(int position) {
		super.indexChange(position);
		changeMarkCB();

		if (null != bottomSeekBar) {
			bottomSeekBar.setProgress(position);
		}
		
		statistics.add( data_statistics.createStatistice(book.id,book.dataLevel.getLevel(), data_statistics.StatisticsType.kStatisticsTurnPage,this.getClass().getName(),this.getClass().getName()));
		StatService.onEvent(this, "100", "page turning", 1);
	}

	/**
	 * Looks up a bookmark for the current page index and updates isCurrentMarked and the title
	 * icon to match.
	 */
	private void changeMarkCB() {
		int index = getcurrentindex();
		BookMark mark = getIndexMark(index);

		isCurrentMarked = (null == mark) ? false : true;
		changeCBImg();
	}

	/**
	 * Phones are locked to portrait. The book is read from the intent, and its store and book
	 * types are derived, before super.onCreate. If the base leaves group null, the activity
	 * finishes instead of reading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置竖屏
		if (!DevicesUtil.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.book = (Json_SimpleBook) getIntent().getSerializableExtra(DATA);

		EntityUtil.getStoreType(book);
		EntityUtil.getBookType(book);
		statistics = new ArrayList<data_statistics>();

		super.onCreate(savedInstanceState);

		if (null == this.group) {
			finish();
		} else {
			this.group.setBackgroundColor(Color.WHITE);
			this.group.getmCurlView().setBackgroundColor(Color.WHITE);
			this.group.getmCurlView().setRendererColor(Color.WHITE);
		}
	}
	
	/**
	 * Shows the purchase-success fragment over root_id after Checkstand reports success.
	 */
	private void buy_susess() {
		ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id, BuySucessFragment.newInstance());

	}

	/**
	 * Recomputes the screen width and panel width and reapplies the similar-books page size after
	 * rotation or resize.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 动态设置控件尺寸
		initMenuWidth();
		int subcount = SCConfig.getResources().getInteger(R.integer.bookdetail_similar_pager_hor_num);

		if (null != subAdapter) {
			subAdapter.setSubCount(subcount);
		}

	}

	/**
	 * Dismisses a buy or note dialog still showing from before the pause, then clears the field so
	 * it is not dismissed twice.
	 */
	@Override
	public void onResume() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		super.onResume();
	}

	/**
	 * Holds the latest buy or note dialog. The button listeners dismiss through this field, so
	 * opening a new dialog replaces the reference.
	 */
	private Dialog dialog;

	/**
	 * This and the helpers below change one title button of the freshly inflated pdf_title view.
	 * They are used only in inflateTitle, before the view is attached.
	 */
	private void hideMenu(View v) {
		v.findViewById(R.id.pdf_title_menu_ib).setVisibility(View.GONE);
	}

	private void hideBookMark(View v) {
		v.findViewById(R.id.pdf_title_bookmark_cb).setVisibility(View.GONE);
	}

	private void hideCut(View v) {
		v.findViewById(R.id.pdf_title_cut_ib).setVisibility(View.GONE);
	}

	private void hideComment(View v) {
		v.findViewById(R.id.pdf_title_comment).setVisibility(View.GONE);
	}

	private void hidePizhu(View v) {
		v.findViewById(R.id.pdf_title_pizhu_ib).setVisibility(View.GONE);
	}

	private void addBuy(View v) {
		v.findViewById(R.id.pdf_title_buy_ib).setVisibility(View.VISIBLE);
	}

	/**
	 * When login is required, a dialog offers login, register or cancel, and each choice dismisses
	 * it first. Otherwise Checkstand handles payment: on success it notifies observers and shows
	 * the success fragment, and on failure it toasts the message.
	 */
	public void buy(View v) {
		boolean needLogin = SCConfig.needLogin();
		if (needLogin) {
			dialog = new Dialog(ReadActivity.this, R.style.buy_dialogStyle);
			dialog.setContentView(R.layout.buy_login_dialog);
			dialog.setCanceledOnTouchOutside(true);
			TextView login_txt = (TextView) dialog.findViewById(R.id.login);
			login_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openLogin();
				}
			});
			TextView register_txt = (TextView) dialog.findViewById(R.id.register);
			register_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openRegist();
				}
			});
			TextView cancle_buy = (TextView) dialog.findViewById(R.id.buy_cancle);
			cancle_buy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			Checkstand.buy(book, this, new BuyCallback() {

				@Override
				public void buySucess() {
					// The book id is set as the extra on the shared enum constant just before
					// notifying, so observers read it from the type they receive.
					UpdateType type = UpdateType.update_single_book_buy;
					type.setExtra(book.id);
					SCConfig.updateChanger.notifyChange(type);
					SCConfig.updateChanger.notifyChange(UpdateType.person_of_center_buy);
					buy_susess();
				}

				@Override
				public void buyFail(String msg) {
					Toaster.show(msg);
				}
			});
		}
	}

	/**
	 * Builds the title bar over a translucent black background (alpha 0xA5 of 0xFF, about 65%).
	 * Clickable is set so taps on the bar are consumed and not passed to the page beneath.
	 */
	@Override
	protected void inflateTitle(View container, LinearLayout titleLayout, String titleStr) {
		titleLayout.setBackgroundColor(0xA5000000);
		titleLayout.setClickable(true);
		
		View gallerylayout = container.findViewById(R.id.pdf_cover_gallery_layout);
		gallerylayout.setBackgroundColor(0xA5000000);
		
		View v = View.inflate(this, R.layout.pdf_title, null);
		// Only book-level items adjust the buttons. A paper book hides menu, bookmark, cut and
		// note and uses tip type 1. A trial-read store type hides the same buttons, shows buy and
		// uses tip type 2. If both match, the store-type switch runs last and wins.
		if (book.dataLevel == DataLevel.书籍) {
			switch (book.getTypes()) {
			case 纸书:
				hideMenu(v);
				hideBookMark(v);
				hideCut(v);
				hidePizhu(v);
				tipType = 1;
				break;
			default:
				break;
			}
			switch (book.storeType) {
			case 已试读:
				hideMenu(v);
				hideBookMark(v);
				hideCut(v);
				hidePizhu(v);
				addBuy(v);
				tipType = 2;
				break;
			default:
				break;
			}
		} else if (book.dataLevel == DataLevel.WIFI书籍) {
			hideComment(v);
			tipType = 3;
		}

		titleLayout.addView(v);

		bookmark_cb = (ImageButton) v.findViewById(R.id.pdf_title_bookmark_cb);
		// Flips the mark state, closes any open side panel, then adds or removes the bookmark for
		// the current page index and updates the icon.
		bookmark_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isCurrentMarked = !isCurrentMarked;
				hideLR();

				int index = getcurrentindex();
				saveMark(index, isCurrentMarked);
				changeCBImg();
			}
		});
	}

	/**
	 * Picks the checked or plain bookmark drawable from isCurrentMarked.
	 */
	protected void changeCBImg() {
		bookmark_cb.setImageResource(isCurrentMarked ? R.drawable.pdf_bookmark_checked : R.drawable.pdf_bookmark_nor);
	}

	/**
	 * Appends a seek bar under the base bottom layout. Its max is the page thumbnail count, or 100
	 * when there is no gallery adapter.
	 */
	@Override
	protected void inflateBottom(RelativeLayout coverLayout, LinearLayout bottomLayout) {
		super.inflateBottom(coverLayout, bottomLayout);

		View bottom_seek_layout = View.inflate(this, R.layout.pdf_bottom_seek_layout, null);
		bottomSeekBar = (SeekBar) bottom_seek_layout.findViewById(R.id.pdf_bottom_seek_bar);

		int max = 100;

		if (null != galleryAdapter) {
			max = galleryAdapter.getCount();
		}

		bottomSeekBar.setMax(max);
		bottomSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only user drags scroll the thumbnail list. Progress set from indexChange has
				// fromUser false, so moving pages does not feed back into scrolling.
				if (fromUser && null != bottomListView) {
					bottomListView.smoothScrollToPosition(progress);
				}

			}
		});
		View header = bottom_seek_layout.findViewById(R.id.pdf_bottom_header);
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header jumps straight to the first curl index.
				group.toIndex(0);
			}
		});

		bottomLayout.addView(bottom_seek_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Updates the left-panel adapter first and then the database, so a storage failure is only
	 * printed and the list still shows the change. A fresh BookMark with only page set is used for
	 * removal, so the removal matches only if BookMark equality goes by page.
	 */
	protected void saveMark(int page, boolean add) {
		BookMark mark = new BookMark();
		mark.page = page;

		if (add) {
			adapter_marks.add(mark);
		} else {
			adapter_marks.remove(mark);
		}
		try {
			UserDataCenter.insertBookMark(add, book, page, mark.modifyTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same order as saveMark, for notes. The note observers are notified even when the database
	 * write failed.
	 */
	protected void saveNote(int page, String contents, boolean add) {
		BookNote mark = new BookNote();
		mark.page = page;
		mark.contents = contents;

		if (add) {
			adapter_notes.add(mark);
		} else {
			adapter_notes.remove(mark);
		}
		try {
			UserDataCenter.insertBookNote(add, book, page, contents, mark.modifyTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SCConfig.updateChanger.notifyChange(UpdateType.person_of_center_note);
	}

	/**
	 * Acts as back: the first press closes an open side panel, and only when none was open does
	 * the activity finish.
	 */
	public void shujia(View v) {
		boolean isHandler = hideLR();
		if (!isHandler) {
			finish();
		}
	}

	@Override
	protected String getPssword() {
		return "PDF_PASSWORD_PLACEHOLDER";
	}

	/**
	 * Finds a bookmark by comparing a probe with only page set, via indexOf. It returns null when
	 * the list is not loaded or no mark matches.
	 */
	protected BookMark getIndexMark(int index) {
		BookMark mark = new BookMark();
		mark.page = index;

		ArrayList<BookMark> marks = adapter_marks.getMarks();
		if (null == marks) {
			return null;
		}
		int position = marks.indexOf(mark);
		return position >= 0 ? marks.get(position) : null;
	}

	/**
	 * Same probe lookup as getIndexMark, applied to the note list.
	 */
	protected BookNote getIndexNote(int position) {
		BookNote note = new BookNote();

		note.page = position;

		ArrayList<BookNote> marks = adapter_notes.getMarks();
		if (null == marks) {
			return null;
		}
		int index = marks.indexOf(note);
		return index >= 0 ? marks.get(index) : null;
	}

	/**
	 * Both lists are read from PDFDataCenter once, in initLeftSide, and handed to the adapters.
	 */
	private ArrayList<BookNote> getNotes() {
		return PDFDataCenter.getNotes(book);
	}

	private ArrayList<BookMark> getMarks() {
		return PDFDataCenter.getMarks(book);
	}

	/**
	 * menu_root is the cover view from the base class and hosts both side panels. leftSideW is the
	 * width of each panel, and w is the screen width. Both are set by initMenuWidth.
	 */
	private RelativeLayout menu_root;
	int leftSideW;
	int w;

	/**
	 * On phones an open comment panel is closed first, since both panels span the shorter screen
	 * side and would overlap. The left panel slides between x = -leftSideW and 0. The transition
	 * stays installed on menu_root until comment installs its own.
	 */
	public void leftmenu(View v) {
		if (!DevicesUtil.isTablet(this)) {
			if (rightSide.isShown()) {
				comment(null);
			}
		}

		LayoutTransition transition = new LayoutTransition();

		int from = 0, to = 0;

		from = -leftSideW;

		PropertyValuesHolder appearing = PropertyValuesHolder.ofFloat("x", from, to);
		PropertyValuesHolder disappearing = PropertyValuesHolder.ofFloat("x", to, from);
		ObjectAnimator disappearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, disappearing).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
		ObjectAnimator appearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, appearing).setDuration(transition.getDuration(LayoutTransition.APPEARING));

		transition.setAnimator(LayoutTransition.APPEARING, appearing_animator);
		transition.setAnimator(LayoutTransition.DISAPPEARING, disappearing_animator);

		menu_root.setLayoutTransition(transition);
		leftSide.setVisibility(leftSide.isShown() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Closes the left panel and then the right one, if shown. Returns true if either was closed,
	 * which lets callers treat the tap as handled.
	 */
	public boolean hideLR() {
		boolean beExecute = false;
		if (leftSide.isShown()) {
			beExecute = true;
			leftmenu(null);
		}
		if (rightSide.isShown()) {
			beExecute = true;
			comment(null);
		}
		return beExecute;
	}

	/**
	 * Wraps the base cover view with the two side panels. Each is leftSideW wide, placed below the
	 * title and aligned to its own edge. initMenuWidth must run first because both layout params
	 * read leftSideW. The -1 passed to addRule is RelativeLayout.TRUE. Both panels start hidden.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected View createCoverView(String titleStr) {

		menu_root = (RelativeLayout) super.createCoverView(titleStr);
		initMenuWidth();

		leftSide = (LinearLayout) View.inflate(this, R.layout.left_menu, null);
		rightSide = (LinearLayout) View.inflate(this, R.layout.right_menu, null);

		RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(leftSideW, RelativeLayout.LayoutParams.MATCH_PARENT);
		params_left.addRule(RelativeLayout.BELOW, R.id.pdf_cover_title_layout);
		params_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(leftSideW, RelativeLayout.LayoutParams.MATCH_PARENT);
		params_right.addRule(RelativeLayout.BELOW, R.id.pdf_cover_title_layout);
		params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		initLeftSide();
		initRightSide();

		leftSide.setVisibility(View.GONE);
		rightSide.setVisibility(View.GONE);

		menu_root.addView(leftSide, params_left);
		menu_root.addView(rightSide, params_right);

		return menu_root;
	}

	/**
	 * Reads the display size with getSize on API 13 and above, or the older getWidth and getHeight
	 * below it.
	 */
	@SuppressLint("NewApi")
	private void initMenuWidth() {
		Point outSize = new Point();
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			getWindowManager().getDefaultDisplay().getSize(outSize);
		} else {
			outSize.x = getWindowManager().getDefaultDisplay().getWidth();
			outSize.y = getWindowManager().getDefaultDisplay().getHeight();
		}
		w = outSize.x;

		// Tablets use a fixed 500 px panel. Phones use the shorter side: on 1080x1920 it is 1080
		// in either orientation, so the panel fills the portrait width.
		if (DevicesUtil.isTablet(this)) {
			leftSideW = 500;
		} else {
			leftSideW = Math.min(outSize.x, outSize.y);
		}
	}

	/**
	 * The header is added before setAdapter, as ListView requires on older platforms. Tapping a
	 * comment opens its detail as an activity on tablets or as a fragment over root_id on phones.
	 * Comments start loading immediately.
	 */
	private void initRightSide() {

		ListView right_menu_list = (ListView) rightSide.findViewById(R.id.right_menu_list);
		right_menu_list.addHeaderView(View.inflate(this, R.layout.right_menu_header, null));

		commentAdapter = new SimpleBaseAdapter<Json_Comment, CommentViewHolder>() {

			@Override
			protected void onItemClick(AdapterView<?> parent, View view, int position, long id, Json_Comment data) {

				if (SCConfig.isTablet()) {
					Intent intent = new Intent(ReadActivity.this, SingleCommentDetailActivity.class);
					intent.putExtra("CURRENTCOMMENT", data);
					startActivity(intent);
				} else {
					SingleCommentDetailFragment singleCommentDetailFragment = SingleCommentDetailFragment.newInstance(data, R.color.title_bar_bg);
					ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id, singleCommentDetailFragment);
				}
			}

			@Override
			protected CommentViewHolder getHolder(View v) {
				CommentViewHolder holder = new CommentViewHolder();
				holder.build(v);
				return holder;
			}

			@Override
			protected void setHolderView(CommentViewHolder holder, Json_Comment comment, View view, int position) {
				holder.pdf_inner_comment_item_name_time.setText("评论人 : " + comment.getUsername() + "   " + comment.getCommenttime());
				holder.pdf_inner_comment_item_content.setText(comment.getContent());
				// The point is kept as a string, such as "4", and parsed into the star rating.
				holder.pdf_inner_comment_item_title_star.setRating(Float.valueOf(comment.getPoint()));

				String titleStr = comment.getTitle();

				// Comments saved without a title, such as star-only ratings from the tip, show a
				// placeholder title.
				if (TextUtils.isEmpty(titleStr)) {
					titleStr = "暂无标题";
				}

				holder.pdf_inner_comment_item_title.setText(titleStr);
			}

			@Override
			protected View createView(Context context) {
				View view = View.inflate(context, R.layout.pdf_inner_comment_item, null);
				return view;
			}
		};
		right_menu_list.setAdapter(commentAdapter);
		loadComment();
	}

	/**
	 * Loads this book's comments off the main thread with the fixed arguments shown. On an
	 * exception the failed flag skips the adapter update and shows a toast. A null result without
	 * an exception is still passed to setDatas. This runs again after each successful post.
	 */
	private void loadComment() {
		AsyncTask<Void, Void, ArrayList<Json_Comment>> task = new AsyncTask<Void, Void, ArrayList<Json_Comment>>() {

			private boolean failed;

			@Override
			protected ArrayList<Json_Comment> doInBackground(Void... params) {
				ArrayList<Json_Comment> comments = null;

				try {
					comments = (ArrayList<Json_Comment>) CommentHttp.getCommentByEbooksid(ReadActivity.this, book.id, 0, 1, 20, SCConfig.USER.username);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return comments;
			}

			@Override
			protected void onPostExecute(ArrayList<Json_Comment> result) {
				super.onPostExecute(result);
				if (failed) {
					// A Wi-Fi book's comment panel is hidden, so its failure is not told.
					if (book.dataLevel != DataLevel.WIFI书籍) {
						Toaster.show("评论加载失败，请稍后再试");
					}
					return;
				}
				if (commentAdapter != null) {
					commentAdapter.setDatas(result);
				}
			}
		};

		task.execute();
	}

	/**
	 * Posts a comment off the main thread and reads the reply as an integer code. A positive code
	 * clears the right-panel form, confirms with a dialog, notifies observers and reloads
	 * comments. Zero or a negative code shows a toast. A null or blank reply, including one caused
	 * by an exception, shows nothing.
	 */
	private void commentTask(Json_Comment comment) {
		AsyncTask<Json_Comment, Void, String> task = new AsyncTask<Json_Comment, Void, String>() {

			@Override
			protected String doInBackground(Json_Comment... params) {
				String result = null;
				try {
					result = CommentHttp.addComment(ReadActivity.this, params[0], "CurlActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (null != result && !result.trim().equals("")) {
					int resultCode = Integer.parseInt(result);
					if (resultCode > 0) {
						RatingBar star = (RatingBar) rightSide.findViewById(R.id.right_menu_star);
						EditText right_menu_title_et = (EditText) rightSide.findViewById(R.id.right_menu_title_et);
						EditText right_menu_content_et = (EditText) rightSide.findViewById(R.id.right_menu_content_et);
						
						star.setRating(0);
						right_menu_title_et.setText(null);
						right_menu_content_et.setText(null);
						
						new AlertDialog.Builder(ReadActivity.this).setTitle("提示").setMessage("评论成功").setPositiveButton("确定", null).create().show();
						SCConfig.updateChanger.notifyChange(UpdateType.person_of_center_comment);
						loadComment();
					} else {
						Toast.makeText(ReadActivity.this, "评论失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		task.execute(comment);
	}

	/**
	 * A rating is required, and the float is truncated, so 3.5 stars is sent as "3". An empty
	 * content gets a default text. An empty title is sent as is and later shown with the
	 * placeholder.
	 */
	public void comment_submit(View v) {
		RatingBar star = (RatingBar) rightSide.findViewById(R.id.right_menu_star);
		EditText right_menu_title_et = (EditText) rightSide.findViewById(R.id.right_menu_title_et);
		EditText right_menu_content_et = (EditText) rightSide.findViewById(R.id.right_menu_content_et);

		Json_Comment comment = new Json_Comment();
		comment.setEbooksid(book.id);
		comment.setPoint(String.valueOf((int) star.getRating()));
		comment.setUsername( SCConfig.USER.username);

		String title = right_menu_title_et.getText().toString().trim();
		comment.setTitle(title);
		String content = right_menu_content_et.getText().toString().trim();


		if (star.getRating() <= 0) {
			new AlertDialog.Builder(ReadActivity.this).setTitle("提示").setMessage("请先评分").setPositiveButton("确定", null).create().show();
		} else {
			if (TextUtils.isEmpty(content)) {
				content = "暂无评价。";
			}
			comment.setContent(content);

			commentTask(comment);
		}

	}

	/**
	 * Converts a stored page index to the curl view index for the current single or double layout.
	 * It skips the jump when that index is already showing.
	 */
	protected void gotoPage(int markIndex) {
		int index = getPage(markIndex);

		if (group.getmCurlView().getCurrentIndex() != index) {
			group.toIndex(index);
		}
	}

	/**
	 * Sets up the bookmark and note tabs with adapters filled from PDFDataCenter. Tapping an item
	 * resets the other items, checks the tapped one and jumps to its page. The delete button acts
	 * only on the selected note, never on bookmarks.
	 */
	private void initLeftSide() {
		TabHost host = (TabHost) leftSide.findViewById(android.R.id.tabhost);
		host.setup();
		final TextView indicator1 = (TextView) View.inflate(this, R.layout.pdf_left_tab, null);
		indicator1.setText("书签");
		TextView indicator2 = (TextView) View.inflate(this, R.layout.pdf_right_tab, null);
		indicator2.setText("笔记");

		host.addTab(host.newTabSpec("书签").setIndicator(indicator1).setContent(R.id.tab1));
		host.addTab(host.newTabSpec("笔记").setIndicator(indicator2).setContent(R.id.tab2));

		ListView list_marks = (ListView) leftSide.findViewById(R.id.tab_1_list);
		ListView list_motes = (ListView) leftSide.findViewById(R.id.tab_2_list);
		ArrayList<BookMark> marks = getMarks();
		ArrayList<BookNote> comments = getNotes();

		adapter_marks = new BookMarkAdapter();
		adapter_marks.setMarks(marks);
		list_marks.setAdapter(adapter_marks);

		adapter_notes = new BookNoteAdapter();
		adapter_notes.setMarks(comments);
		list_motes.setAdapter(adapter_notes);

		list_marks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter_marks.closeAllItems();
				adapter_marks.setCheck(position, true);
				gotoPage(adapter_marks.getItem(position).page);
			}
		});

		list_motes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter_notes.closeAllItems();
				adapter_notes.setCheck(position, true);
				gotoPage(adapter_notes.getItem(position).page);
			}
		});
		View left_menu_delete = leftSide.findViewById(R.id.left_menu_delete);
		left_menu_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BookNote note = adapter_notes.getSelectData();
				if (null != note) {
					saveNote(note.page, "", false);
				}
			}
		});
		View left_menu_export = leftSide.findViewById(R.id.left_menu_export);
		left_menu_export.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Export is skipped when there are no notes. Otherwise each note becomes a page
				// label line followed by its text, with CRLF line ends, and the result is handed
				// to the ShareSDK email platform.
				ArrayList<BookNote> notes = adapter_notes.getMarks();
				if (null != notes && notes.size() > 0) {
					Platform email = ShareSDK.getPlatform(ReadActivity.this, Email.NAME);
					// 设置分享内容
					Email.ShareParams params = new Email.ShareParams();
					StringBuilder builder = new StringBuilder();
					for (BookNote mark : notes) {
						builder.append("页码 : " + createPageNum(mark.page) + "\r\n");
						builder.append(mark.contents + " \r\n");
					}
					params.setText(builder.toString());
					email.share(params);
				}
			}
		});
	}

	/**
	 * Closes the side panels and opens a note editor prefilled with the note for the current page,
	 * if one exists. Empty text is refused with a short toast. Otherwise the note is saved for the
	 * current page index and the dialog closes.
	 */
	public void pizhu(View v) {
		hideLR();

		dialog = new Dialog(ReadActivity.this, R.style.pizhu_dialogStyle);
		dialog.setContentView(R.layout.pizhu_dialog);
		dialog.setCanceledOnTouchOutside(true);

		BookNote note = getIndexNote(getcurrentindex());

		Button cancel = (Button) dialog.findViewById(R.id.pizhu_b1);
		Button ok = (Button) dialog.findViewById(R.id.pizhu_b2);
		final EditText editText = (EditText) dialog.findViewById(R.id.pizhu_et);

		if (null != note) {
			editText.setText(note.contents);
		}

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String onback = editText.getText().toString();
				if (TextUtils.isEmpty(onback)) {
					Toast.makeText(ReadActivity.this, "内容不能为空", 0).show();
				} else {
					int index = getcurrentindex();

					saveNote(index, onback, true);
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The curl view index depends on the single or double layout. PageDecider maps it to page
	 * indices, and the first one is taken, so a two-page spread reports its first page.
	 */
	protected int getcurrentindex() {
		int index = group.getmCurlView().getCurrentIndex();
		return PageDecider.tranPage2Index_fb(index, group.getmCurlView().isDoublePage())[0];
	}

	/**
	 * Inverse of getcurrentindex: maps a page index to the curl view index for the current layout.
	 */
	protected int getPage(int markIndex) {
		return PageDecider.tranIndex2page(markIndex, group.getmCurlView().isDoublePage());
	}

	/**
	 * Shows the modify time and page label and leaves the second text view unused. saveData
	 * persists only deletions (positive false), stamped with the current time. Additions are
	 * stored by saveMark.
	 */
	private class BookMarkAdapter extends MarkAdapter<BookMark> {

		@Override
		protected void build(TextView timeView, TextView unusedView, TextView pageView, BookMark mark) {
			String num = createPageNum(mark.getPage());
			String page = "页码 : " + num;
			timeView.setText(mark.getModifyTime());
			pageView.setText(page);
		}

		@Override
		void saveData(BookMark data, boolean positive) {
			if (!positive) {
				try {
					UserDataCenter.insertBookMark(false, book, data.page, DateUtil.formatCurrentTime());
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (UserDataException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Like the bookmark adapter, but it also reveals the content row with the note text. Only
	 * deletions are persisted here.
	 */
	private class BookNoteAdapter extends MarkAdapter<BookNote> {

		@Override
		protected void build(TextView timeView, TextView pageView, TextView contentView, BookNote mark) {
			String num = createPageNum(mark.getPage());
			String page = "页码 : " + num;

			timeView.setText(mark.getModifyTime());
			pageView.setText(page);

			contentView.setVisibility(View.VISIBLE);
			contentView.setText("笔记 : " + mark.getContent());
		}

		@Override
		void saveData(BookNote data, boolean positive) {
			if (!positive) {
				try {
					UserDataCenter.insertBookNote(false, book, data.page, "", DateUtil.formatCurrentTime());
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (UserDataException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The base class asks for the starting index. With the continue-reading setting on, the last
	 * saved page is used. Otherwise the base's own index is kept.
	 */
	@Override
	protected int getCustomIndex(int index) {
		boolean continueLast = getContinueLast();
		return continueLast ? getSavePage(index) : index;
	}

	/**
	 * Also copies the both-sides paging setting into sideClickCurl each time the start index is
	 * requested.
	 */
	private boolean getContinueLast() {
		sideClickCurl = SCConfig.SETTINGS.PagingBothSide;

		return SCConfig.SETTINGS.ContinueReading;
	}

	/**
	 * Closes the side panels, then shows a waiting dialog unless the activity is finishing. A copy
	 * of the curl screenshot is stored in the static SCConfig.tran in the background. If it is set
	 * afterwards, CropperActivity opens with the book id and types.
	 */
	public void cut(View v) {
		hideLR();
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(!isFinishing()){
					DialogUtil.waiting(getSupportFragmentManager());
				}
			
			}

			@Override
			protected Void doInBackground(Void... params) {
				Bitmap bitmap = group.getScreenShot();
				if (null != bitmap) {
					SCConfig.tran = Bitmap.createBitmap(bitmap);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				DialogUtil.dismiss(getSupportFragmentManager());
				
				if (null != SCConfig.tran) {
					Intent intent = new Intent(ReadActivity.this, CropperActivity.class);
					intent.putExtra(DATA, book.id);
					intent.putExtra(DATATYPE, book.types);
					startActivity(intent);
				}

			}
		};

		task.execute();
	}

	/**
	 * Stores a 1-based read fraction with the current index. For example, index 49 of 200 pages
	 * gives 50 / 200 = 0.25, saved as "0.25". The value is capped at 1.0. Bookcase observers are
	 * then notified and a bookcase-favorite command is sent to DownloadService.
	 */
	protected void savePage() {

		float readpage = getcurrentindex() + 1;

		float percent = readpage / provider.getPdfBitmapProvider().countPages();

		if (percent > 1.0f) {
			percent = 1.0f;
		}
		
		String percentStr = String.valueOf(percent);
		UserDataCenter.saveReadPercent(book, getcurrentindex(), percentStr);
		SCConfig.updateChanger.notifyChange(UpdateType.bookcase_favorite_change);
		DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
	}

	/**
	 * defaultPage is not used. The last read index for this book and data level is loaded from
	 * PDFDataCenter and converted to a curl view index.
	 */
	protected int getSavePage(int defaultPage) {
		int page = PDFDataCenter.getLastReadPage(book.id, book.dataLevel);
		return PageDecider.tranIndex2page(page, group.getmCurlView().isDoublePage());
	}

	/**
	 * On phones the left panel closes first. The right panel slides between x = w and w -
	 * leftSideW. For example, a 1080 wide phone moves it from 1080 to 0, and a 2560 wide tablet
	 * from 2560 to 2060.
	 */
	public void comment(View v) {
		if (!DevicesUtil.isTablet(this)) {
			if (leftSide.isShown()) {
				leftmenu(null);
			}
		}

		LayoutTransition transition = new LayoutTransition();

		int from = 0, to = 0;

		from = w;
		to = w - leftSideW;

		PropertyValuesHolder appearing = PropertyValuesHolder.ofFloat("x", from, to);
		PropertyValuesHolder disappearing = PropertyValuesHolder.ofFloat("x", to, from);
		ObjectAnimator disappearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, disappearing).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
		ObjectAnimator appearing_animator = ObjectAnimator.ofPropertyValuesHolder(this, appearing).setDuration(transition.getDuration(LayoutTransition.APPEARING));

		transition.setAnimator(LayoutTransition.APPEARING, appearing_animator);
		transition.setAnimator(LayoutTransition.DISAPPEARING, disappearing_animator);

		menu_root.setLayoutTransition(transition);
		rightSide.setVisibility(rightSide.isShown() ? View.GONE : View.VISIBLE);
	}

	/**
	 * With a flyleaf, index 0 gets the flyleaf label and the other indexes are shown as is, so
	 * index 5 reads "5". Without one, numbering is 1-based, so index 5 reads "6".
	 */
	@Override
	protected String createPageNum(int index) {
		String num;
		if (PageDecider.isFlyleaf()) {
			if (index == 0) {
				num = "扉页";
			} else {
				num = String.valueOf(index);
			}
		} else {
			num = String.valueOf(index + 1);
		}
		return num;
	}

	/**
	 * Caches the title, author and time, content and star views of one pdf_inner_comment_item row.
	 */
	private static class CommentViewHolder extends SimpleBaseAdapter.BaseViewHolder {
		private TextView pdf_inner_comment_item_title;
		private TextView pdf_inner_comment_item_name_time;
		private TextView pdf_inner_comment_item_content;
		private RatingBar pdf_inner_comment_item_title_star;

		public void build(View view) {

			pdf_inner_comment_item_title = (TextView) view.findViewById(R.id.pdf_inner_comment_item_title);
			pdf_inner_comment_item_name_time = (TextView) view.findViewById(R.id.pdf_inner_comment_item_name_time);
			pdf_inner_comment_item_content = (TextView) view.findViewById(R.id.pdf_inner_comment_item_content);
			pdf_inner_comment_item_title_star = (RatingBar) view.findViewById(R.id.pdf_inner_comment_item_title_star);
		}
	}
	
	
	/**
	 * The read position is saved before the base pause. Every buffered statistic is saved on each
	 * pause.
	 */
	@Override
	public void onPause() {
		savePage();
		if(null != statistics){
			for(data_statistics d:statistics){
				d.save();
			}
		}
		super.onPause();
	}
	
	/**
	 * Tablets show the login fragment as a popup over root_id, while phones open it as a full
	 * fragment there. The title bar colour is passed to it.
	 */
	public void openLogin() {
		int color = getResources().getColor(R.color.title_bar_bg);

		if (SCConfig.isTablet()) {
			ActivityPop.popOpenFragment(getSupportFragmentManager(), R.id.root_id, LoginFragment.newInstance(color));
		} else {
			ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id, LoginFragment.newInstance(color));
		}
	}
	
	/**
	 * Same tablet and phone split as openLogin, for the registration fragment.
	 */
	public void openRegist() {
		int color = getResources().getColor(R.color.title_bar_bg);

		if (SCConfig.isTablet()) {
			ActivityPop.popOpenFragment(getSupportFragmentManager(), R.id.root_id, RegisterFragment.newInstance(color));
		} else {
			ActivityPop.openFragment(getSupportFragmentManager(), R.id.root_id, RegisterFragment.newInstance(color));
		}
	}


}

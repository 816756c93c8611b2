/*
 * Shows one book's detail page and drives its read, trial, download, buy, cart, collect, share and
 * comment actions. A book arrives either as a full Json_SimpleBook or as an id. onCreate resolves
 * the id. onViewCreated binds the views, paints the top area from any passed book, then fetches
 * the full record so inflatView can fill every section. The field data is the shared state: the
 * server record replaces it, and click listeners and download updates read its price type, store
 * type and file states at event time. initTop maps those states onto the left button (full copy or
 * purchase) and the right button (trial copy).
 */
package com.evderen.shucheng.fragment.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.evderen.shucheng.Checkstand;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.URLS;
import com.evderen.shucheng.activity.AddCommentActivity;
import com.evderen.shucheng.adapter.RecommendLevelAdapter;
import com.evderen.shucheng.adapter.SimpleBaseAdapter;
import com.evderen.shucheng.adapter.SubPagerAdapter;
import com.evderen.shucheng.custom.widget.BRRExpandableTextView;
import com.evderen.shucheng.custom.widget.FlowLayout;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.download.PDFManager.DownloadCallBack;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_SimpleBook.BookFileState;
import com.evderen.shucheng.entity.Json_SimpleBook.DataTypes;
import com.evderen.shucheng.entity.RecommendRatings;
import com.evderen.shucheng.entity.Result_Comment;
import com.evderen.shucheng.entity.Result_OneBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.fragment.AddCommentFragment;
import com.evderen.shucheng.fragment.CommentFragmentTwoScreen;
import com.evderen.shucheng.fragment.MoreBookFragment;
import com.evderen.shucheng.fragment.SingleCommentDetailFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.http.CommentHttp.CommentResult;
import com.evderen.shucheng.observable.DataUpdateChanger.UpdateType;
import com.evderen.shucheng.onekeyshare.OnekeyShare;
import com.evderen.shucheng.pdf.ReadActivity;
import com.evderen.shucheng.share.ShareContentCustomizeDemo;
import com.evderen.shucheng.util.BitmapUtils;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.FileUtils;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.evderen.shucheng.util.WidgetContentSetter;
import com.downloader.DownloadService;
import com.downloader.DownloadService.Command;
import com.downloader.DownloadService.DownloadStateItem;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 图书详情界面
 */
public class BookDetailFragment extends BasePageFragment implements
		View.OnClickListener {
	private static final String TAG = "BookDetailFragmentForPhone";

	/**
	 * Argument key for the book id. newInstance(Json_SimpleBook) stores -1 under it, but onCreate
	 * ignores that value whenever a serialized book is present.
	 */
	public static final String ID = "ID";

	private TextView nameTextView, author, sizeTextView, pvTextView,
			discountTextView, mTypeMark, limitText;

	private TextView bottomAuthor, bottomPublishing, paperPrice, collectionTextView,
			originalPrice, bottomPrice, bottomPressDate, bottomCopyright,
			paper_book_order_tel, paper_book_order_contact;

	private BRRExpandableTextView bookInfo;
	private ImageView bookLogo;
	private View collectionBtn;
	private ToggleButton expandBtn;
	private LinearLayout paperPriceRow;
	private LinearLayout paperOriginalRow,videoButton;
	private LinearLayout shopping, collection, share;
	private RelativeLayout videoLinearLayout;
	private TextView left_btn_text, right_btn_text;
	private ProgressBar left_btn_progress, right_btn_progress;
	private View left_btn, right_btn;
	private RatingBar ratingBar;
	private ListView view_book_recommend_exponent_listview;
	private TextView book_up_date;
	private LinearLayout bottomPriceLl;
	private TextView ratingBarNum, padRightAuthor, padRightPublishing,
			padRightPressDate;
	private View.OnClickListener tryReadListener, downLoadListener,
			buyClickListener;

	private ImageLoadUtil loadUtil;

	/**
	 * Server id of the shown book. It is parsed from data.id when a book is passed, or read from
	 * the ID argument otherwise, and stays 0 if the fragment has no arguments. It feeds the
	 * statistics record and the detail request.
	 */
	private long id;

	private FlowLayout lableLayout;
	private ViewPager similar_pager;
	private CirclePageIndicator similar_pager_indicator;
	/**
	 * Kept as a field so onConfigurationChanged can reset the number of similar books per page; it
	 * is null until the similar-book response arrives.
	 */
	SubPagerAdapter<Json_SimpleBook> subAdapter;

	// 全部评论
	private ListView commentListView;
	private Button commentBestBtn, commentLatestBtn,commentBtn;
	private TextView commentMsg;

	/**
	 * Page size for comment requests in loadComment. The load-more check there compares the result
	 * size against the literal 3, so the two values must change together.
	 */
	int showCount = 3;

	/**
	 * Book currently shown. It is set from the arguments in onCreate and replaced by the server
	 * record in onViewCreated. The listeners built in initClickListener read it at click time, so
	 * they act on whichever object it holds then.
	 */
	private Json_SimpleBook data;

	/**
	 * Builds a fragment that can paint the top area at once from an already loaded book, before
	 * the full record is fetched.
	 */
	public static BookDetailFragment newInstance(Json_SimpleBook data) {
		BookDetailFragment frag = new BookDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(DATA, data);
		args.putLong(ID, -1);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Builds a fragment from an id only; the page stays empty until the detail request in
	 * onViewCreated succeeds.
	 */
	public static BookDetailFragment newInstance(long id) {
		BookDetailFragment frag = new BookDetailFragment();
		Bundle args = new Bundle();
		args.putLong(ID, id);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Argument key for the serialized book passed by newInstance(Json_SimpleBook).
	 */
	private static final String DATA = "DATA";

	/**
	 * Parses and reprints publish dates as year-month-day in initMoreInfo. It is created in
	 * onCreate, so it is null before that runs.
	 */
	SimpleDateFormat format;

	/**
	 * Resolves the book and id from the arguments and runs the three EntityUtil calls on a passed
	 * book; the same calls run again on the server record later. It then saves a click statistic
	 * under the id and passes three observables to lookAt. This class overrides updateProgress and
	 * ob_updateChanger to react to download items and update types. A passed book whose id is not
	 * numeric makes Long.valueOf throw here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixing the locale keeps date parsing independent of the device's default locale.
		format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Bundle bundle = getArguments();
		if (bundle != null) {
			Serializable o = bundle.getSerializable(DATA);
			if (o != null) {
				data = (Json_SimpleBook) o;
				EntityUtil.getBookType(data);
				EntityUtil.getStoreType(data);
				EntityUtil.getFileType(data);
				id = Long.valueOf(data.id);
			} else
				id = bundle.getLong(ID);
		}
		// 统计
		data_statistics.createStatistice(String.valueOf(id),
				DataLevel.书籍.getLevel(),
				data_statistics.StatisticsType.kStatisticsClick,
				getClass().getSimpleName(), getClass().getSimpleName()).save();
		loadUtil = new ImageLoadUtil(getActivity());
		lookAt(DownloadService.OBSERVER);
		lookAt(SCConfig.COBSEVER);
		lookAt(SCConfig.updateChanger);
	}

	/**
	 * Reacts only to update_single_book_buy when its extra, cast to String, equals this book's id.
	 * The store type is then recomputed and initTop repaints the buttons, so a purchase reported
	 * elsewhere hides the cart and turns the left button into a download. All other update types
	 * and ids are ignored.
	 */
	@Override
	protected void ob_updateChanger(UpdateType up) {
		if (up == UpdateType.update_single_book_buy) {
			Object o = up.getExtra();
			if (o != null) {
				String id = (String) o;
				if (data != null && id.equals(data.id)) {
					EntityUtil.getStoreType(data);
					initTop(data);
				}
			}
		}
	}

	/**
	 * Only inflates the layout. View lookup and data binding wait for onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 图书详情布局
		View parentView = _inflater.inflate(
				R.layout.fragment_book_detail, null);
		return parentView;
	}

	/**
	 * Mirrors a download item onto the buttons. An item whose code matches the trial code drives
	 * the right button and tryReadPdfState; one matching the full code drives the left button and
	 * fullPdfState; any other code is ignored. Writing the state back to data matters because the
	 * click listeners switch on it. Nothing happens while data is null.
	 */
	@Override
	protected void updateProgress(DownloadStateItem item) {
		if (data != null) {
			if (item.code.equals(data.getTryCode())) {
				// For the trial file, states 1 and 5 both mark the file as present and fill the
				// bar, while the full file below treats only 5 that way. State 6 only shows a
				// toast and leaves the stored state and the bar unchanged.
				switch (item.state) {
				case 1:
				case 5:
					data.tryReadPdfState = BookFileState.FileExist;
					right_btn_progress.setProgress(right_btn_progress.getMax());
					// -1 as an ARGB colour is opaque white. It replaces the dark gray text used
					// during download.
					right_btn_text.setTextColor(-1);
					right_btn_text.setText("试读");
					break;
				case 2:
					data.tryReadPdfState = BookFileState.Downloading;
					right_btn_text.setTextColor(Color.DKGRAY);
					right_btn_text.setText("下载中 " + item.progress + " %");
					right_btn_progress.setProgress(item.progress);
					break;
				case 3:
					data.tryReadPdfState = BookFileState.DownloadPause;
					right_btn_progress.setProgress(item.progress);
					right_btn_text.setTextColor(Color.DKGRAY);
					right_btn_text.setText("继续下载");
					break;
				case 6:
					Toaster.show("下载失败 , 请重新下载");
					break;
				// State 8 shows the downloading label without a percentage but still moves the bar
				// to item.progress.
				case 8:
					data.tryReadPdfState = BookFileState.Downloading;
					right_btn_text.setTextColor(Color.DKGRAY);
					right_btn_text.setText("下载中 ");
					right_btn_progress.setProgress(item.progress);
					break;
				}
			} else if (item.code.equals(data.getCode())) {
				switch (item.state) {
				case 2:
					data.fullPdfState = BookFileState.Downloading;
					left_btn_text.setTextColor(Color.DKGRAY);
					left_btn_text.setText("下载中 " + item.progress + " %");
					left_btn_progress.setProgress(item.progress);
					break;
				case 3:
					data.fullPdfState = BookFileState.DownloadPause;
					left_btn_progress.setProgress(item.progress);
					left_btn_text.setTextColor(Color.DKGRAY);
					left_btn_text.setText("继续下载");
					break;
				case 5:
					data.fullPdfState = BookFileState.FileExist;
					left_btn_progress.setProgress(left_btn_progress.getMax());
					left_btn_text.setTextColor(-1);
					left_btn_text.setText("阅读");
					break;
				case 6:
					Toaster.show("下载失败 , 请重新下载");
					break;
				case 8:
					data.fullPdfState = BookFileState.Downloading;
					left_btn_text.setTextColor(Color.DKGRAY);
					left_btn_text.setText("下载中");
					left_btn_progress.setProgress(item.progress);
					break;
				}
			}
		}
	}

	/**
	 * findViewById must run first because initTop writes to the bound views. The early initTop
	 * paints from a passed book, but the listener fields are still null at that point. The read
	 * and trial buttons therefore get no click handler until inflatView runs initClickListener and
	 * then initTop again. A failed or empty response leaves the page as it was.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(view);
		if (data != null)
			initTop(data);
		// 显示图书信息
		Lounger.getBookDetail(id, new Lounger.LoungerListener<Result_OneBook>() {
			@Override
			public void onResponse(Result_OneBook response) {
				if (response.isSuccessAndHasData()) {
					data = response.datas;
					EntityUtil.getBookType(data);
					EntityUtil.getStoreType(data);
					EntityUtil.getFileType(data);
					// The server record goes through the same three EntityUtil calls as a passed
					// book before any init step reads it.
					inflatView(response.datas);
				}
			}
		});
	}

	/**
	 * 
	 * @param eprice
	 * @param fprice
	 * @param digits
	 *            精确的小数位
	 * @return eprice * 10 / fprice
	 */
	public Double calculateDiscount(Double eprice, Double fprice, int digits) {
		// Double.toString gives the shortest decimal text, so BigDecimal rounds that text rather
		// than the raw binary double. Example: eprice 27.5, fprice 39.9, digits 1 gives 275 / 39.9
		// = 6.892..., which rounds half up to 6.9. A zero fprice yields Infinity, whose text
		// BigDecimal rejects with NumberFormatException; initTop only calls this when fprice is
		// above zero.
		double res = new BigDecimal(Double.toString(eprice * 10 / fprice))
				.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
		return res;
	}

	/**
	 * 初始化UI
	 */
	protected void inflatView(Json_SimpleBook data) {
		setTitle("图书详情");
		// Must come before initTop, which hands these listener fields to the buttons. In the
		// reverse order the buttons would receive null handlers.
		initClickListener();
		initTop(data);
		initStar(data);
		initDetail(data);
		initLabel(data);
		initSimilarBook(data);
		initComment(data);
		initMoreInfo(data);
	}

	/**
	 * 初始化更多信息
	 * @param data
	 */
	private void initMoreInfo(Json_SimpleBook data) {
		// Each optional field goes through setTextOrHideParent. The tablet-only right-column views
		// are null on phones, hence the checks.
		WidgetContentSetter.setTextOrHideParent(bottomAuthor, data.authorname);
		if (padRightAuthor != null)
			WidgetContentSetter.setTextOrHideParent(padRightAuthor, data.authorname);
		WidgetContentSetter.setTextOrHideParent(bottomCopyright, data.copyright);
		// Parsing and then formatting with the same pattern normalises the text. A single-digit
		// month or day gains a leading zero, and anything after the day, such as a time, is
		// dropped because parse stops once the pattern is matched. On a parse failure both date
		// views are hidden and given empty text. A null or empty publishdate leaves them
		// untouched.
		if (data.publishdate != null && data.publishdate.length() != 0) {
			String dateStr = data.publishdate;
			try {
				Date date = format.parse(dateStr);
				dateStr = format.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				dateStr = "";
				bottomPressDate.setVisibility(View.GONE);
				if (padRightPressDate != null)
					padRightPressDate.setVisibility(View.GONE);
			}
			bottomPressDate.setText(dateStr);
			if (padRightPressDate != null)
				padRightPressDate.setText(dateStr);
		}
		// fprice must be a numeric string, or parseFloat throws. A zero or negative value hides
		// the whole price row, not just the text.
		if (Float.parseFloat(data.fprice) > 0) {
			bottomPrice.setVisibility(View.VISIBLE);
			bottomPrice.setText(getResources().getString(R.string.RMB)
					+ data.fprice);
		} else {
			bottomPriceLl.setVisibility(View.GONE);
		}
		WidgetContentSetter.setTextOrHideParent(bottomPublishing, data.companyname);
		if (padRightPublishing != null)
			WidgetContentSetter.setTextOrHideParent(padRightPublishing, data.companyname);
		if(book_up_date != null)
			WidgetContentSetter.setTextOrHideParent(book_up_date,data.auttime);
	}

	/**
	 * 点击暂停下载
	 */
	private void pause(boolean isTryRead) {
		PDFManager.pauseDownload(data, isTryRead);
	}

	/**
	 * 插入这本书 (下载到书架功能)
	 */
	private void insertThisBook(boolean isTryRead) {
		// A trial download goes into the trial shelf and a full one into the download shelf. The
		// bookcase observers are notified only after the insert, so they see the new entry.
		if (isTryRead)
			UserDataCenter.insertTryReadBook(data, null, null, null);
		else
			UserDataCenter.insertDownloadBook(data);
		SCConfig.updateChanger.notifyChange(UpdateType.bookcase_favorite_change);
		DownloadService.Action(Command.COMMEND_UP_BOOKCASE_FAVORITE);
	}

	private void download(final boolean isTryRead) {
		// The user's mobile-network setting is passed as the limit flag for the first attempt.
		// When PDFManager calls onLimit, a dialog offers to continue, to shelve the book, or to
		// cancel.
		boolean limit = SCConfig.SETTINGS.LimitMobileNetwork;
		// 下载
		PDFManager.DownLoadPDF(data, isTryRead, limit,
				new DownloadCallBack() {
					// Whenever PDFManager reports a start, the book is added to the matching
					// shelf, including a start that comes from the dialog's continue choice.
					@Override
					public void onStart() {
						// 添加到下载子书架
						insertThisBook(isTryRead);
					}

					@Override
					public void onError(String msg) {
						Toaster.show(msg);
					}

					// 显示下载限制 回调 给PDFManager用
					@Override
					public void onLimit() {
						// Builds the mobile-network prompt with three choices. Continue retries
						// the download, into-bookcase only shelves the book, and cancel does
						// nothing more. Each choice dismisses the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity(), R.style.dialog_fragment_style_pop);
						View view = View.inflate(getActivity(),
								R.layout.dialog_mobile_network_tip, null);
						builder.setView(view);
						final AlertDialog dialog = builder.create();
						view.findViewById(R.id.dialog_mobile_network_continue)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										downloadConfirm();
										dialog.dismiss();
									}
								});
						view.findViewById(
								R.id.dialog_mobile_network_into_bookcase)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										insertThisBook(isTryRead);
										dialog.dismiss();
									}
								});
						view.findViewById(R.id.dialog_mobile_network_cancel)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

						dialog.show();
					}

					// 继续下载
					void downloadConfirm() {
						// Inside this method, this is the anonymous callback. The retry with the
						// limit flag false therefore reuses the same onStart, onError and onLimit
						// handlers.
						PDFManager.DownLoadPDF(data, isTryRead, false, this);
					}

					@Override
					public void onPrepare() {
					}

				});
	}

	// //////////////////////////////////////////级别2的UI绘制方法////////////////////////////////////////////////////
	/**
	 * 给顶部区域初始化点击监听 初始化 点击事件
	 */
	public void initClickListener() {
		// Right-button handler for the trial copy, keyed on tryReadPdfState at click time. A
		// present file opens the reader and an active download pauses. A paused or absent file
		// calls download, so resuming and a first download share one path.
		tryReadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (data.tryReadPdfState) {
				case FileExist:// 下载好了, 阅读
					read(true);
					break;
				case Downloading:// 点击暂停
					pause(true);
					break;
				case DownloadPause:// 继续下载
					download(true);
					break;
				case None:// 下载
					download(true);
					break;
				default:
					break;
				}
			}

		};
		// Same mapping as the trial handler, applied to the full copy and fullPdfState.
		downLoadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (data.fullPdfState) {
				case FileExist:// 下载好了, 阅读
					read(false);
					break;
				case Downloading:// 点击暂停
					pause(false);
					break;
				case DownloadPause:// 继续下载
					download(false);
					break;
				case None:// 下载
					download(false);
					break;
				default:
					break;
				}
			}
		};
		// Guest users are sent to login, tinted with the title bar colour. Real users go to
		// Checkstand, and only its success callback changes local state.
		buyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SCConfig.USER.isRealUser) {
					/* 付款操作 */
					Checkstand.buy(data, getActivity(),
							new Checkstand.BuyCallback() {
								@Override
								public void buySucess() {
									buySucessDoing();
								}

								@Override
								public void buyFail(String msg) {
									Toaster.show(msg);
								}
							});
				} else {
					click_login(getResources().getColor(R.color.title_bar_bg));
				}
			}
		};
	}

	/**
	 * 购买成功之后做的事情...
	 */
	public void buySucessDoing() {
		// Marks the book as bought and tells the personal-centre observers. initTop then repaints:
		// the owned branches hide the cart and the right button and bind the left button to
		// downLoadListener. Finally the full download starts at once.
		data.storeType = StoreType.已购买;
		SCConfig.updateChanger
				.notifyChange(UpdateType.person_of_center_buy);
		initTop(data);
		download(false);
	}

	/**
	 * 初始化顶部信息区域
	 */
	private void initTop(final Json_SimpleBook data) {
		// 左上角封面
		loadUtil.display(bookLogo, data.logourl,
				R.drawable.recommend_book_default_logo_big);
		nameTextView.setText(data.name);
		WidgetContentSetter.setTextOrHideSelf(author, data.authorname);
		// hdzipsize is shown as it is, with an MB suffix; no unit conversion happens here.
		sizeTextView.setText(data.hdzipsize + "MB");
		pvTextView.setText(data.pv);
		// Bound before the price switch; several branches below rebind or hide this button
		// afterwards.
		right_btn.setOnClickListener(tryReadListener);
		// oprice and fprice must be numeric strings. p feeds only the discount, while fp decides
		// whether a printed price is shown at all.
		Double p = Double.parseDouble(data.oprice);
		Double fp = Double.parseDouble(data.fprice);
		if (fp > 0) {
			paperPriceRow.setVisibility(View.VISIBLE);
			// Paper books show the printed price plain and every other type gets strike-through.
			// The flag is only ever added here, never removed.
			if (data.getTypes() != DataTypes.纸书)
				paperPrice.getPaint().setFlags(paperPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			paperPrice.setText(scgetResources()
					.getString(R.string.RMB) + data.fprice);
		} else {
			paperPriceRow.setVisibility(View.GONE);
		}

		// Chooses the button layout by bookPriceType. Any type not listed falls to default and
		// leaves the buttons as the layout or an earlier call left them.
		switch (data.bookPriceType) {
			case 限时优惠: {
				// Shows oprice as tenths of fprice with one decimal. Example: oprice 30, fprice 50
				// gives 6.0折. A zero fprice shows no discount.
				double discount = fp > 0 ? calculateDiscount(p, fp, 1) : 0;
				if (discount > 0 && data.bookPriceType != Json_SimpleBook.BookPriceType.免费) {
					discountTextView.setVisibility(View.VISIBLE);
					discountTextView.setText(discount + "折");
				}
				// The type name appears as a badge, and fprice is repeated with strike-through as
				// the original price beside the sale price.
				mTypeMark.setVisibility(View.VISIBLE);
				mTypeMark.setText(data.bookPriceType.getName());
				paperOriginalRow.setVisibility(View.VISIBLE);
				originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				originalPrice.setText(getResources().getString(R.string.RMB)
						+ data.fprice);
				// Bought, downloaded and read books hide the cart and the trial button, and the
				// left button downloads or reads the full copy. Any other store type shows the
				// trial state on the right and a purchase button priced at oprice on the left.
				switch (data.storeType) {
					case 已购买:
					case 已下载:
					case 已阅读:
						shopping.setVisibility(View.GONE);
						switch (data.fullPdfState) {
							case FileExist:// 已经下载
								left_btn_text.setText("阅读");
								left_btn.setOnClickListener(downLoadListener);
								break;
							case Downloading:// 下载中
								left_btn_text.setTextColor(Color.DKGRAY);
								left_btn_text.setText("下载中 "
										+ data.fullPdfProgress + " %");
								left_btn_progress
										.setProgress(data.fullPdfProgress);
								left_btn.setOnClickListener(downLoadListener);
								break;
							case DownloadPause:// 下载暂停了
								left_btn_text.setTextColor(Color.DKGRAY);
								left_btn_text.setText("继续下载");
								left_btn_progress
										.setProgress(data.fullPdfProgress);
								left_btn.setOnClickListener(downLoadListener);
								break;
							case None:// 还未下载
								left_btn_text.setText("下载");
								left_btn.setOnClickListener(downLoadListener);
								break;
							default:
								break;
						}
						right_btn.setVisibility(View.GONE);
						break;
					default:
						switch (data.tryReadPdfState) {
							case FileExist:
								right_btn_text.setText("试读");
								break;
							case Downloading:
								right_btn_text.setTextColor(Color.DKGRAY);
								right_btn_text.setText("下载中 "
										+ data.tryReadPdfProgress + " %");
								right_btn_progress
										.setProgress(data.tryReadPdfProgress);
								break;
							case DownloadPause:
								right_btn_text.setTextColor(Color.DKGRAY);
								right_btn_text.setText("继续下载");
								right_btn_progress
										.setProgress(data.tryReadPdfProgress);
								break;
							case None:
								right_btn_text.setText("试读下载");
								break;
							default:
								break;
						}
						right_btn.setOnClickListener(tryReadListener);
						shopping.setVisibility(View.VISIBLE);
						left_btn_text
								.setText(getResources()
										.getString(R.string.RMB)
										+ data.oprice);
						left_btn.setOnClickListener(buyClickListener);
						break;
				}
				break;
			}
			// Regular priced book: the same owned versus unowned split as the sale case, but with
			// no discount or type mark. The trial label is refreshed for every store type, even
			// when the owned branch has hidden the right button.
			case 有价格:
				shopping.setVisibility(View.VISIBLE);
				switch (data.storeType) {
					case 已购买:
					case 已下载:// 已购买了1本书才显示
					case 已阅读:
						shopping.setVisibility(View.GONE);
						switch (data.fullPdfState) {
							case FileExist:// 已经下载
								left_btn_text.setText("阅读");
								left_btn.setOnClickListener(downLoadListener);
								break;
							case Downloading:// 下载中
								left_btn_text.setTextColor(Color.DKGRAY);
								left_btn_text.setText("下载中 "
										+ data.fullPdfProgress + " %");
								left_btn_progress
										.setProgress(data.fullPdfProgress);
								left_btn.setOnClickListener(downLoadListener);
								break;
							case DownloadPause:// 下载暂停了
								left_btn_text.setTextColor(Color.DKGRAY);
								left_btn_text.setText("继续下载");
								left_btn_progress
										.setProgress(data.fullPdfProgress);
								left_btn.setOnClickListener(downLoadListener);
								break;
							case None:// 还未下载
								left_btn_text.setText("下载");
								left_btn.setOnClickListener(downLoadListener);
								break;
							default:
								break;
						}
						right_btn.setVisibility(View.GONE);
						break;
					default:
						left_btn_text
								.setText(scgetResources()
										.getString(R.string.RMB)
										+ data.oprice);
						left_btn.setOnClickListener(buyClickListener);
						break;
				}
				switch (data.tryReadPdfState) {
					case FileExist:
						right_btn_text.setText("试读");
						break;
					case Downloading:
						right_btn_text.setTextColor(Color.DKGRAY);
						right_btn_text.setText("下载中 "
								+ data.tryReadPdfProgress + " %");
						right_btn_progress
								.setProgress(data.tryReadPdfProgress);
						break;
					case DownloadPause:
						right_btn_text.setTextColor(Color.DKGRAY);
						right_btn_text.setText("继续下载");
						right_btn_progress
								.setProgress(data.tryReadPdfProgress);
						break;
					case None:
						right_btn_text.setText("试读下载");
						break;
					default:
						break;
				}
				right_btn.setOnClickListener(tryReadListener);
				discountTextView.setVisibility(View.GONE);
				break;
			// Free for a limited time: no cart and no trial button, and the left button always
			// gets downLoadListener after the inner switch. A remaining-time text appears when
			// odendtime parses; on ParseException limitText keeps its previous visibility.
			case 限免:
				discountTextView.setVisibility(View.GONE);
				mTypeMark.setVisibility(View.VISIBLE);
				shopping.setVisibility(View.GONE);
				try {
					limitText.setText("限时免费还有" + EntityUtil.getFreeTimeRemaining(data.odendtime));
					limitText.setVisibility(View.VISIBLE);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mTypeMark.setText(data.bookPriceType.getName());
				switch (data.fullPdfState) {
					case FileExist:// 已经下载
						left_btn_text.setText("阅读");
						right_btn.setVisibility(View.GONE);
						break;
					case Downloading:// 下载中
						left_btn_text.setTextColor(Color.DKGRAY);
						left_btn_text.setText("下载中 "
								+ data.fullPdfProgress + " %");
						left_btn_progress
								.setProgress(data.fullPdfProgress);
						left_btn.setOnClickListener(downLoadListener);
						break;
					case DownloadPause:// 下载暂停了
						left_btn_text.setTextColor(Color.DKGRAY);
						left_btn_text.setText("继续下载");
						left_btn_progress.setProgress(data.fullPdfProgress);
						left_btn.setOnClickListener(downLoadListener);
						break;
					case None:// 还未下载
						left_btn_text.setText("免费下载");
						break;
					default:
						break;
				}
				left_btn.setOnClickListener(downLoadListener);
				right_btn.setVisibility(View.GONE);
				break;
			// Free book: the label defaults to free download and the file state then overrides it.
			// A paper-type book with no file gets the trial-download label, but its click still
			// goes to downLoadListener.
			case 免费:
				shopping.setVisibility(View.GONE);
				mTypeMark.setVisibility(View.GONE);
				discountTextView.setVisibility(View.GONE);
				left_btn_text.setText("免费下载");
				switch (data.fullPdfState) {
					case FileExist:// 已经下载
						left_btn_text.setText("阅读");
						break;
					case Downloading:// 下载中
						left_btn_text.setTextColor(Color.DKGRAY);
						left_btn_text.setText("下载中 "
								+ data.fullPdfProgress + " %");
						left_btn_progress
								.setProgress(data.fullPdfProgress);
						left_btn.setOnClickListener(downLoadListener);
						break;
					case DownloadPause:// 下载暂停了
						left_btn_text.setTextColor(Color.DKGRAY);
						left_btn_text.setText("继续下载");
						left_btn_progress.setProgress(data.fullPdfProgress);
						left_btn.setOnClickListener(downLoadListener);
						break;
					case None:// 还未下载
						if (data.getTypes() == DataTypes.纸书) {
							left_btn_text.setText("试读下载");
						} else {
							left_btn_text.setText("免费下载");
						}
						break;
					default:
						break;
				}
				left_btn.setOnClickListener(downLoadListener);
				right_btn.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// Scores are fetched again on every initTop call. averagecount must be an integer string
		// for the rating bar, and a null field leaves that widget unchanged. Errors are shown as a
		// toast after the base handling.
		Lounger.getScoresOfbook(getActivity(), data.id,
				new Lounger.LoungerListener<CommentResult>() {

					@Override
					public void onResponse(CommentResult response) {
						if (response.averagecount != null) {
							ratingBar.setProgress(Integer
									.parseInt(response.averagecount));
						}
						if (response.totalcount != null) {
							ratingBarNum.setText('('+response.totalcount+')');
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						Toaster.show(error);
					}
				});
		// 根据是不是收藏,设置收藏按钮的外观
		setCollectionView(UserDataCenter.hasCollection(data));
		// 加入购物车点击监听
		shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SCConfig.USER.isRealUser) {
					// 加入购物车...
					Lounger.addShoppingCart(getActivity(), data.id,
							DataLevel.书籍, new LoungerListener<String>() {

								@Override
								public void onResponse(String response) {
									// The cart reply is a string code. "-1" and "-2" are checked
									// first, and "-2" also relabels the button as already in the
									// cart. A positive integer counts as success and notifies
									// SHOPObserver. Anything else, such as 0 or null, is reported
									// as a failure, and a non-numeric reply makes Integer.valueOf
									// throw.
									if ("-1".equals(response)) {
										Toaster.show("添加失败");
									} else if ("-2".equals(response)) {
										Toaster.show("购物车中已存在此书");
										((TextView) shopping
												.findViewById(R.id.shopping_text))
												.setText("已在购物车");
									} else if (response != null && Integer.valueOf(response) > 0) {
										Toaster.show("添加成功");
										((TextView) shopping
												.findViewById(R.id.shopping_text))
												.setText("已在购物车");
										SCConfig.SHOPObserver
												.notifyChange();
									} else {
										Toaster.show("添加失败");
									}
								}
							});
				} else {
					click_login(getResources().getColor(R.color.title_bar_bg));
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

	}

	/**
	 * Opens the reader for the trial or full copy, passing a Rect built from the cover's window
	 * position and its size.
	 */
	protected void read(boolean isTryRead) {
		int[] location = new int[2];
		bookLogo.getLocationInWindow(location);
		Rect rect = new Rect(location[0], location[1], bookLogo.getWidth(),
				bookLogo.getHeight());
		ReadActivity.Read(getActivity(), data, isTryRead, rect);
	}

	/** 分享API */
	private void showShare() {
		// Fills the share dialog off the main thread, because Picasso's get() loads the cover
		// synchronously and must not run on the UI thread. The share cache folder is deleted
		// before each run, so only the newest cover image stays there. Its file name carries the
		// current time in milliseconds.
		final OnekeyShare oks = new OnekeyShare(
				DevicesUtil.getScreenDensity(getActivity()), getActivity());
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setTitle(data.name);

				String backUrl = URLS.getWeixinshareurl(data.dataLevel
						.getLevelStr(), data.id);

				oks.setTitleUrl(backUrl);

				oks.setText(getString(R.string.share_content) + data.detail);

				oks.setUrl(backUrl);
				oks.setComment(getString(R.string.share));
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(backUrl);

				oks.setSilent(false);

				oks.setDialogMode();
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

				// Stays null if saving fails or an IOException is thrown. In that case
				// onPostExecute gives the share dialog the cover URL instead of a local file.
				String path = null;
				try {
					File shareFile = SCConfig.getCacheFile("share");
					if (shareFile.exists())
						FileUtils.RecursionDeleteFile(shareFile);
					File outputFile = new File(shareFile, "share_img"
							+ System.currentTimeMillis() + ".png");
					path = outputFile.getAbsolutePath();
					boolean isSaved = BitmapUtils.saveBitmap(Picasso.with(
							getActivity()).load(data.logourl).get(), path);
					if (!isSaved) {
						path = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return path;
			}

			@Override
			protected void onPostExecute(String imagePath) {
				// 启用分享GUI
				if (imagePath != null)
					oks.setImagePath(imagePath);
				else
					oks.setImageUrl(data.logourl);
				oks.show(getActivity());
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 根据是不是收藏 设置收藏按钮的外观 */
	private void setCollectionView(boolean collect) {
		if (collect) {
			collectionTextView.setText("已收藏");
			collectionBtn.setBackgroundResource(R.drawable.btn_collection_select_big);
		} else {
			collectionTextView.setText("收藏");
			collectionBtn.setBackgroundResource(R.drawable.btn_collection_big);
		}
	}

	/**
	 * 初始化标签组件
	 * @param data
	 */
	private void initLabel(Json_SimpleBook data) {
		// keywords is split on commas with String.split, which drops trailing empty pieces but
		// keeps inner ones. Example: "a,b,,c," gives a, b, an empty label and c. Each label
		// becomes a button 23dp high, while its margins and padding are raw pixels.
		if (!TextUtils.isEmpty(data.keywords)) {
			String[] labels = data.keywords.split(",");
			for (final String label : labels) {
				final Button labelBtn = new Button(getActivity());
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, SCConfig.dip2px(23));
				params.rightMargin = 10;
				params.bottomMargin = 10;
				labelBtn.setPadding(30, 0, 30, 0);
				labelBtn.setLayoutParams(params);
				labelBtn.setBackgroundResource(R.drawable.gray_rectf_bg);
				labelBtn.setTextColor(-1);
				labelBtn.setTextSize(12);
				labelBtn.setText(label);
				// The click reads the button's own text and passes it with 4 to MoreBookFragment.
				labelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreBookFragment bcFragment = MoreBookFragment
								.newInstance(4,
										labelBtn.getText().toString());
						openFragment(bcFragment);
					}
				});
				lableLayout.addView(labelBtn);
			}
		}
	}

	/**
	 * 初始化详情信息
	 * @param data
	 */
	private void initDetail(final Json_SimpleBook data) {
		// Only paper books get the order-contact line, built from the seller and a phone prefix.
		// For other types that view keeps its layout state.
		if (data.getTypes() == DataTypes.纸书) {
			WidgetContentSetter.setTextOrHideSelfAdv(
					paper_book_order_contact,
					data.paperbookseller,
					"纸书订购电话 : " + data.paperbooktel);
		}

		// The recommendation list is shown only when parsing returned a list, and that list may be
		// partial; see getRecommendData.
		List<RecommendRatings> stars = getRecommendData(data.recommendedlevel);
		if(stars != null) {
			RecommendLevelAdapter adapter = new RecommendLevelAdapter();
			adapter.setDatas(stars);

			view_book_recommend_exponent_listview.setAdapter(adapter);

			view_book_recommend_exponent_listview.setVisibility(View.VISIBLE);
		}
		// 详细信息
		bookInfo.setText(Html.fromHtml(data.detail.trim()));
		if (bookInfo.isCompleteShow()) {
			expandBtn.setVisibility(View.GONE);
		} else {
			expandBtn.setVisibility(View.VISIBLE);
			expandBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						bookInfo.expand();
					} else {
						bookInfo.collapse();
					}
				}
			});

		}
		// With no video URL, both the button and the player panel are hidden. Otherwise the button
		// toggles the panel: hiding it stops playback, and showing it displays a progress view
		// until the player is prepared, then starts the stream from videourl.
		if (TextUtils.isEmpty(data.videourl)) {
			videoButton.setVisibility(View.GONE);
			videoLinearLayout.setVisibility(View.GONE);
		} else {
			videoButton.setVisibility(View.VISIBLE);
			videoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final VideoView vv = (VideoView) videoLinearLayout
							.findViewById(R.id.view_book_description_videoview);
					final View vp = videoLinearLayout
							.findViewById(R.id.view_book_description_video_progress);
					if (videoLinearLayout.isShown()) {
						videoLinearLayout.setVisibility(View.GONE);
						vv.stopPlayback();
					} else {
						vp.setVisibility(View.VISIBLE);
						videoLinearLayout.setVisibility(View.VISIBLE);
						vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								vp.setVisibility(View.GONE);
							}
						});
						vv.setVideoURI(Uri.parse(data.videourl));
						vv.start();
					}
				}
			});
		}

	}

	/**
	 * 解析 "名称:级别" 以逗号分隔的推荐指数
	 * @param recommendedlevel
	 * @return 解析失败或为空时可能为 null
	 */
	private List<RecommendRatings> getRecommendData(String recommendedlevel) {
		// Parses "name:level" pairs separated by commas. Example: "A:3,B:5" gives (A,3) and (B,5),
		// and an empty or null string returns null. Exceptions are caught after earlier pairs were
		// already added, so "A:3,B" returns a list holding only (A,3), and "A:x" returns an empty
		// list.
		List<RecommendRatings> result = null;

		try {
			if (!TextUtils.isEmpty(recommendedlevel)) {
				result = new ArrayList<RecommendRatings>();
				String[] sub_a = recommendedlevel.split(",");
				for (String s : sub_a) {
					String[] sub_b = s.split(":");
					result.add(new RecommendRatings(sub_b[0], Integer
							.valueOf(sub_b[1])));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initStar(Json_SimpleBook data2) {
	}

	private void initSimilarBook(Json_SimpleBook data) {
		// Requests similar books with "0", the book id and 9. On any non-null reply it builds a
		// paged adapter whose page size comes from a resource integer. Tapping a book opens a new
		// detail fragment built from that book, so the new page paints at once.
		Lounger.GetSimilarBookById(getActivity(), "0", data.id, 9,
				new Lounger.LoungerListener<Result_SimpleBook>() {
					@Override
					public void onResponse(Result_SimpleBook response) {
						if (response != null) {
							subAdapter = new SubPagerAdapter<Json_SimpleBook>() {
								@Override
								protected View getSubView(Context context,
										int position, Json_SimpleBook data) {
									View view = View.inflate(context,
											R.layout.item_book, null);
									TextView name = (TextView) view
											.findViewById(R.id.item_book_name);
									ImageView logo = (ImageView) view
											.findViewById(R.id.item_book_logo);
									TextView mark = (TextView) view
											.findViewById(R.id.item_book_type_mark);
									name.setText(data.name);
									SliceFragment.setBookTypeMark(mark, data);
									ImageLoadUtil.staticLoad(logo, data.logourl,
											R.drawable.recommend_book_default_logo_big);
									return view;
								}
							};
							int subcount = scgetResources().getInteger(
									R.integer.bookdetail_similar_pager_hor_num);
							subAdapter.setSubCount(subcount);
							subAdapter
									.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<Json_SimpleBook>() {
										@Override
										public void onClick(View v,
												int position,
												Json_SimpleBook target) {
											openFragment(BookDetailFragment
													.newInstance(target));
										}
									});
							subAdapter.setDatas(response.datas);
							similar_pager.setAdapter(subAdapter);
							similar_pager_indicator.setViewPager(similar_pager);
						}
					}
				});
	}

	/**
	 * Caches one comment row's views. getHolder fills it once and setHolderView reuses it.
	 */
	private static class CommentViewHolder extends SimpleBaseAdapter.BaseViewHolder {
		public TextView comment_user_name;
		public TextView comment_date;
		public RatingBar comment_ratingBar;
		public TextView comment_content;
		public TextView comment_title;
		public TextView comment_supportCount, comment_replyCount;
		public LinearLayout comment_praiseBtn, comment_supportBtn;
	}

	SimpleBaseAdapter<Json_Comment, CommentViewHolder> adapter;

	/**
	 * Selected comment order: 0 for latest and 1 for best, as passed to loadComment. Because the
	 * field is static, the choice is shared by every instance of this fragment, lasts beyond any
	 * one of them within the process, and applies to the first load of each new page.
	 */
	private static int LATEST_OR_BEST = 0;

	@Override
	protected void updateComment() {
		super.updateComment();
		// Reloads with the selected tab type held in LATEST_OR_BEST.
		loadComment(adapter, data, LATEST_OR_BEST);
	}

	/**
	 * 初始化评论区域
	 * @param sdata
	 */
	private void initComment(final Json_SimpleBook sdata) {
		// Rows are inflated from phone_item_listview_comment. The adapter's own row click does
		// nothing; the list's item listener below handles taps.
		adapter = new SimpleBaseAdapter<Json_Comment, CommentViewHolder>() {

			@Override
			protected void onItemClick(AdapterView<?> parent, View view,
									   int position, long id, Json_Comment data) {

			}

			@Override
			protected CommentViewHolder getHolder(View view) {
				CommentViewHolder holder = new CommentViewHolder();

				holder.comment_ratingBar = (RatingBar) view
						.findViewById(R.id.item_comment_ratingBar);
				holder.comment_user_name = (TextView) view
						.findViewById(R.id.item_comment_user);
				holder.comment_date = (TextView) view
						.findViewById(R.id.item_comment_date);
				holder.comment_content = (TextView) view
						.findViewById(R.id.item_comment_comment);
				holder.comment_title = (TextView) view
						.findViewById(R.id.item_comment_title);
				holder.comment_praiseBtn = (LinearLayout) view
						.findViewById(R.id.item_comment_detail_support_collection);
				holder.comment_supportBtn = (LinearLayout) view
						.findViewById(R.id.item_comment_detail_reply_collection);
				holder.comment_supportCount = (TextView) view
						.findViewById(R.id.item_comment_detail_support_count_tv);
				holder.comment_replyCount = (TextView) view
						.findViewById(R.id.item_comment_detail_reply_count_tv);
				return holder;
			}

			@Override
			protected void setHolderView(CommentViewHolder holder,
										 Json_Comment data, View view, int position) {
				// point must be an integer string for the rating bar. Content and title are
				// trimmed before display.
				holder.comment_supportCount.setText(data.getGoodcount());
				holder.comment_replyCount.setText(data.getReplycount());
				holder.comment_ratingBar.setProgress(Integer.parseInt(data
						.getPoint()));
				holder.comment_user_name.setText(data.getUsername());
				holder.comment_date.setText(data.getCommenttime());
				holder.comment_content.setText(data.getContent().trim());
				holder.comment_title.setText(data.getTitle().trim());
			}

			@Override
			protected View createView(Context context) {
				View v = View.inflate(context, R.layout.phone_item_listview_comment, null);
				return v;
			}
		};
		// Each tab swaps the filled and outlined styles and stores its order in LATEST_OR_BEST
		// before loading, so a later updateComment reloads in the same order.
		commentBestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentBestBtn.setBackgroundColor(scgetResources().getColor(R.color.gray_btn_bg));
				commentBestBtn.setTextColor(Color.WHITE);
				commentLatestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
				commentLatestBtn.setTextColor(scgetResources().getColor(R.color.gray_text_color));
				LATEST_OR_BEST = 1;
				loadComment(adapter, sdata, LATEST_OR_BEST);
			}
		});
		commentLatestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentLatestBtn.setBackgroundColor(scgetResources().getColor(R.color.gray_btn_bg));
				commentLatestBtn.setTextColor(Color.WHITE);
				commentBestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
				commentBestBtn.setTextColor(scgetResources().getColor(R.color.gray_text_color));
				LATEST_OR_BEST = 0;
				loadComment(adapter, sdata,LATEST_OR_BEST);
			}
		});
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickComment();
			}
		});
		commentListView.setAdapter(adapter);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rows 0 to 2 require a real user before the comment detail opens; any later row
				// opens without that check.
				if (position < 3) {
					if (SCConfig.USER.isRealUser) {
						Json_Comment c = adapter
								.getItem(position);
						SingleCommentDetailFragment fragment = SingleCommentDetailFragment
								.newInstance(c, R.color.title_bar_bg);
						openFragment(fragment);
					} else {
						click_login(getResources().getColor(
								R.color.title_bar_bg));
					}

				} else {
					SingleCommentDetailFragment fragment = SingleCommentDetailFragment
							.newInstance(adapter.getItem(position),
									R.color.title_bar_bg);
					openFragment(fragment);
				}
			}
		});
		// The first load uses the stored order; the tab buttons keep their layout styles until one
		// is tapped.
		loadComment(adapter, sdata, LATEST_OR_BEST);

	}

	/**
	 * 点击评论
	 */
	private void clickComment() {
		// Login comes first when it is needed. Tablets open AddCommentActivity with the book id
		// and the title bar colour as extras; phones push AddCommentFragment with the same two
		// values.
		if (SCConfig.needLogin()) {
			click_login(getResources().getColor(R.color.title_bar_bg));
		} else {
			if (SCConfig.isTablet()) {
				Intent addComment_intent = new Intent(getActivity(),
						AddCommentActivity.class);
				Bundle b = new Bundle();
				b.putString("ebooks_id", data.id);
				b.putInt("theme_color", getResources().getColor(
						R.color.title_bar_bg));
				addComment_intent.putExtras(b);
				startActivity(addComment_intent);
			} else {
				openFragment(AddCommentFragment.newInstance(getResources()
						.getColor(R.color.title_bar_bg), data.id));
			}
		}
	}

	/**
	 * Loads page 1 with showCount comments in the given order into the adapter. Exactly three
	 * results turn commentMsg into a load-more link to the full list, using the two-screen
	 * fragment on tablets and the phone fragment otherwise. One or two results hide the message.
	 * No results, or a null response, set the no-comments text.
	 */
	void loadComment(
			final SimpleBaseAdapter<Json_Comment, CommentViewHolder> commentAdapter,
			final Json_SimpleBook data, int type) {
		// type 0 最新评论 1 热门评论
		Lounger.getCommentByEbookid(getActivity(), data.id, type, 1, showCount,
				new LoungerListener<Result_Comment>() {
					@Override
					public void onResponse(Result_Comment response) {
						if (response != null) {
							commentAdapter.setDatas(response.datas);
							if (response.datas != null
									&& response.datas.size() == 3) {
								// 显示 底部多余提示框
								commentMsg.setVisibility(View.VISIBLE);
								commentMsg.setText("点击加载更多");
								commentMsg
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (DevicesUtil
														.isTablet(getActivity())) {
													CommentFragmentTwoScreen commentFragment = CommentFragmentTwoScreen
															.newInstance(data,R.color.title_bar_bg);
													openFragment(commentFragment);
												} else {
													AllCommentOfBookForPhone fragment = AllCommentOfBookForPhone
															.newInstance(data,
																	R.color.title_bar_bg);
													openFragment(fragment);
												}
											}
										});
							} else if (response.datas != null && response.datas.size() > 0) {
								// 隐藏底部多余的提示边货
								commentMsg.setVisibility(View.GONE);
							} else {
								commentMsg.setText("暂无评论");
							}
						} else {
							commentMsg.setText("暂无评论");
						}
					}
				});
	}

	/**
	 * 找控件
	 * @param parentView
	 */
	private void findViewById(View parentView) {
		// Binds every view used elsewhere, so it must run before any init method. The right-column
		// author, publisher and date views are looked up only on tablets and stay null on phones,
		// which the null checks in initMoreInfo rely on.
		left_btn = parentView
				.findViewById(R.id.book_detail_left_btn_layout);
		right_btn = parentView
				.findViewById(R.id.book_detail_right_btn_layout);
		bookLogo = (ImageView) parentView
				.findViewById(R.id.book_detail_left_logo);
		nameTextView = (TextView) parentView
				.findViewById(R.id.view_book_description_name);
		author = (TextView) parentView
				.findViewById(R.id.view_book_description_author);
		ratingBar = (RatingBar) parentView
				.findViewById(R.id.view_book_description_ratingbar);
		ratingBarNum = (TextView) parentView
				.findViewById(R.id.view_book_description_ratingbar_num);
		sizeTextView = (TextView) parentView.findViewById(R.id.book_detail_size);
		pvTextView = (TextView) parentView.findViewById(R.id.book_detail_pv);
		paperPrice = (TextView) parentView
				.findViewById(R.id.book_detail_left_paper_price);
		discountTextView = (TextView) parentView.findViewById(R.id.book_detail_left_paper_price_discount);
		limitText = (TextView) parentView.findViewById(R.id.book_detail_left_time_limit_text);
		collection = (LinearLayout) parentView
				.findViewById(R.id.view_book_description_collection);
		shopping = (LinearLayout) parentView
				.findViewById(R.id.view_book_description_shopping);
		share = (LinearLayout) parentView
				.findViewById(R.id.view_book_description_share);
		collectionBtn = parentView
				.findViewById(R.id.view_book_description_collection_btn);
		paperPriceRow = (LinearLayout) parentView
				.findViewById(R.id.book_detail_left_paper_price_row);
		collectionTextView = (TextView) parentView
				.findViewById(R.id.view_book_description_collection_tv);
		paperOriginalRow = (LinearLayout) parentView
				.findViewById(R.id.view_book_description_paper_original_row);
		originalPrice = (TextView) parentView
				.findViewById(R.id.view_book_description_original_price);
		mTypeMark = (TextView) parentView.findViewById(R.id.book_detail_left_type_mark);
		left_btn_text = (TextView) parentView
				.findViewById(R.id.book_detail_left_text);
		right_btn_text = (TextView) parentView
				.findViewById(R.id.book_detail_right_text);
		left_btn_progress = (ProgressBar) parentView
				.findViewById(R.id.book_detail_left_progress);
		right_btn_progress = (ProgressBar) parentView
				.findViewById(R.id.book_detail_right_progress);
		bookInfo = (BRRExpandableTextView) parentView
				.findViewById(R.id.view_book_description_info);
		expandBtn = (ToggleButton) parentView
				.findViewById(R.id.view_book_description_expand);
		videoLinearLayout = (RelativeLayout) parentView
				.findViewById(R.id.view_book_description_video);
		videoButton = (LinearLayout) parentView
				.findViewById(R.id.view_book_description_btn_video);
		paper_book_order_tel = (TextView) parentView.findViewById(R.id.paper_book_order_tel);
		paper_book_order_contact = (TextView) parentView.findViewById(R.id.paper_book_order_contact);
		view_book_recommend_exponent_listview = (ListView) parentView.findViewById(R.id.view_book_recommend_exponent_listview);
		lableLayout = (FlowLayout) parentView
				.findViewById(R.id.view_book_label_labelview);
		bottomAuthor = (TextView) parentView.findViewById(R.id.book_author);
		book_up_date = (TextView) parentView.findViewById(R.id.book_up_date);
		bottomCopyright = (TextView) parentView.findViewById(R.id.book_copyright);
		bottomPressDate = (TextView) parentView.findViewById(R.id.book_press_date);
		bottomPriceLl = (LinearLayout) parentView.findViewById(R.id.book_price_ll);
		bottomPrice = (TextView) parentView.findViewById(R.id.book_price);
		bottomPublishing = (TextView) parentView.findViewById(R.id.book_publishing);
		if(SCConfig.isTablet()) {
			padRightAuthor = (TextView) parentView.findViewById(R.id.book_author_right);
			padRightPublishing = (TextView) parentView
					.findViewById(R.id.book_publishing_right);
			padRightPressDate = (TextView) parentView
					.findViewById(R.id.book_press_date_right);
			book_up_date = (TextView) parentView.findViewById(R.id.book_up_date);
			// On tablets the right-column author and publisher also send their clicks to onClick;
			// those ids must exist in the tablet layout, or these calls throw.
			padRightAuthor.setOnClickListener(this);
			padRightPublishing.setOnClickListener(this);
		}

		similar_pager = (ViewPager) parentView
				.findViewById(R.id.similar_book_pager);
		similar_pager_indicator = (CirclePageIndicator) parentView
				.findViewById(R.id.similar_book_pager_indicator);
		commentListView = (ListView) parentView
				.findViewById(R.id.view_book_comment_listview);
		commentBestBtn = (Button) parentView
				.findViewById(R.id.view_book_comment_btn_best);
		commentLatestBtn = (Button) parentView
				.findViewById(R.id.view_book_comment_btn_latest);
		commentBtn = (Button) parentView
				.findViewById(R.id.view_book_comment_btn_comment);
		commentMsg = (TextView) parentView
				.findViewById(R.id.view_book_comment_msg);
		// This fragment handles clicks for the author, publisher and collection views in onClick.
		// The comment list is made non-focusable so that it does not take focus from the content
		// around it.
		bottomAuthor.setOnClickListener(this);
		bottomPublishing.setOnClickListener(this);
		author.setOnClickListener(this);
		commentListView.setFocusable(false);
		commentListView.setFocusableInTouchMode(false);
		collection.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before any book is known do nothing.
		if (data == null)
			return;
		switch (v.getId()) {
		case R.id.view_book_description_collection:
		case R.id.view_book_description_collection_btn:
			// Guests are sent to login. For a real user the stored collection flag is flipped
			// first, then the button look is updated from the same new value and the personal
			// centre is notified.
			if (SCConfig.USER.isRealUser) {
				boolean hasCollect = UserDataCenter
						.hasCollection(data);
				UserDataCenter.setCollection(!hasCollect, data);
				setCollectionView(!hasCollect);
				SCConfig.updateChanger
						.notifyChange(UpdateType.person_of_center_collection);
			} else {
				click_login(getResources().getColor(R.color.title_bar_bg));
			}
			break;
		case R.id.view_book_description_author:
		case R.id.book_author:
		case R.id.book_author_right:
			// Author and publisher views open MoreBookFragment with 5 or 6 and the matching name.
			// The tablet and phone views of the same field share one branch.
			MoreBookFragment baFragment = MoreBookFragment.newInstance(5, data.authorname);
			openFragment(baFragment);
			break;
		case R.id.book_publishing:
		case R.id.book_publishing_right:
			MoreBookFragment bcFragment = MoreBookFragment.newInstance(6, data.companyname);
			openFragment(bcFragment);
			break;
		default:
			break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The number of similar books per page is read again from resources, so a value that
		// differs by configuration takes effect. The step is skipped while the adapter does not
		// exist yet.
		int subcount = SCConfig.getResources().getInteger(
				R.integer.bookdetail_similar_pager_hor_num);
		if (subAdapter != null)
			subAdapter.setSubCount(subcount);
	}

	@Override
	protected void title_left_click() {
		onBack();
	}

	@Override
	protected void title_right_click() {
		clickShoppingcart();
	}

}

/*
 * Shows free books in a paged grid, either as the newest listing or as the hot ranking, and two
 * buttons switch between them. loadData adds one to pageNum and then calls loadFreeZoneData. That
 * picks loadZuiXin or loadReMen from mCurrentTag, and each of those hands its response to
 * refreshData, which appends the books to BookAdapter. Switching listings clears the adapter and
 * resets pageNum to 0. The next loadData then raises mLoadSeq, so callbacks still pending from the
 * old listing are dropped. Pulling up at the end of the grid fetches the next page, and tapping a
 * cell opens the book's detail page.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费专区 更多
 */
public class FreeZoneMoreBookFragment extends BasePageFragment implements OnClickListener, OnItemClickListener {

	private static final String TAG = FreeZoneMoreBookFragment.class.getSimpleName();
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private BookAdapter mAdapter;
	private Button latestBtn, hotBtn;
	/**
	 * The page last requested, counted from 1; 0 means the next loadData starts the current
	 * listing over from its first page.
	 */
	private int pageNum;
	/**
	 * Load generation. Each request captures it, and its callbacks do nothing once it has changed.
	 * Example: newest page 1 is in flight with seq 1, the user taps hot, and mLoadSeq becomes 2,
	 * so the newest response is ignored.
	 */
	private int mLoadSeq;
	private CustomDialogFragment mDialogFragment;
	/**
	 * Either ZUI_XIN_SHANG_JIA or RE_MEN_PAI_HANG; it decides which request loadFreeZoneData
	 * sends.
	 */
	private int mCurrentTag;
	/**
	 * Filled by isVipBook on its first call for a VIP user and reused after that.
	 */
	private String vipIds;
	private static final int ZUI_XIN_SHANG_JIA = 0;// 最新上架
	private static final int RE_MEN_PAI_HANG = 1;// 热门排行

	public FreeZoneMoreBookFragment() {
	}

	public static FreeZoneMoreBookFragment newInstance() {
		FreeZoneMoreBookFragment frag = new FreeZoneMoreBookFragment();
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateView has already found the views, so initView can wire them here; pageNum must
		// be 0 so the first load shows the waiting dialog.
		super.onActivityCreated(savedInstanceState);
		initView();
		pageNum = 0;
		mCurrentTag = ZUI_XIN_SHANG_JIA;
		loadData();
	}

	private void initView() {
		initTitle();
		latestBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mAdapter = new BookAdapter(getActivity(), new ArrayList<Json_SimpleBook>());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData();
			}
		});
	}

	private void initTitle() {
		setTitle("免费专区");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView;
		// Both layouts must provide the same view ids, because findViewById casts them without
		// checks.
		if (DevicesUtil.isTablet(getActivity())) {
			parentView = inflater.inflate(R.layout.fragment_free_zone_more_book, null);
		} else {
			parentView = inflater.inflate(R.layout.phone_fragment_free_zone_more_book, null);
		}
		findViewById(parentView);
		return parentView;
	}

	private void findViewById(View parentView) {
		latestBtn = (Button) parentView.findViewById(R.id.btn_latest);
		hotBtn = (Button) parentView.findViewById(R.id.btn_hot);
		mPullRefreshGridView = (PullToRefreshGridView) parentView.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void title_mid_click() {
		SearchFragment searchFragment = SearchFragment.newInstance();
		openFragment(searchFragment);
	}

	@Override
	protected void title_right_click() {
		clickShoppingcart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_latest:
			changeBtnBgAndTextColor(R.id.btn_latest);
			// The old listing's books are cleared first so they never mix with the new listing's
			// pages.
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mCurrentTag = ZUI_XIN_SHANG_JIA;
			pageNum = 0;
			loadData();
			break;
		case R.id.btn_hot:
			changeBtnBgAndTextColor(R.id.btn_hot);
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mCurrentTag = RE_MEN_PAI_HANG;
			pageNum = 0;
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the chosen button a filled background with white text and gives the other a stroked
	 * outline with gray text.
	 */
	private void changeBtnBgAndTextColor(int viewId) {
		switch (viewId) {
		case R.id.btn_latest:
			latestBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg));
			latestBtn.setTextColor(Color.WHITE);
			hotBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
			hotBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
			break;
		case R.id.btn_hot:
			hotBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg));
			hotBtn.setTextColor(Color.WHITE);
			latestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
			latestBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// 加载前先加载动画
		if (pageNum == 0) {
			DialogUtil.waiting(getChildFragmentManager());
			mLoadSeq++;
			mPullRefreshGridView.setMode(Mode.PULL_FROM_END);
		}
		// Incremented before the request, so the first request asks for page 1.
		pageNum++;
		loadFreeZoneData();
	}

	/**
	 * 最新上架
	 */
	public void loadZuiXin() {
		final int seq = mLoadSeq;
		// pageNum goes out as a string, and "21" is sent as the page size.
		Lounger.getEbooksByTime(getActivity(), "-1", "1", "-1", pageNum + "", "21", new LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				if (seq != mLoadSeq) {
					return;
				}
				refreshData(response);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				if (seq != mLoadSeq) {
					return;
				}
				Toaster.show(error);
				mPullRefreshGridView.onRefreshComplete();
				// Undoes the increment from loadData so the next pull asks for the same page
				// again. Example: page 3 fails, pageNum returns to 2, and the next pull requests
				// 3.
				pageNum--;
				DialogUtil.dismiss(getChildFragmentManager());
			}
		});
	}

	/**
	 * Stops the refresh indicator, appends the page, and always dismisses the waiting dialog, even
	 * when response is null or appending throws.
	 */
	private void refreshData(Result_SimpleBook response) {
		mPullRefreshGridView.onRefreshComplete();
		if (response != null) {
			try {
				mAdapter.addBooks((List) response.datas);
				// A page with fewer than 20 books counts as the last one. Example: 15 books
				// arrive, so pulling is switched off and the mode set to DISABLED.
				if (response.datas.size() < 20) {
					mPullRefreshGridView.setPullToRefreshEnabled(false);
					mPullRefreshGridView.setPullToRefreshOverScrollEnabled(false);
					mPullRefreshGridView.setMode(Mode.DISABLED);
				}
			} catch (Exception e) {
				// An exception here, such as one from a null datas list, is only printed, and the
				// dialog is still dismissed below.
				e.printStackTrace();
			}
		}
		DialogUtil.dismiss(getChildFragmentManager());
	}

	/**
	 * 热门排行
	 */
	public void loadReMen() {
		final int seq = mLoadSeq;
		Lounger.getDownloadRank(getActivity(), "-1", "1", "-1", pageNum + "", "21", new LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				if (seq != mLoadSeq) {
					return;
				}
				refreshData(response);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				if (seq != mLoadSeq) {
					return;
				}
				Toaster.show(error);
				mPullRefreshGridView.onRefreshComplete();
				pageNum--;
				DialogUtil.dismiss(getChildFragmentManager());
			}
		});
	}

	/**
	 * 免费专区数据
	 */
	public void loadFreeZoneData() {
		switch (mCurrentTag) {
		case ZUI_XIN_SHANG_JIA:
			loadZuiXin();
			break;
		case RE_MEN_PAI_HANG:
			loadReMen();
			break;
		default:
			break;
		}
	}

	/**
	 * Owns the list it was given; every mutation calls notifyDataSetChanged so the grid redraws.
	 */
	private class BookAdapter extends BaseAdapter {
		private Context context;
		private List<Json_SimpleBook> books;
		private ImageLoadUtil imageLoadUtil;

		public BookAdapter(Context context, List<Json_SimpleBook> books) {
			super();
			this.context = context;
			this.books = books;
			imageLoadUtil = new ImageLoadUtil(context);
		}

		public int getCount() {
			return books.size();
		}

		public Json_SimpleBook getItem(int position) {
			return books.get(position);
		}

		public void addBooks(List<Json_SimpleBook> datas) {
			books.addAll(datas);
			notifyDataSetChanged();
		}

		public void addBook(Json_SimpleBook b) {
			books.add(b);
			notifyDataSetChanged();
		}

		public void clear() {
			books.clear();
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// New cells are inflated only when no recycled view is offered; setData rebinds every
			// field either way.
			if (convertView == null) {
				if (DevicesUtil.isTablet(context)) {
					v = View.inflate(context, R.layout.item_two_cloumn_book_item, null);
				} else {
					v = View.inflate(context, R.layout.phone_item_two_cloumn_book_item, null);
				}
			} else {
				v = convertView;
			}
			Json_SimpleBook b = books.get(position);
			setData(v, b);
			return v;
		}

		private void setData(View v, Json_SimpleBook b) {
			ImageView logo = (ImageView) v.findViewById(R.id.item_two_column_book_item_logo);
			TextView bookName = (TextView) v.findViewById(R.id.item_two_column_book_item_name);
			TextView author = (TextView) v.findViewById(R.id.item_two_column_book_item_author);
			TextView info = (TextView) v.findViewById(R.id.item_two_column_book_item_info);
			TextView realPrice = (TextView) v.findViewById(R.id.item_two_column_book_item_price);
			TextView elidePrice = (TextView) v.findViewById(R.id.item_two_column_book_item_elide_price);
			TextView typeMark = (TextView) v.findViewById(R.id.item_two_column_book_item_type_mark);

			// Strikes through the crossed-out price by adding the flag to the paint's existing
			// flags.
			elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// 业务数据设置
			bookName.setText(b.name);
			author.setText(b.authorname);
			info.setText(b.briefword);
			realPrice.setText("￥" + b.oprice);
			// The crossed-out price shows only when fprice is non-null and parses above zero.
			// Example: "12.5" shows ￥12.5, "0" hides the view.
			if (b.fprice != null && Float.parseFloat(b.fprice) > 0) {
				elidePrice.setText("￥" + b.fprice);
				elidePrice.setVisibility(View.VISIBLE);
			} else {
				elidePrice.setVisibility(View.GONE);
			}
			setBookType(realPrice, typeMark, b);
			imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);
		}

		private void setBookType(TextView price, TextView typeMark, Json_SimpleBook b) {
			// Stores the type computed by EntityUtil on the book, then picks the price text and
			// mark from it.
			b.bookPriceType = EntityUtil.getBookType(b);
			switch (b.bookPriceType) {
			case 有价格:
				typeMark.setVisibility(View.GONE);
				break;
			case 限免:
				typeMark.setVisibility(View.VISIBLE);
				typeMark.setText("限免");
				price.setText("免费");
				// A limited-free book that the VIP user already has by id keeps the "免费" price but
				// drops the "限免" mark.
				if (isVipBook(b.id)) {
					typeMark.setVisibility(View.GONE);
				}
				break;
			case 免费:
				price.setText(b.bookPriceType.getName());
				typeMark.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true only for a VIP user whose cached id string contains bookId; the string is
	 * fetched once and kept in vipIds.
	 */
	private boolean isVipBook(String bookId) {
		if (AppUtil.isVIP(getActivity())) {
			if (vipIds == null) {
				vipIds = AppUtil.getVIPIds(getActivity());
			}
			if (vipIds.contains(bookId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail page with the clicked book taken straight from the adapter's list.
		BasePageFragment fragment = BookDetailFragment.newInstance(mAdapter.getItem(position));
		openFragment(fragment);
	}
}

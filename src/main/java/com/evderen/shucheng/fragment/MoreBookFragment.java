/*
 * Shows a paged two-column grid of books for one of seven listing kinds, chosen by the tag passed
 * to newInstance. Label, author and company listings also take a keyword. onCreate reads the
 * arguments and onCreateView binds the views; onActivityCreated then sets the title, attaches the
 * adapter and loads the first page behind a waiting dialog. Each pull-up calls loadData, which
 * advances pageNum and routes to one of four Lounger requests of 20 books. All successful replies
 * meet in refreshAdapter, which appends books and stops further pulls once a page comes back short
 * or empty. The inner BookAdapter binds each row and derives its price display through EntityUtil.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MoreBookFragment extends BasePageFragment implements AdapterView.OnItemClickListener {
	/** 编辑推荐 */
	public static final int EDITOR_RECOMMEND = 0;
	/** 最新上架 */
	public static final int NEW_ISSUE = 1;
	/** 今日特价 */
	public static final int LOWORFREE_TODAY = 2;
	/** 免费专区 */
	public static final int FREE_ZONE =3;
	/**标签*/
	public static final int LABEL=4;
	/** 作者 */
	public static final int AUTHOR = 5;
	/** 公司 */
	public static final int COMPANY_NAME = 6;
	
	private static final String TAG = "MoreBookFragment";

	/**
	 * Stays 0, which is EDITOR_RECOMMEND, when the fragment has no arguments.
	 */
	private int currentTag;
	private String currentKeyword;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private BookAdapter mAdapter;
	private TextView null_prompt;
	/** 起始页 */
	private int pageNum;

	/**
	 * 全局vip书籍ids
	 */
	private String vipIds;

	/**
	 * The tag is stored under the TAG string itself as the key, which is the same key onCreate
	 * reads it back with.
	 */
	public static MoreBookFragment newInstance(int tag) {
		MoreBookFragment frag = new MoreBookFragment();
		Bundle b = new Bundle();
		b.putInt(TAG, tag);
		frag.setArguments(b);
		return frag;
	}
	/**
	 * 按关键字加载
	 */
	public static MoreBookFragment newInstance(int tag,String keyword){
		// Only LABEL, AUTHOR and COMPANY_NAME use the keyword, both in loadData and as the title
		// in initTitle.
		MoreBookFragment frag=new MoreBookFragment();
		Bundle b=new Bundle();
		b.putInt(TAG, tag);
		b.putString("keyword", keyword);
		frag.setArguments(b);
		return frag;
	}
	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Reset to 0 so the first loadData, which increments before requesting, asks for page 1.
		pageNum = 0;
		// The waiting dialog is closed either in refreshAdapter or in the onError callback of
		// whichever request was sent.
		DialogUtil.waiting(getChildFragmentManager());
		loadData();
		
	}

	private void initView() {
		initTitle();
		
		mGridView = mPullRefreshGridView.getRefreshableView();
		mAdapter = new BookAdapter(getActivity(), new ArrayList<Json_SimpleBook>());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// Pull-down does nothing; only pull-up fetches, and always the next page.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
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
		// The four fixed listings get fixed titles, while the keyword listings show the keyword as
		// the title and hide the search button.
		switch (currentTag) {
		case EDITOR_RECOMMEND:
			setTitle("编辑推荐");
			break;
		case NEW_ISSUE:
			setTitle("最新上架");
			break;
		case LOWORFREE_TODAY:
			setTitle("今日特价");
			break;
		case FREE_ZONE:
			setTitle("免费专区");
			break;
		case LABEL:
		case AUTHOR:
		case COMPANY_NAME:
			// hideSearch goes through getView(), so initTitle must run after onCreateView; calling
			// it from onActivityCreated guarantees that.
			hideSearch();
			setTitle(currentKeyword);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getInt falls back to 0 when the key is missing, and getString to null.
			currentTag = bundle.getInt(TAG);
			currentKeyword=bundle.getString("keyword");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_more_book, null);
		findViewById(parentView);
		return parentView;
	}
	
	private void findViewById(View parentView) {
		mPullRefreshGridView = (PullToRefreshGridView) parentView.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		null_prompt = (TextView) parentView.findViewById(R.id.company_name_null_prompt);
	}
	
	private void hideSearch(){
		getView().findViewById(R.id.bar_title_mid_ibtn).setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding all visible rows on resume re-runs setData and setBookType, so VIP and price
		// marks follow any change made on another page.
		refreshUI();
	}

	public void refreshUI() {
		if (mAdapter != null) {
			mAdapter.refresh();
		}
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
	
	/**
	 * 根据不同的类型调用不同的方法加载数据，每加载一次将pageNum加一
	 */
	private void loadData() {
		// The page advances before the request and is rolled back on error, so the next pull
		// asks for the same page again.
		pageNum++;
		// Each tag maps to one request type; the special-type codes are passed to the server
		// unchanged. An unknown tag sends nothing, but pageNum has still been incremented.
		switch (currentTag) {
		case EDITOR_RECOMMEND:
			loadAllTypeData("6",""+pageNum);
			break;
		case NEW_ISSUE:
			loadAllTypeData("8",""+pageNum);
			break;
		case LOWORFREE_TODAY:
			loadAllTypeData("10",""+pageNum);
			break;
		case FREE_ZONE:
			loadAllTypeData("11",""+pageNum);
			break;
		case LABEL:
			loadBooksByLabel(currentKeyword,""+pageNum);
			break;
		case AUTHOR:
			loadBooksByAuthor(currentKeyword,""+pageNum);
			break;
		case COMPANY_NAME:
			loadBooksByCompany(currentKeyword,""+pageNum);
			break;
		default:
			break;
		}
		// This runs right after the request is issued rather than when the reply arrives, so the
		// pull indicator stops at once.
		mPullRefreshGridView.onRefreshComplete();
	}
	/**
	 * 根据标签加载
	 * @param keyword 关键字
	 * @param pageNumber
	 */
	public  void loadBooksByLabel(String keyword,String pageNumber){
		// The page number is parsed back to an int because this Lounger method takes numbers; the
		// page size is 20, matching the short-page check in refreshAdapter.
		Lounger.getEbooksByKeywords(getActivity(), "-1", keyword,Integer.parseInt(pageNumber), 20,
				new Lounger.LoungerListener<Result_SimpleBook>() {
				@Override
				public void onResponse(Result_SimpleBook response) {
					refreshAdapter(response);
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					pageNum--;
					Toaster.show(error);
					DialogUtil.dismiss(getChildFragmentManager());
				}
			});
	}
	
	/**
	 * 根据作者加载
	 * @param authorname 关键字
	 * @param pageNumber
	 */
	public void loadBooksByAuthor(String authorname,String pageNumber){
		Lounger.getBooksByAuthorName(getActivity(), authorname, pageNumber,"20", new Lounger.LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				refreshAdapter(response);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				pageNum--;
				Toaster.show(error);
				DialogUtil.dismiss(getChildFragmentManager());
			}
		});
	}
	
	/**
	 * 根据版权方加载
	 * @param companyname 关键字
	 * @param pageNumber
	 */
	public void loadBooksByCompany(String companyname,String pageNumber){
		Lounger.getEbooksByCopyRight(getActivity(), companyname, "-1", pageNumber, "20",
				new Lounger.LoungerListener<Result_SimpleBook>() {
				@Override
				public void onResponse(Result_SimpleBook response) {
					refreshAdapter(response);
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					pageNum--;
					Toaster.show(error);
					DialogUtil.dismiss(getChildFragmentManager());
				}
			});
		
	}

	
	/**
	 * 根据不同的类型，调用相应的方法加载数据
	 * @param type  标识
	 * @param pageNumber
	 */
	public void loadAllTypeData(String type,String pageNumber){
		// Only this request also passes the result class, alongside type, page and a page size of
		// 20.
		Lounger.getBooksBySpecialTypes(getActivity(), type, pageNumber, "20", new Lounger.LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				refreshAdapter(response);
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				Toaster.show(error);
				pageNum--;
				DialogUtil.dismiss(getChildFragmentManager());
			}
		},Result_SimpleBook.class);
	}
	/**
	 * 更新适配器
	 * @param response
	 */
	public void refreshAdapter(Result_SimpleBook response){
		// An empty or null list shows the no-data prompt when nothing is loaded yet, and otherwise
		// turns off loading more; books already loaded stay in the adapter.
		if(response.datas!=null&&response.datas.size()>0){
			mAdapter.addBooks(response.datas);
			// A full page of 20 leaves pull-up enabled; a page of, say, 13 is taken as the last
			// one, and both pull and overscroll are switched off.
			if(response.datas.size()<20){
				mPullRefreshGridView.setPullToRefreshEnabled(false);
				mPullRefreshGridView.setPullToRefreshOverScrollEnabled(false);
			}
		}else if(mAdapter.getCount()==0){
			null_prompt.setVisibility(View.VISIBLE);
			null_prompt.setText("暂无数据");
		}else{
			mPullRefreshGridView.setPullToRefreshEnabled(false);
			mPullRefreshGridView.setPullToRefreshOverScrollEnabled(false);
		}
		// Every successful reply closes the waiting dialog, including the empty-result case.
		DialogUtil.dismiss(getChildFragmentManager());
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Positions map straight into the adapter's list, since getItemId returns the position and
		// the grid has no header rows.
		BasePageFragment fragment =BookDetailFragment.newInstance(mAdapter.getItem(position));
		openFragment(fragment);
	}

	/**
	 * Checked only for VIP users. The id string comes from AppUtil once, is cached in the field
	 * for the fragment's lifetime, and is matched with String.contains.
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


	/**
	 * Owns the list passed in at construction; the list only grows by appending, and rows are
	 * rebuilt from it on every getView.
	 */
	private class BookAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Json_SimpleBook> books;
		private ImageLoadUtil imageLoadUtil;
		private String vipIds;

		public BookAdapter(Context context, ArrayList<Json_SimpleBook> books) {
			this.context = context;
			this.books = books;
			imageLoadUtil = new ImageLoadUtil(context);
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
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

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new row gets the tablet or phone layout depending
			// on DevicesUtil.isTablet.
			View v = convertView == null ? (DevicesUtil.isTablet(context) ? View.inflate(context,
					R.layout.item_two_cloumn_book_item, null) : View.inflate(context,
					R.layout.phone_item_two_cloumn_book_item, null)) : convertView;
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
			// Adds strike-through to the existing paint flags on every bind, restoring it on
			// recycled rows where the paper-book case cleared it.
			elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			bookName.setText(b.name);
			author.setText(b.authorname);
			info.setText(b.briefword);
			// The default display, shown as is for the 有价格 case; setBookType may overwrite these
			// texts afterwards.
			realPrice.setText("￥" + b.oprice);

			// The second price shows only when fprice parses to a value above 0: "12.5" shows it,
			// "0" or null hides it, and text that is not a number throws NumberFormatException.
			if (b.fprice != null && Float.parseFloat(b.fprice) > 0) {
				elidePrice.setText("￥" + b.fprice);
				elidePrice.setVisibility(View.VISIBLE);
			} else {
				elidePrice.setVisibility(View.GONE);
			}
			// This runs after the default texts and visibility are set, so it can override them
			// for each price type.
			setBookType(realPrice,elidePrice,typeMark,b);

			imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);

		}
		/**
		 * 设置书籍类型
		 * @param eprice
		 * @param elidePrice
		 * @param typeMark
		 * @param b
		 */
		private void setBookType(TextView eprice, TextView elidePrice, TextView typeMark, Json_SimpleBook b) {
			// The derived type is written back onto the book object before the switch reads it.
			b.bookPriceType = EntityUtil.getBookType(b);
			switch (b.bookPriceType) {
			// Free books show the type name with no mark; paper books show a different label
			// instead and lose the strike-through on the second price.
			case 免费:
				eprice.setText(b.bookPriceType.getName());
				typeMark.setVisibility(View.GONE);
				if (b.getTypes() == Json_SimpleBook.DataTypes.纸书) {
					eprice.setText("试读");
					// Clears the strike-through flag, so the second price shows without
					// strike-through; the next bind sets it again.
					elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}
				break;
			case 限免:
				typeMark.setVisibility(View.VISIBLE);
				typeMark.setText("限免");
				eprice.setText("免费");
				// VIP books keep the "免费" price text but drop the limited-free mark.
				if (isVipBook(b.id)) {
					typeMark.setVisibility(View.GONE);
				}
				break;
			case 有价格:
				typeMark.setVisibility(View.GONE);
				break;
			// The discounted odprice becomes the main price and oprice moves to the second price;
			// that price is shown here even when fprice would have hidden it.
			case 限时优惠:
				typeMark.setVisibility(View.VISIBLE);
				typeMark.setText("限优");
				String RMB = context.getResources().getString(R.string.RMB);
				eprice.setText(RMB + b.odprice);
				elidePrice.setText(RMB + b.oprice);
				elidePrice.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}
}

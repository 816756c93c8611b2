/*
 * Runs a book search screen: an auto-complete input, a search history kept in SharedPreferences,
 * and navigation to a result page or a book detail page. onCreateView inflates a tablet or phone
 * layout and binds the view fields, and onActivityCreated then wires listeners and the suggestion
 * adapter, so binding must come first. onStart rebuilds the history panel each time, and onResume
 * installs the keyboard search action. Typing makes the Filter request suggestions through
 * Lounger, and the callback replaces the adapter's rows. The search button, keyboard action,
 * history item and dropdown pick all go through search(), which saves the term and opens
 * SearchResultFragment with the current scope.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_SearchSimilar;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SearchSimilar;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.view.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, history-item, dropdown-item and grid-item listener, so one instance
 * handles every navigation path from this screen.
 */
public class SearchFragment extends BasePageFragment implements
		View.OnClickListener, SearchHistoryView.OnHistoryItemClickListener,
		AdapterView.OnItemClickListener, SearchHistoryView.GridOnItemClickListener {

	protected static final String TAG = "SearchFragment";

	private LinearLayout bodyLinearLayout;
	private SearchHistoryView historyView;
	private Button searchBtn, cancleBtn, deleteBtn;
	private AutoCompleteTextView searchEditText;

	private RelativeLayout inputRow;

	/**
	 * Scope values stored in searchScope; publishResults maps EBOOK_SCOPE to "101",
	 * PAPAER_BOOK_SCOPE to "102" and anything else to "-1" for the suggestion request.
	 */
	public final static int ALL_BOOK_SCOPE = 0;
	public final static int PAPAER_BOOK_SCOPE = 1;
	public final static int EBOOK_SCOPE = 2;

	private AssociateTextAdapter mAdapter;

	/**
	 * 设置搜索范围 0:全部 1:普通图书 2：电子书
	 */
	private int searchScope = ALL_BOOK_SCOPE;
	/**
	 * History slots are stored under the keys "1hv" to "5hv", with "1hv" holding the newest term.
	 */
	public static final int HISTORY_NUM = 5; // 保存5条历史搜索记录
	Button btn_back; // 返回按钮
	SearchResultFragment result_fragment;

	
	/**
	 * 触摸输入框时使其获得焦点
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			searchEditText.requestFocus();
			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
			// Returning false leaves the touch unconsumed, so the field still handles it normally
			// after regaining the focus that hideSoftInputFromWindow removes.
			return false;
		}
	};

	/**
	 * 输入文字发生变化调用
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void afterTextChanged(Editable s) {
			// Whitespace-only input counts as empty, so "   " shows the cancel button rather than
			// the delete and search buttons.
			if (s.toString().trim().length() > 0 && !s.toString().equals("")) {
				deleteBtn.setVisibility(View.VISIBLE);
				searchBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				// The threshold is set to 1 in initView, so the first non-blank character (e.g.
				// "a", trimmed length 1) posts showDropDown; posting defers it until the current
				// text-change handling has finished.
				if (s.toString().trim().length() == searchEditText
						.getThreshold()) {
					// 通过 handler.post 显示下拉列表
					searchEditText.getHandler().post(new Runnable() {
						@Override
						public void run() {
							searchEditText.showDropDown();
							searchEditText.bringToFront();
						}
					});
				}
			} else {
				deleteBtn.setVisibility(View.GONE);
				searchBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 根据输入内容按搜索范围请求联想词 */
	Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// A null or empty constraint sends no request and leaves the previous suggestions in
			// place.
			if (constraint != null && constraint.length() > 0) {
				String sifiScope = "-1";
				switch (searchScope) {
				case EBOOK_SCOPE:
					sifiScope = "101";
					break;
				case PAPAER_BOOK_SCOPE:
					sifiScope = "102";
					break;

				default:
					break;
				}
				getAdapterUpdater(constraint.toString(), sifiScope);
			}
		}
	};

	/**
	 * No arguments are set, so searchScope stays ALL_BOOK_SCOPE unless the caller supplies
	 * "search_scope" arguments before onCreate.
	 */
	public static SearchFragment newInstance() {
		SearchFragment frag = new SearchFragment();

		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses the fields bound in onCreateView, which runs before onActivityCreated.
		initView();
	}

	private void initView() {

		// The field starts empty, so only the cancel button is shown until the watcher sees text.
		deleteBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);

		cancleBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// 软键盘的回车键为搜索
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEditText.setOnTouchListener(touchListener);
		searchEditText.addTextChangedListener(watcher);

		mAdapter = new AssociateTextAdapter(new ArrayList<Json_SearchSimilar>());
		searchEditText.setAdapter(mAdapter);
		// The dropdown is positioned under the search bar view instead of directly under the
		// input.
		searchEditText.setDropDownAnchor(R.id.search_bar);
		searchEditText.setDropDownVerticalOffset(5);// 下拉列表的垂直偏移
		searchEditText.setThreshold(1);// 触发联想的最少字符数
		searchEditText.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is absent, which is ALL_BOOK_SCOPE.
			searchScope = args.getInt("search_scope");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView;
		// Both layouts must contain every id that findViewById looks up, or the casts and later
		// calls will fail.
		if (DevicesUtil.isTablet(getActivity())) {
			parentView = inflater.inflate(R.layout.fragment_search, null);
		} else {
			parentView = inflater.inflate(R.layout.phone_fragment_search, null);
		}

		findViewById(parentView);

		return parentView;
	}

	private void findViewById(View parentView) {

		// 设置返回按钮
		btn_back = (Button) parentView.findViewById(R.id.search_btn_back);
		deleteBtn = (Button) parentView.findViewById(R.id.search_delete);

		searchEditText = (AutoCompleteTextView) parentView
				.findViewById(R.id.search_input);

		cancleBtn = (Button) parentView.findViewById(R.id.search_btn_cancle);
		searchBtn = (Button) parentView.findViewById(R.id.search_btn_search);

		bodyLinearLayout = (LinearLayout) parentView
				.findViewById(R.id.search_body);

		inputRow = (RelativeLayout) parentView
				.findViewById(R.id.search_input_row);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// A new editor action listener is set on every resume and replaces the previous one.
		clickKeyboardSearchListener();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		addSearchHistory();
	}

	/**
	 * 显示搜索历史.
	 */
	private void addSearchHistory() {
		// Clearing the body and re-adding the history view on every start makes the history
		// reflect terms saved while the result page was open.
		bodyLinearLayout.removeAllViews();
		if (historyView == null) {
			historyView = new SearchHistoryView(getActivity());
			historyView.setOnHistoryItemClickListener(this);
		}
		ViewGroup parentView = (ViewGroup) historyView.getView().getParent();
		// historyView is reused across starts, and a view may have only one parent, so it is
		// detached from any earlier parent before addView.
		if (parentView != null) {
			parentView.removeView(historyView.getView());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLinearLayout.addView(historyView.getView(), params);
		historyView.initView();
		historyView.setGridOnItemClickListener(this);
	}

	private void addSearchResult(String searchText) {
		result_fragment = SearchResultFragment.newInstance(searchText, -1);
		Bundle args = new Bundle();
		// The scope travels under "search_scope", the same key onCreate reads, so the result page
		// filters by the same scope.
		args.putInt("search_scope", this.searchScope);
		result_fragment.setArguments(args);

		openFragment(result_fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_delete:
			// Clearing the text also triggers the watcher, which sets the same button visibilities
			// as the lines below.
			searchEditText.setText("");
			deleteBtn.setVisibility(View.GONE);
			cancleBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			break;
		case R.id.search_btn_back:
			// Back and cancel behave the same: hide the keyboard, then leave the page.
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.search_btn_cancle:
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.search_btn_search:
			search(searchEditText.getText().toString());
			break;
		default:
			break;
		}
	}

	private void hideSoftInputFromWindow() {
		// The field is made unfocusable here; touchListener restores focusability when the user
		// touches it again.
		searchEditText.setFocusable(false);
		searchEditText.setFocusableInTouchMode(false);
		InputMethodManager inputManager = (InputMethodManager) searchEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				searchEditText.getApplicationWindowToken(), 0);
	}

	private void showSoftInput() {
		// Focusability is restored before requestFocus, because a view that cannot take focus
		// ignores the request.
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) searchEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEditText, 0);
	}

	private void search(final String searchText) {
		// Null or blank input only shows a toast; nothing is saved and no page opens.
		if (searchText == null || searchText.trim().equals("")) {
			Toast.makeText(getActivity(), "请添加搜索词汇！", Toast.LENGTH_SHORT).show();
		} else {
			addHistoryValue(searchText);
			addSearchResult(searchText);
		}
	}

	/**
	 * 在本地保存搜索历史
	 * 
	 */
	public void addHistoryValue(String searchValue) {
		// Example: stored ["b","a","c"] and search " a " gives ["a","b","c"], since the trimmed
		// term is removed and reinserted first; with five stored terms and a new one, only the
		// first five of six are written, dropping the oldest.
		List<String> values = getSearchHistoryValues();
		List<String> filterValues = new ArrayList<String>();
		for (String value : values) {
			// 过滤掉已存在的历史
			if (!searchValue.trim().equals(value)) {
				filterValues.add(value);
			}
		}
		// 将新添加的搜索历史放在首部
		filterValues.add(0, searchValue.trim());
		// Mode 0 is MODE_PRIVATE; commit writes synchronously before the result page opens.
		SharedPreferences sp = getActivity().getSharedPreferences("shucheng", 0);
		SharedPreferences.Editor edit = sp.edit();
		// 如果搜索历史已满,移除最久未操作的历史
		int len = HISTORY_NUM;
		if (filterValues.size() <= HISTORY_NUM) {
			len = filterValues.size();
		}
		for (int i = 0; i < len; i++) {
			edit.putString((i + 1) + "hv", filterValues.get(i));
		}
		edit.commit();
	}

	/**
	 * 清空搜索历史
	 * 
	 */
	public void cleanHistoryValue() {
		SharedPreferences sp = getActivity().getSharedPreferences("shucheng", 0);
		SharedPreferences.Editor edit = sp.edit();
		for (int i = 0; i < HISTORY_NUM; i++) {
			// "none" is the marker getSearchHistoryValues skips, so every slot reads as empty
			// afterwards.
			edit.putString((i + 1) + "hv", "none");
		}
		edit.commit();
	}

	/**
	 * 删除单个搜索历史记录
	 * 
	 */
	public void deleteHistoryValueByName(String name) {
		SharedPreferences sp = getActivity().getSharedPreferences("shucheng", 0);
		SharedPreferences.Editor edit = sp.edit();
		for (int i = 0; i < HISTORY_NUM; i++) {
			// Values are read from the stored preferences, not the editor, so each slot is
			// compared against its saved term.
			String value = sp.getString((i + 1) + "hv", "none");
			if (value.trim().equals(name)) {
				// Only the matching slot is blanked, leaving a gap; the reader skips gaps, so the
				// order of the other terms is preserved.
				edit.putString((i + 1) + "hv", "none");
			}
		}
		edit.commit();
	}

	/**
	 * 获取搜索历史值
	 * 
	 */
	private List<String> getSearchHistoryValues() {
		List<String> values = new ArrayList<String>();
		SharedPreferences sp = getActivity().getSharedPreferences("shucheng", 0);

		// Reads slots 1 to 5 in order, skipping missing keys and "none", so the list runs newest
		// to oldest without gaps.
		for (int i = 1; i <= HISTORY_NUM; i++) {
			String value = sp.getString(i + "hv", "none");
			if (!value.equals("none")) {
				values.add(value);
			}
		}

		return values;
	}

	@Override
	public void onItemClick(View view, int position, String historyValue) {
		// Searches with the history value first, then shows that value in the input field.
		search(historyValue);
		searchEditText.setText(historyValue);
	}

	public void getAdapterUpdater(String keyword, String type) {
		Lounger.getSearchSimilarEbooksName(getActivity(), keyword, type,
				new Lounger.LoungerListener<Result_SearchSimilar>() {
					@Override
					public void onResponse(Result_SearchSimilar response) {
						// A null or empty response leaves the current suggestions unchanged rather
						// than clearing them.
						if (response != null && response.datas.size() > 0) {
							mAdapter.replaceBooks((List) response.datas);
						}
					}

					@Override
					public void onError(String error) {
						// Errors are passed to the listener's default handling; the dropdown keeps
						// its old rows.
						super.onError(error);
					}
				});
	}

	/**
	 * Holds the suggestion rows for the dropdown; getItem returns the book name, so onItemClick
	 * can pass it straight to search.
	 */
	private class AssociateTextAdapter extends BaseAdapter implements Filterable {

		private List<Json_SearchSimilar> books;

		public AssociateTextAdapter(List<Json_SearchSimilar> books) {
			this.books = books;
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public String getItem(int position) {
			return books.get(position).name;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		public void addBooks(List<Json_SearchSimilar> datas) {
			books.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Clears before adding so each response fully replaces the previous suggestions instead of
		 * piling up.
		 */
		public void replaceBooks(List<Json_SearchSimilar> datas) {
			books.clear();
			books.addAll(datas);
			notifyDataSetChanged();
		}

		public void addBook(Json_SearchSimilar b) {
			books.add(b);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				// Reuses convertView when given, so text size, padding and text are set on every
				// bind to overwrite values from the recycled row.
				v = View.inflate(getActivity(), R.layout.item_textview, null);
			} else {
				v = convertView;
			}
			TextView text = (TextView) v.findViewById(R.id.item_textview_text);
			if (DevicesUtil.isTablet(getActivity())) {
				text.setTextSize(18);
			} else {
				text.setTextSize(13);
			}
			text.setPadding(20, 5, 5, 20);
			text.setText(books.get(position).name);

			return v;
		}

		@Override
		public Filter getFilter() {
			// Returns the fragment's filter, so the input's filtering requests suggestions through
			// getAdapterUpdater.
			return filter;
		}

	}

	/**
	 * 下拉选择响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Searches the picked suggestion's name and closes the dropdown.
		search(mAdapter.getItem(position));
		searchEditText.dismissDropDown();
	}

	/**
	 * 键盘搜索响应
	 */
	private void clickKeyboardSearchListener() {
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled; returning false for others leaves their
				// default behaviour in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// hide input keyboard immediately
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search(searchEditText.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onGridClickListener(View view) {
		// Any exception while hiding the keyboard is printed, and the detail page still opens.
		try {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Expects the clicked view's tag to be a Json_SimpleBook; a tag of any other type throws
		// ClassCastException.
		Json_SimpleBook simpleBook = (Json_SimpleBook) view.getTag();
		BasePageFragment fragment = BookDetailFragment
				.newInstance(simpleBook);
		openFragment(fragment);
	}

}

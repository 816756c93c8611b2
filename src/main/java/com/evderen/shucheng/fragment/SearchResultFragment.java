/*
 * Shows book search results for a keyword in a paged grid that loads more on pull-up, with a
 * search box that offers server-side suggestions and a spinner that narrows results by type.
 * Control runs from onActivityCreated through initView and loadSearchResult, which resets the list
 * and page count. It then goes to loadData and getGetDataTask, whose callback appends each page to
 * the ResultGridView adapter. searchText, siftAddition, searchScope and pageNum are shared state:
 * the spinner, the search button, suggestion taps and pull-up all change them and then reload.
 * Each keyword submitted through search() is also pushed onto a five-entry history kept in
 * SharedPreferences.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.dialog.LoadingDialog;
import com.evderen.shucheng.entity.Json_SearchSimilar;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_SimpleBook.DataTypes;
import com.evderen.shucheng.entity.Result_SearchSimilar;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BasePageFragment implements OnItemClickListener, OnClickListener{
    
    /**
     * Number of history slots, stored under the keys 1hv through 5hv by addHistoryValue and read
     * back by getSearchHistoryValues.
     */
    public static final int HISTORY_NUM = 5;
    protected static final String TAG = "SearchResultFragment";
    
    private LinearLayout promptRow;
    
    private Button btn_back;
    private RelativeLayout mSpinnerRow;
    private Spinner sortSpinner;
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView resultGridView;
    private ResultGridView mAdapter;
    /**
     * Index of the last page requested. loadSearchResult resets it to 0, loadData increments it
     * before each request, and a failed request decrements it so the next attempt asks for the
     * same page.
     */
    private int pageNum;
    private String searchText;
    /**
     * Type code sent as a string with each search. It defaults to -1, and the spinner sets it to
     * position + 100 for any position above 0.
     */
    private int siftAddition = -1;
    /**
     * Read from the search_scope argument. Only 0 lets the spinner row appear once results arrive;
     * 1 and 2 are kept in step with the spinner choice and pick the suggestion type code.
     */
    private int searchScope =0;
    /**
     * Spinner position selected when the spinner is built; it is set to 2 when searchScope is 1.
     */
    private int siftPosition =0;
    private CustomDialogFragment mDialog;
    private LoadingDialog dialog;
    private Button deleteBtn;
    private AutoCompleteTextView searchEditText;
    private Button cancleBtn;
    private Button searchBtn;
    private RelativeLayout inputRow;
    /**
     * Becomes true on the first touch of the spinner and is never reset here, so selection events
     * that arrive before the user touches the spinner do not reload results.
     */
    private boolean isTouchSpinner;
	private AssociateTextAdapter associateAdapter;
    /**
     * Pull mode read from the layout before any page loads. loadSearchResult restores it after a
     * short page has set the grid to Mode.DISABLED.
     */
    private Mode initialMode;

    /**
     * The keyword and type code are assigned to fields on the new instance; only search_scope is
     * read from the arguments bundle in onCreate.
     */
    public static SearchResultFragment newInstance(String searchText,
            int siftAddition) {
    	SearchResultFragment frag = new SearchResultFragment();
        frag.setSiftAddition(siftAddition);
        frag.setSearchText(searchText);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, searchScope stays 0.
        Bundle args = getArguments();
        if (args != null) {
            searchScope = args.getInt("search_scope");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View parentView;
        // Tablet and phone layouts are inflated separately, and findViewById expects both to use
        // the same view IDs.
        if(DevicesUtil.isTablet(getActivity())){
        	parentView = inflater.inflate(R.layout.view_search_result, null);
        }else{
            parentView = inflater.inflate(R.layout.phone_view_search_result, null);
        }
        findViewById(parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before loadSearchResult, because loading clears mAdapter and restores
        // initialMode, and both are set in initView.
        initView();
        loadSearchResult();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUI();
    }

    public void refreshUI() {
        // mAdapter stays null until initView has run in onActivityCreated.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
    
    public void setSiftAddition(int siftAddition) {
        this.siftAddition = siftAddition;
    }

    private void findViewById(View parentView) {
        promptRow = (LinearLayout) parentView.findViewById(R.id.no_search_result_prompt_row);
        sortSpinner = (Spinner) parentView.findViewById(R.id.search_result_spinner);
        mPullToRefreshGridView = (PullToRefreshGridView) parentView.findViewById(R.id.search_result_gridview);
        btn_back = (Button) parentView.findViewById(R.id.search_btn_back);
        deleteBtn = (Button) parentView.findViewById(R.id.search_delete);
        searchEditText = (AutoCompleteTextView) parentView.findViewById(R.id.search_input);
        cancleBtn = (Button) parentView.findViewById(R.id.search_btn_cancle);
        searchBtn = (Button) parentView.findViewById(R.id.search_btn_search);
        inputRow = (RelativeLayout)parentView.findViewById(R.id.search_input_row);
        mSpinnerRow = (RelativeLayout)parentView.findViewById(R.id.search_result_spinner_row);
    }
    
     public void initView() {
        searchEditText.setText(searchText);
      
        // The inner GridView receives the adapter and item clicks; the wrapper only handles pull
        // gestures.
        resultGridView = mPullToRefreshGridView.getRefreshableView();
        initialMode = mPullToRefreshGridView.getMode();
        mAdapter = new ResultGridView(getActivity(), new ArrayList<Json_SimpleBook>());

        resultGridView.setAdapter(mAdapter);
        resultGridView.setOnItemClickListener(this);

        mPullToRefreshGridView.setOnRefreshListener(refreshListener);
		
		// Because the box starts out with text, the delete and search buttons show and cancel is
		// hidden; the text watcher switches these as the text changes.
		deleteBtn.setVisibility(View.VISIBLE);
		searchBtn.setVisibility(View.VISIBLE);
		cancleBtn.setVisibility(View.GONE);
		cancleBtn.setOnClickListener(this);
		 searchBtn.setOnClickListener(this);
         deleteBtn.setOnClickListener(this);
         btn_back.setOnClickListener(this);
         
         searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
         searchEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
         searchEditText.setText(searchText);
         searchEditText.setOnTouchListener(touchListener);
         searchEditText.addTextChangedListener(watcher);

         // Suggestions come from associateAdapter, whose filter asks the server once the text
         // reaches the threshold of one character.
         associateAdapter = new AssociateTextAdapter(new ArrayList<Json_SearchSimilar>());
         searchEditText.setAdapter(associateAdapter);
         // The drop-down is anchored to the search_bar view and drawn 5 pixels below it.
         searchEditText.setDropDownAnchor(R.id.search_bar);
         searchEditText.setDropDownVerticalOffset(5);
         searchEditText.setThreshold(1);
         searchEditText.setOnItemClickListener(getOnItemClickListener());
        initSpinner();
    }
     
     private void initSpinner() {
         //限定搜索范围
         if(searchScope == 1){
             // A scope of 1 preselects spinner position 2, whose code under the position + 100
             // rule is 102, so the first search already uses that type.
             siftAddition = 102; 
     		siftPosition= 2;
             }
 		//筛选
 		int spinner_layout_id=R.layout.spinner_item;
 		// Phone builds use a different item layout for the spinner entries.
 		if (!DevicesUtil.isTablet(getActivity())) {
 			spinner_layout_id=R.layout.phone_spinner_item;
 		}
 		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
 		           R.array.book_type, spinner_layout_id);
 		
 		String[] names = getActivity().getResources().getStringArray(R.array.book_type);
 		int length = names.length;
 		
 		sortSpinner.setAdapter(adapter);

 		// The selection is applied before the listener is attached and while isTouchSpinner is
 		// still false, so it does not start a reload.
 		sortSpinner.setSelection(siftPosition, true);

 		sortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view,
 					int position, long id) {
 				// The selected view can be null. When present it is cast to TextView, so the
 				// spinner item layouts must have a TextView at their root.
 				if (view != null) {
 					((TextView) view).setTextColor(Color.GRAY);
 				}
 				// Mapping example: position 0 gives -1 and scope 0, position 1 gives 101 and scope
 				// 2, and position 2 gives 102 and scope 1. Any other position changes siftAddition
 				// but leaves searchScope as it was.
 				if(isTouchSpinner){
 				if (position == 0){
 					siftAddition = position-1;
 				}else{
 					siftAddition = position+100;
 				}
 				
 				if (siftAddition == -1) {
 					 searchScope = 0;
 				} else if (siftAddition == 101) {
 					 searchScope = 2;
 
 				} else if (siftAddition == 102) {
 					searchScope = 1;
 				}
 				// Reloads from page 1 with the current searchText and the new type code.
 				loadSearchResult();
 				}
 				
 			}

 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {

 			}
 		});
 		// Returning false lets the spinner still handle the touch and open as usual.
 		sortSpinner.setOnTouchListener(new OnTouchListener() {
     @Override
     public boolean onTouch(View view, MotionEvent event) {
          isTouchSpinner = true;
          return false;
     }
 });
 	}
     //点击联想的文字
     private AdapterView.OnItemClickListener getOnItemClickListener() {
 		
 		// A tapped suggestion is searched directly by its name, which updates history and
 		// searchText, and the drop-down is then closed.
 		return new AdapterView.OnItemClickListener() {

 			@Override
 			public void onItemClick(AdapterView<?> parent, View view,
 					int position, long id) {
 				search(associateAdapter.getItem(position));
 				searchEditText.dismissDropDown();
 			}
 		};
 	}

    /**
     * Example: the first call after loadSearchResult moves pageNum from 0 to 1, creates and shows
     * a dialog, and requests page 1. A pull-up then requests page 2 with dialogShow false, and by
     * then the response handler has set mDialog to null, so no dialog shows.
     */
    private void loadData(String searchText, int siftAddition, Boolean dialogShow) {
        pageNum++;
        if (pageNum == 1) {
            mDialog = new CustomDialogFragment();
        }
        if (dialogShow && mDialog != null && mDialog.isVisible() == false) {
            mDialog.show(getChildFragmentManager(), null);
        }
        // The type code and page number are sent as strings.
        getGetDataTask(searchText, siftAddition + "", pageNum + "");
    }

    private void getGetDataTask(String keyword, String types, String pg) {
    	// The page size of 20 sent here is the same number the response handler compares against
    	// to detect the last page.
    	Lounger.getSearchDataByKeyWords(getActivity(), keyword, types, pg, "20", new LoungerListener<Result_SimpleBook>() {
			public void onResponse(Result_SimpleBook response) {
                // The pull indicator is stopped first, on both success and error.
                mPullToRefreshGridView.onRefreshComplete();
                if (response != null&&response.datas.size()!=0) {
                    // The type spinner row appears only for unrestricted searches that return
                    // books.
                    if (mSpinnerRow != null&&searchScope==0)
                        mSpinnerRow.setVisibility(View.VISIBLE);
                    
                    // A page shorter than 20 means there are no further pages, so pulling is
                    // switched off until loadSearchResult restores initialMode.
                    if (response.datas.size() < 20)
                        mPullToRefreshGridView.setMode(Mode.DISABLED);
                    mAdapter.addBooks(response.datas);
                } else {
                    // The empty-result toast shows only for page 1, and only while the activity is
                    // attached and not finishing. An empty later page is silent and leaves pull
                    // mode on.
                    if (pageNum == 1 && getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), "抱歉，没有相关书籍！", Toast.LENGTH_LONG).show();
                    }
                }

                // Only page 1 creates a dialog, so after this point later pages run without one.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                mPullToRefreshGridView.onRefreshComplete();
                // Undoing the increment lets the next pull-up retry the page that failed.
                pageNum--;
                
                Toaster.show(error);
                
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * Restarts the search. The list is emptied and pull mode restored, then pageNum returns to 0
     * so that loadData requests page 1 and shows a dialog.
     */
    public void loadSearchResult() {
        mAdapter.clear();
        mPullToRefreshGridView.setMode(initialMode);
        pageNum = 0;
        loadData(searchText, siftAddition, true);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        // Grid positions index the adapter list directly, and the chosen book is passed to the
        // detail page.
        BasePageFragment fragment = BookDetailFragment.newInstance(mAdapter.getItem(position));
        openFragment(fragment);
    }

    /**
     * Adapter for the result grid. It owns a growing list that getGetDataTask appends to and
     * loadSearchResult clears.
     */
    private class ResultGridView extends BaseAdapter {

        private List<Json_SimpleBook> books;
        private Context context;
        private ImageLoadUtil imageLoadUtil;
        /**
         * Cached on first use by isVipBook and not refreshed afterwards for this adapter.
         */
        private String vipIds;

        public ResultGridView(Context context, List<Json_SimpleBook> books) {
            this.context = context;
            this.books = books;
            imageLoadUtil = new ImageLoadUtil(context);
        }

        @Override
        public int getCount() {
            return books.size();
        }
        
        /**
         * Only VIP users can get true. The check is String.contains on the cached id string, so it
         * matches wherever bookId occurs inside that string.
         */
        private boolean isVipBook(String bookId) {
            if (AppUtil.isVIP(context)) {
                if(vipIds == null) {
                    vipIds = AppUtil.getVIPIds(context);
                }
                if (vipIds.contains(bookId)) {
                    return true;
                }
            }
            return false;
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
        
        public void clear() {
            books.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v;
        	// Recycled views keep the text and paint flags the previous book left behind, and
        	// setData overwrites them for the new position.
        	if (convertView != null) {
        		v = convertView;
        	} else {
        	    if(DevicesUtil.isTablet(getActivity())){
        	    	v = View.inflate(context, R.layout.item_two_cloumn_book_item, null);
        	    }else{
        	        v = View.inflate(context, R.layout.phone_item_two_cloumn_book_item, null);
        	    }
            }
            Json_SimpleBook b = books.get(position);
            setData(v, b);
            return v;
        }

        /**
         * Price strings are parsed with Float.parseFloat. An fprice above 0 goes into elidePrice
         * with strike-through, and an oprice above 0 goes into realPrice, which otherwise shows
         * 免费. setBookType may then override both.
         */
        private void setData(View v, Json_SimpleBook b) {
            ImageView logo = (ImageView) v.findViewById(R.id.item_two_column_book_item_logo);
            TextView bookName = (TextView) v.findViewById(R.id.item_two_column_book_item_name);
            TextView author = (TextView) v.findViewById(R.id.item_two_column_book_item_author);
            TextView info = (TextView) v.findViewById(R.id.item_two_column_book_item_info);
            TextView realPrice = (TextView) v.findViewById(R.id.item_two_column_book_item_price);
            TextView elidePrice = (TextView) v.findViewById(R.id.item_two_column_book_item_elide_price);
            TextView typeMark = (TextView) v.findViewById(R.id.item_two_column_book_item_type_mark);
            bookName.setText(b.name);
            author.setText(b.authorname);
            info.setText(b.briefword);
            if (b.fprice != null && Float.parseFloat(b.fprice) > 0) {
            	elidePrice.setText("￥" + b.fprice);
            	// The strike-through flag is OR-ed into the existing paint flags, which keeps the
            	// others.
            	elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
            	elidePrice.setText("");
            }
            if (b.oprice != null && Float.parseFloat(b.oprice) > 0) {
            	realPrice.setText("￥" + b.oprice);
            } else {
            	realPrice.setText("免费");
            }
            // Argument order matters: setBookType's eprice parameter receives realPrice, and its
            // price parameter receives elidePrice.
            setBookType(typeMark,realPrice,elidePrice,b);
            imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);
        }

		private void setBookType(TextView bookType, TextView eprice,
				TextView price, Json_SimpleBook b) {
		
			
				// The computed type is stored back on the book object before the switch reads it.
				b.bookPriceType=EntityUtil.getBookType(b);
				switch (b.bookPriceType) {
				case 免费:
					bookType.setVisibility(View.GONE);
					eprice.setText("免费");
					// For the 纸书 type, the main price label reads 试读 and the strike-through is
					// cleared from the elidePrice view.
					if(b.getTypes()== DataTypes.纸书){
						eprice.setText("试读");
						price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					}
					
					break;
				case 有价格:
					bookType.setVisibility(View.GONE);
					 // For a book found among the VIP ids, the main price label is replaced with
					 // 免费.
					 if (isVipBook(b.id)) {
						 eprice.setText("免费");
					 }
					break;
				case 限免:
					bookType.setVisibility(View.VISIBLE);
					bookType.setText("限免");
					eprice.setText("免费");
					 // VIP books hide the 限免 badge but keep the 免费 label.
					 if (isVipBook(b.id)) {
						 bookType.setVisibility(View.GONE);
					 }
					break;

				case 限时优惠:
					bookType.setVisibility(View.VISIBLE);
					bookType.setText("限优");
					// Example: with odprice 1.99 and oprice 9.99, realPrice shows the RMB string
					// plus 1.99 and elidePrice shows it plus 9.99.
					String RMB=context.getResources().getString(R.string.RMB);
					eprice.setText(RMB+b.odprice);
					price.setText(RMB+b.oprice);
					break;

				}
			
			
			
		}
    }
    
    /**
     * Only pull-up does anything: it loads the next page without a dialog. Pull-down does nothing.
     */
    private OnRefreshListener2<GridView> refreshListener = new OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            loadData(searchText, siftAddition, false);
        }
    };

	/**
	 * Touching the box restores the focusability that hideSoftInputFromWindow removed. Returning
	 * false lets the view still handle the touch as usual.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			searchEditText.requestFocus();
			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text also fires the watcher, which sets these same button states.
		case R.id.search_delete:
			searchEditText.setText("");
			deleteBtn.setVisibility(View.GONE);
			cancleBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			break;
		case R.id.search_btn_back:
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.search_btn_cancle:
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.search_btn_search:
			// The raw text is passed on; search trims it only for validation and history.
			search(searchEditText.getText().toString());
			break;
		}
	}
    
    private void hideSoftInputFromWindow(){
    	// Focusability is removed first so the box cannot take focus back while the fragment goes
    	// back; touchListener restores it.
    	searchEditText.setFocusable(false);
		searchEditText.setFocusableInTouchMode(false);
	    InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    inputManager.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
    }
	//输入变化时切换按钮并显示联想下拉框
    private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Blank or whitespace-only text shows only cancel; anything else shows delete and
			// search.
			if (TextUtils.isEmpty(s.toString().trim()) || s.toString().equals("")) {
				deleteBtn.setVisibility(View.GONE);
				searchBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.VISIBLE);
			} else {
				deleteBtn.setVisibility(View.VISIBLE);
				searchBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				// 文本长度正好为阈值时显示下拉列表
				if (s.toString().trim().length() == searchEditText.getThreshold()) {
					searchEditText.getHandler().post(new Runnable() {
						@Override
						public void run() {
							searchEditText.showDropDown();
							searchEditText.bringToFront();
						}
					});
				}
			}
		}
	};
	
	// 自动提示适配器
	private class AssociateTextAdapter extends BaseAdapter implements Filterable{

		/**
		 * Suggestions shown in the drop-down. getItem returns only the name, which is what a
		 * tapped suggestion searches for.
		 */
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
			return position;
		}

		public void addBooks(List<Json_SearchSimilar> datas) {
			books.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Each suggestion response calls this, so old suggestions are swapped out rather than
		 * added to.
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
			if (convertView != null) {
				v = convertView;
			} else {
				v = View.inflate(getActivity(), R.layout.item_textview, null);
			}
			TextView text = (TextView) v.findViewById(R.id.item_textview_text);
			// Text size and padding are set on every bind, so recycled rows look the same on each
			// device type.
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
			// Returns the fragment's filter, which queries the server instead of filtering this
			// list.
			return filter;
		}
		
	}
	
	
	
	// 根据文本数据获取自动提示数据
	private void getAdapterUpdate(String keyword, String types) {
		// Suggestions are replaced only when the response holds at least one entry; an empty reply
		// leaves the previous list showing.
		Lounger.getSearchSimilarEbooksName(getActivity(), keyword, types,new LoungerListener<Result_SearchSimilar>() {

					@Override
					public void onResponse(Result_SearchSimilar response) {
						if (response != null) {
							if (response.datas != null&& response.datas.size() > 0) {
								associateAdapter.replaceBooks(response.datas);
							}
							}
						}
				});
	}
	
	/**
	 * The filter does no local work. performFiltering returns null on Filter's worker thread, and
	 * publishResults, which Filter runs on the UI thread, starts a suggestion request for the
	 * typed text.
	 */
	Filter filter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (constraint != null && constraint.length() > 0) {
				// searchScope maps back to the spinner's type codes: 1 becomes 102, 2 becomes 101,
				// and anything else stays -1.
				String sifiScope="-1";
				switch (searchScope) {
				case 1:
					sifiScope="102";
					break;
				case 2:
					sifiScope="101";
					break;
				default://无范围限定
					break;
				}
				  getAdapterUpdate(constraint.toString(),sifiScope);
			}
		}
	};
	
	 /**
	  * Blank input only shows a toast. Otherwise the trimmed term goes into history while
	  * searchText keeps the untrimmed value, and results reload from page 1.
	  */
	 private void search(String searchText) {
	        if(searchText != null && !searchText.trim().equals("")) {
	            addHistoryValue(searchText);
	            this.searchText = searchText;
	            loadSearchResult();
	        } else {
	            Toast.makeText(getActivity(), "请添加搜索词汇！", Toast.LENGTH_SHORT).show();
	        }
	    }
	 
	 /**
	  * Example: with a, b and c stored, searching b leaves a and c after filtering, then gives b,
	  * a, c, written to 1hv, 2hv and 3hv. With five stored and a new term, six entries result and
	  * only the first five are written, so the last one falls off. Comparison uses the trimmed
	  * term against the stored values.
	  */
	 public void addHistoryValue(String searchValue){
	        List<String> values = getSearchHistoryValues();
	        List<String> filterValues = new ArrayList<String>();

	        for(String v : values) {
	            if(!searchValue.trim().equals(v)) {
	                filterValues.add(v);
	            }
	        }
	        filterValues.add(0, searchValue.trim());

	        // The shucheng preferences file is opened in private mode, and commit writes the
	        // values synchronously.
	        SharedPreferences sp = getActivity().getSharedPreferences("shucheng", Context.MODE_PRIVATE);
	        Editor edit = sp.edit();

	        int len = filterValues.size() <= HISTORY_NUM ? filterValues.size() : HISTORY_NUM;
	        for(int i = 0; i < len; i++) {
	            edit.putString((i + 1) + "hv", filterValues.get(i));
	        }

	        edit.commit();
	    }
	    
	    /**
	     * Unset slots read back as the placeholder none and are skipped, so a stored term equal to
	     * none is also skipped.
	     */
	    private List<String> getSearchHistoryValues() {
	        List<String> values = new ArrayList<String>();
	        SharedPreferences sp = getActivity().getSharedPreferences("shucheng", Context.MODE_PRIVATE);
	        for(int i = 1; i <= HISTORY_NUM; i++) {
	            String value = sp.getString(i + "hv", "none");
	            if(!value.equals("none")) {
	                values.add(value);
	            }
	        }
	        return values;
	    }
}

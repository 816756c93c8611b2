/*
 * Shows every bookcase book in a filterable grid, and opens, downloads or pauses a book when it is
 * tapped. onCreate makes a thread pool, onCreateView finds the views, and onViewCreated wires up
 * the search box and builds the grid. The grid's adapter is filled once
 * BookcaseDataCenter.getAllBooks finishes on that pool. Each text change goes to the grid as
 * filter text. A tap on a book runs clickBook, which picks read, pauseDownload or download from
 * the book's data level, store type and file state, and a download that reaches onLimit can be
 * restarted from a dialog with the limit turned off.
 */
package com.evderen.shucheng.bookcase;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.pdf.ReadActivity;
import com.evderen.shucheng.table.ecity_userdata_favorites;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookcaseSearchFragment extends BasePageFragment {
	
	public static BookcaseSearchFragment newInstance() {
		return new BookcaseSearchFragment();
	}

	DyGridView grid;
	private BookCaseAdapter adapter;
	ExecutorService service;
	
	View search_delete,bt_search_cancel,tv_search_nothing;
	AutoCompleteTextView searchTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pool runs loadData's AsyncTask instead of the default AsyncTask executor, and it is
		// created here so it exists before onViewCreated starts that load.
		service = Executors.newCachedThreadPool();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated with no parent, so the root element's layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_bookcase_search, null);
		findViews(view);
		
		return view;
	}
	
	private void findViews(View view) {
		searchTextView = (AutoCompleteTextView) view.findViewById(R.id.search_input);
		search_delete = view.findViewById(R.id.search_delete);
		bt_search_cancel = view.findViewById(R.id.bt_search_cancel);
		tv_search_nothing = view.findViewById(R.id.tv_search_nothing);
		
		grid = (DyGridView) view.findViewById(R.id.bookcase_search_grid);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		searchTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				
				// Clearing the box, by typing or through search_delete, arrives here with an empty
				// key, which hides the delete button and sends "" to the grid as filter text.
				if ( TextUtils.isEmpty(key) ){
                    search_delete.setVisibility(View.GONE);
                }else{
                    search_delete.setVisibility(View.VISIBLE);
                }
				
				changeSearchText(key);
			}
		});
		
		bt_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button and resets
				// the filter.
				searchTextView.setText("");
			}
		});
		
		initGrid();
	}
	
	protected void changeSearchText(String key) {
		grid.setFilterText(key);
		
	}
	
	/**
	 * Fetches all books off the main thread; onPostExecute runs on the main thread, so the adapter
	 * is only touched there.
	 */
	private void loadData() {
		AsyncTask<String, Void, List<Bookcase_book_imp>> task = new AsyncTask<String, Void, List<Bookcase_book_imp>>() {
			@Override
			protected List<Bookcase_book_imp> doInBackground(String... params) {
				List<Bookcase_book_imp> datas = null;
				datas = BookcaseDataCenter.getAllBooks(null);
				return datas;
			}

			@Override
			protected void onPostExecute(List<Bookcase_book_imp> datas) {
				super.onPostExecute(datas);
				adapter.setBaseDatas(datas);
			}
		};	
		task.executeOnExecutor(service);
	}
	
	@Override
	public void onDestroyView() {
		// The rows stop listening for download events with the view.
		adapter.release();
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int column = SCConfig.getResources().getInteger(R.integer.bookcase_num_column);
		// grid is assigned only once the view has been created, so a configuration change that
		// arrives before then changes nothing.
		if ( grid != null ) {
			grid.setNumColumns(column);
		}
	}
	
	private void initGrid() {
		int column = SCConfig.getResources().getInteger(R.integer.bookcase_num_column);
		
		// The adapter has to exist before loadData runs, because onPostExecute writes the loaded
		// list into it.
		adapter = new BookCaseAdapter(getActivity(), column);
		grid.setNumColumns(column);
		grid.setTextFilterEnabled(true);
		grid.setAdapter(adapter);
		
		loadData();

		DyGridView.CustomOnItemClickListener clickListener = new DyGridView.CustomOnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
				// Only items that are not folders and are Bookcase_book instances reach clickBook;
				// taps on folders and on other item types do nothing here.
				Bookcase_Item<ecity_userdata_favorites> item = (Bookcase_Item<ecity_userdata_favorites>) data;
				if(!item.isFolder()) {
					if(item instanceof Bookcase_book) {
						Bookcase_book<ecity_userdata_favorites> book = (Bookcase_book<ecity_userdata_favorites>) data;
						clickBook(book,view);
					} 
				}
			}
		};

		grid.setOnItemClickListener(clickListener);
		
	}
	
	protected void readLocal(Json_SimpleBook b) {
		ReadActivity.RawRead(getActivity(), b);
	}
	
	/**
	 * Picks the action on two levels. A WIFI书籍 book is read locally at once. A 书籍 book goes by
	 * storeType: 已试读 uses the trial file state and passes isTryRead true, while 已阅读, 已购买 and 已下载
	 * use the full file state and pass false. Other data levels and store types do nothing.
	 * Example: a 已购买 book whose fullPdfState is Downloading calls pauseDownload(book, false).
	 */
	protected void clickBook(Bookcase_book<ecity_userdata_favorites> bookitem, View view) {
		final Json_SimpleBook book = bookitem.getData().book;
		if(book.dataLevel == DataLevel.WIFI书籍) {
			readLocal(book);
			return;
		} else if(book.dataLevel == DataLevel.书籍) {
			switch (book.storeType) {
			case 已试读:
				// A missing state is written back to the book as None, so the book goes to
				// download.
				if(book.tryReadPdfState == null) {
					book.tryReadPdfState = Json_SimpleBook.BookFileState.None;
				}
				switch (book.tryReadPdfState) {
				case FileExist:
					int[] location = new int[2];
					view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标  
					Rect startBounds = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
					read(book,true,startBounds);
					break;
				case Downloading:
					pauseDownload(book,true);
					break;
				// A paused download and a new one take the same path, and download starts both.
				case DownloadPause:
					download(book,true);
					break;
				case None:
					download(book,true);
					break;
				}
				break;
			case 已阅读:
			case 已购买:
			case 已下载:
				if(book.fullPdfState == null) {
					book.fullPdfState = Json_SimpleBook.BookFileState.None;
				}
				switch (book.fullPdfState) {
				case FileExist:
					int[] location = new int[2];
					view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标  
					Rect startBounds = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
					read(book,false,startBounds);
					break;
				case Downloading:
					pauseDownload(book,false);
					break;
				case DownloadPause:
					download(book,false);
					break;
				case None:
					download(book,false);
					break;
				}
				break;
			}
		}
	}
	
	private void pauseDownload(final Json_SimpleBook book, boolean isTryRead) {
		PDFManager.pauseDownload(book,isTryRead);
	}
	
	private void read(final Json_SimpleBook book,boolean istry,Rect rect) {
		ReadActivity.Read(getActivity(), book, istry,rect);
	}
	
	private void download(final Json_SimpleBook data,final boolean isTryRead) {
		// The first request carries the user's LimitMobileNetwork setting; only the retry from the
		// onLimit dialog passes false.
		boolean limit = SCConfig.SETTINGS.LimitMobileNetwork;
		PDFManager.DownloadCallBack downloadCallBack = new PDFManager.DownloadCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onError(String msg) {
				Toaster.show(msg);
			}

			@Override
			public void onLimit() {
				// Built from getActivity, so the fragment must still be attached when this
				// callback fires.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_fragment_style_pop);
				View dialog_mobile_network_tip = View.inflate(getActivity(), R.layout.dialog_mobile_network_tip_bc, null);
				builder.setView(dialog_mobile_network_tip);
				final AlertDialog dialog = builder.create();
				dialog_mobile_network_tip.findViewById(R.id.dialog_mobile_network_continue).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadConfirm();
						dialog.dismiss();
					}
				});
				dialog_mobile_network_tip.findViewById(R.id.dialog_mobile_network_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			
			void downloadConfirm() {
				// Retries with limit false and this same callback, so errors from the retry still
				// reach onError and are shown as a toast.
				PDFManager.DownLoadPDF(data, isTryRead, false, this);
			}
		};
		PDFManager.DownLoadPDF(data, isTryRead, limit, downloadCallBack);
	}
}

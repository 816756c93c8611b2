/*
 * Shows the signed-in user's book shopping cart from the server, lets them tick items, totals the
 * ticked prices, buys them, and removes bought or deleted items from the server cart. Loading goes
 * through getGoodsFromServer, which shows a waiting dialog and calls
 * Lounger.getEbooksInShoppingCar; the response builds a ShoppingCartAdapter with every row
 * selected. The list footer holds the select-all box, the count and the total, and both the
 * adapter and the loading code write into those footer views. Buying takes a snapshot of the
 * selected books in shoppingcarBooks, and the success callback deletes those books from the server
 * cart. Dismissing the success dialog then reloads the cart.
 */
package com.evderen.shucheng.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.Checkstand;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.dialog.BuySuccessDialog;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.evderen.shucheng.util.NetworksUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BasePageFragment implements
		View.OnClickListener {

	private static final String TAG = "ShoppingCartFragment";
	private ListView goodsListView;
	private Button backBtn;
	private TextView totalAmount;
	private TextView countBooks;
	private Button settlementBtn;
	private ShoppingCartAdapter mAdapter;
	private List<Json_SimpleBook> buyBooks;
	private CheckBox allCheckBox;
	/**
	 * Mirrors the footer's select-all box. It starts true because freshly loaded items are all
	 * selected, and it turns false whenever a single row is toggled.
	 */
	private boolean isAllSelect = true;
	private RelativeLayout noGoodsRelativeLayout;
	private LinearLayout hasGoodsLayout;
	/**
	 * Built in onCreate and passed to Checkstand.buy, which reports the purchase result through
	 * it.
	 */
	private Checkstand.BuyCallback callback;
	/**
	 * Snapshot of the selection taken by the latest getSelectBook call. The buy-success callback
	 * and deleteBuyBook both read it.
	 */
	private List<Json_SimpleBook> shoppingcarBooks;

	private static final int RQF_PAY = 1;
	private long mStartTime;
	private static final int RQF_LOGIN = 2;
	private boolean isCompleteEnter;// 是否完成进入动画
	/**
	 * Computed once in onCreate; onResume uses it to load at once on tablets without waiting for
	 * an enter animation.
	 */
	private boolean isTablet;

	public static ShoppingCartFragment newInstance() {
		ShoppingCartFragment fragment = new ShoppingCartFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// goodsListView is assigned in onCreateView, which runs before onActivityCreated, so
		// initView can add the footer here.
		initView();
	}

	private void initView() {
		// addSettlementRow also assigns allCheckBox, countBooks and totalAmount, which the adapter
		// and the loading code write to. The footer must therefore exist before any cart data
		// arrives.
		goodsListView.addFooterView(addSettlementRow());
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = DevicesUtil.isTablet(getActivity());
		callback = new Checkstand.BuyCallback() {

			@Override
			public void buySucess() {
				BuySuccessDialog dialog = new BuySuccessDialog(getActivity());
				dialog.show();
				// Sends the carids of the purchased snapshot to the server; its success handler
				// then removes those rows from the adapter.
				deleteMoreGoodsFromShoppingcart(shoppingcarBooks);
				// Dismissing the success dialog triggers getGoodsFromServer, so the list is
				// refreshed from the server after a purchase.
				dialog.setOnDismissListener(dismissListener);

				// Sends one notification per bought book, setting the book id as the enum
				// constant's extra before each notify.
				for (Json_SimpleBook book : shoppingcarBooks) {
					DataUpdateChanger.UpdateType type = DataUpdateChanger.UpdateType.update_single_book_buy;
					type.setExtra(book.id);
					SCConfig.updateChanger.notifyChange(type);
				}
				SCConfig.updateChanger
						.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_change);
				SCConfig.updateChanger
						.notifyChange(DataUpdateChanger.UpdateType.person_of_center_buy);
			}

			@Override
			public void buyFail(String msg) {
				Toaster.show(msg);
			}
		};
		mStartTime = System.currentTimeMillis();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_shopping_cart,
				null);
		findViewById(parentView);
		return parentView;
	}

	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.shopping_cart_btn_back);
		goodsListView = (ListView) parentView
				.findViewById(R.id.shopping_cart_goods_listview);
		noGoodsRelativeLayout = (RelativeLayout) parentView
				.findViewById(R.id.shopping_cart_no_goods);
		hasGoodsLayout = (LinearLayout) parentView
				.findViewById(R.id.shopping_cart_has_goods);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.shopping_cart_btn_back:
			// On tablets, back goes through the activity; on phones, onBack from the base page
			// fragment is used.
			if (DevicesUtil.isTablet(getActivity())) {
				getActivity().onBackPressed();
			} else {
				onBack();
			}
			break;
		// 全选按钮
		case R.id.fragment_shopping_cart_all_checkbox:
			// Flips every row to the opposite of the current select-all state. For example, when
			// everything is selected, all rows are cleared and the footer box is unchecked.
			if (isAllSelect) {
				allCheckBox.setChecked(false);
				if (mAdapter != null)
					mAdapter.setAllUnSelect();
			} else {
				allCheckBox.setChecked(true);
				if (mAdapter != null)
					mAdapter.setAllSelect();
			}
			// Toggles the flag; it is equivalent to isAllSelect = !isAllSelect.
			isAllSelect = !isAllSelect ? true : false;
			// Recomputes the footer count and total after the mass change to the selection.
			mAdapter.setSettleAccountsItem();
			break;

		// 结算按钮
		case R.id.fragment_shopping_cart_btn_settlement:
			buy();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On phones the first load waits for the enter animation, which sets isCompleteEnter;
		// after that, each resume reloads. Tablets reload on every resume.
		if (isCompleteEnter || isTablet) {
			getGoodsFromServer();
		}
	}

	private void getGoodsFromServer() {
		// When offline, only a toast is shown and no request or waiting dialog is started.
		if (NetworksUtil.checkNetworkAvailable(getActivity())) {
			// The waiting dialog is dismissed in both onResponse and onError of the load listener.
			DialogUtil.waiting(getChildFragmentManager());
			getGoodsInShoppingcart();
		} else {
			Toast.makeText(getActivity(), "您的网络不可用", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void buy() {
		if (SCConfig.USER.isEnable()) {
			if (mAdapter != null) {
				// getSelectBook also refreshes shoppingcarBooks, which the success callback later
				// deletes from the server.
				buyBooks = mAdapter.getSelectBook();
				if (null != callback)
					Checkstand.buy(buyBooks, getActivity(), callback);
			}
		} else {
			// A user who is not signed in is sent to the login flow, using the title bar colour.
			click_login(getResources().getColor(R.color.title_bar_bg));
		}

	}

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			getGoodsFromServer();
		}
	};

	/** 跳转详情 */
	private View.OnClickListener jumpToBookDetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is the Json_SimpleBook set on the logo and name column in getView.
			Json_SimpleBook b = (Json_SimpleBook) v.getTag();
			BookDetailFragment newFragment = BookDetailFragment
					.newInstance(b);
			openFragment(newFragment);
		}
	};

	/**
	 * One listener handles three ids: the row delete button opens a confirm dialog, and that
	 * dialog's two buttons cancel or confirm. The fields carry the dialog and the carid between
	 * these clicks, so only the most recently opened dialog is acted on.
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		Dialog dialog;// 删除dialog
		String id;// 删除book的id

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.shopping_cart_book_delete:
				// The tag holds the row's carid, set in getView.
				id = (String) v.getTag();
				View dialogLayout = View.inflate(getActivity(),
						R.layout.dialog_delete_book_from_shoppingcart, null);
				dialog = new Dialog(getActivity(), R.style.dialog);
				dialog.setContentView(dialogLayout);
				dialog.show();
				dialogLayout.findViewById(R.id.dialog_delete_book_btn_cancle)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.dialog_delete_book_btn_delete)
						.setOnClickListener(this);
				break;
			// 取消
			case R.id.dialog_delete_book_btn_cancle:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				break;
			// 确定删除
			case R.id.dialog_delete_book_btn_delete:
				// There is no break, so control falls into default; the dialog is closed in
				// onPostExecute once the request finishes.
				deleteGoodsFromShoppingcart(id, dialog);
			default:
				break;
			}

		}

	};

	/** 从服务器上删除商品 */
	private void deleteGoodsFromShoppingcart(final String carid,
			final Dialog dialog) {
		// The request runs on a background thread. Any exception leaves the result null, which
		// takes the failure toast path. dialog is null when the cart loader removes already-owned
		// items.
		new AsyncTask<String, Void, HttpResult>() {

			@Override
			protected HttpResult doInBackground(String... params) {
				HttpResult result = null;
				try {
					result = ShoppingCartHttp.deleteGoods(getActivity(),
							params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(HttpResult result) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Only HTTP code 200 counts as success. The row is then removed by carid, and the
				// empty view is shown once no rows are left.
				if (result != null && result.getCode() == 200) {
					mAdapter.removeItem(carid);
					if (mAdapter.getCount() == 0) {
						noGoodsRelativeLayout.setVisibility(View.VISIBLE);
						hasGoodsLayout.setVisibility(View.GONE);
					}
					// Tells cart observers that the cart's contents changed.
					SCConfig.SHOPObserver.notifyChange();
				} else {
					Toast.makeText(getActivity(), "删除失败，请检查您的网络是否连接！",
							Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

		}.execute(carid);

	}

	/** 从服务器上删除多个商品 */
	private void deleteMoreGoodsFromShoppingcart(List<Json_SimpleBook> books) {
		StringBuilder sb = new StringBuilder();
		for (Json_SimpleBook eb : books) {
			sb.append(eb.carid);
			sb.append(',');
		}
		// Joins the cart ids with commas and drops the trailing one, so ids "a" and "b" give
		// "a,b". books must hold at least one entry: with none, lastIndexOf returns -1 and
		// subSequence throws.
		String id = sb.subSequence(0, sb.lastIndexOf(",")).toString();

		new AsyncTask<String, Void, HttpResult>() {

			@Override
			protected HttpResult doInBackground(String... params) {
				HttpResult result = null;
				try {
					result = ShoppingCartHttp.deleteGoods(getActivity(),
							params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(HttpResult result) {
				if (result != null && result.getCode() == 200) {

					// Removes the snapshot rows, then resets the footer. The total is set by
					// concatenating a double, so it reads as the currency symbol followed by "0.0"
					// rather than the two-decimal form.
					mAdapter.deleteBuyBook();
					countBooks.setText("0");
					totalAmount.setText(getResources().getString(R.string.RMB)
							+ 0.0);
					if (mAdapter.getCount() == 0) {
						noGoodsRelativeLayout.setVisibility(View.VISIBLE);
						hasGoodsLayout.setVisibility(View.GONE);

					}
					SCConfig.SHOPObserver.notifyChange();
				} else {
					Toast.makeText(getActivity(), "删除失败，请检查您的网络是否连接！",
							Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

		}.execute(id);

	}

	/**
	 * Selection state lives in each book's isSelect, not in the views, so recycled rows are
	 * rebound from the data.
	 */
	private class ShoppingCartAdapter extends BaseAdapter {
		private List<Json_SimpleBook> datas;
		private ImageLoadUtil imageLoadUtil;

		public ShoppingCartAdapter(List<Json_SimpleBook> datas) {
			this.datas = datas;
			imageLoadUtil = new ImageLoadUtil(getActivity());
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/** 删除item */
		public void removeItem(String id) {
			// Looks for the first row whose carid matches. When none matches, the list is left
			// unchanged, but the footer is still recomputed.
			int position = -1;

			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).carid.equals(id)) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				datas.remove(position);
			}
			// Like setSettleAccountsItem, this count and total cover only the selected items.
			int selected = 0;
			float count = 0;
			for (Json_SimpleBook ebsc : datas) {
				if (!ebsc.isSelect)
					continue;
				selected++;
				// oprice is parsed as a float, so a non-numeric price string throws
				// NumberFormatException.
				float ep = Float.parseFloat(ebsc.oprice);
				count += ep;
			}
			countBooks.setText(String.valueOf(selected));
			setShoppingCartTotalPrice(count);

			notifyDataSetChanged();
		}

		@Override
		public Json_SimpleBook getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the row id.
			return position;
		}

		public List<Json_SimpleBook> getDatas() {
			return datas;
		}

		/** 把全部商品设为选中状态 */
		public void setAllSelect() {
			for (Json_SimpleBook eb : datas) {
				eb.isSelect = true;
			}
			notifyDataSetChanged();
		}

		/** 把全部商品设为未选中状态 */
		public void setAllUnSelect() {
			for (Json_SimpleBook eb : datas) {
				eb.isSelect = false;
			}
			notifyDataSetChanged();
		}

		/** 购买商品成功后，删除选中的商品 */
		public void deleteBuyBook() {
			if (shoppingcarBooks != null) {
				// Matching uses Json_SimpleBook.equals; getSelectBook fills the snapshot with the
				// same objects it takes from datas.
				datas.removeAll(shoppingcarBooks);
			}
			notifyDataSetChanged();
		}

		/** 设置计入结算 */
		public void setSettleAccountsItem() {
			// For example, two selected rows priced "1.5" and "2.0" give count 2 and a total shown
			// as "3.50".
			int count = 0;
			float price = 0;
			for (Json_SimpleBook eb : datas) {
				if (eb.isSelect) {
					count++;
					float ep = Float.parseFloat(eb.oprice);
					price += ep;
				}
			}
			countBooks.setText(String.valueOf(count));
			setShoppingCartTotalPrice(price);
			notifyDataSetChanged();

		}

		/** 获取选中的商品 */
		public List<Json_SimpleBook> getSelectBook() {
			List<Json_SimpleBook> books = new ArrayList<Json_SimpleBook>();

			// The snapshot is replaced on every call, so it reflects only the latest selection.
			shoppingcarBooks = new ArrayList<Json_SimpleBook>();

			for (Json_SimpleBook eb : datas) {
				if (eb.isSelect) {
					books.add(eb);
					shoppingcarBooks.add(eb);
				}
			}
			return books;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Recycles convertView when it is given; otherwise the row layout is chosen by device
			// type.
			if (convertView == null) {
				if (DevicesUtil.isTablet(getActivity())) {
					v = View.inflate(getActivity(), R.layout.item_shopping_cart,
							null);
				} else {
					v = View.inflate(getActivity(),
							R.layout.phone_item_shopping_cart, null);
				}

			} else {
				v = convertView;
			}

			Json_SimpleBook ebsc = datas.get(position);
			ImageView logo = ((ImageView) v
					.findViewById(R.id.shopping_cart_book_logo));
			Button deleteBtn = ((Button) v
					.findViewById(R.id.shopping_cart_book_delete));
			CheckBox checkBox = ((CheckBox) v
					.findViewById(R.id.shopping_cart_checkbox));
			TextView eprice = ((TextView) v
					.findViewById(R.id.shopping_cart_eprice));
			TextView originalprice = ((TextView) v
					.findViewById(R.id.shopping_cart_original_price));
			TextView paperprice = (TextView) v
					.findViewById(R.id.shopping_cart_paper_price);
			TextView bookName = (TextView) v
					.findViewById(R.id.shopping_cart_book_name);
			TextView bookAuthor = (TextView) v
					.findViewById(R.id.shopping_cart_book_author);
			TextView typeMark = (TextView) v
					.findViewById(R.id.shopping_cart_book_type_mark);
			LinearLayout nameColumnLinearLayout = (LinearLayout) v
					.findViewById(R.id.shopping_cart_book_name_column);
			

			deleteBtn.setOnClickListener(deleteClickListener);
			deleteBtn.setTag(ebsc.carid);// carid用于删除对应的商品

			// Strike-through is added to the paint's existing flags. It is
			// reapplied on every bind because rows are recycled.
			paperprice.getPaint().setFlags(paperprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			originalprice.getPaint().setFlags(originalprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if (ebsc != null) {
				bookName.setText(ebsc.name);
				bookAuthor.setText(ebsc.authorname);

				eprice.setText(getResources().getString(R.string.RMB)
						+ ebsc.oprice);
				originalprice.setText(getResources().getString(R.string.RMB)
						+ ebsc.efprice);
				paperprice.setText(getResources().getString(R.string.RMB)
						+ ebsc.fprice);
				// Resets the checkbox from the data on each bind, since the row view may have
				// shown another book before.
				checkBox.setChecked(ebsc.isSelect);

				imageLoadUtil.display(logo, ebsc.logourl,
						R.drawable.recommend_book_default_logo_big);

				// A new listener is set on each bind and captures this row's book. Toggling any
				// single row unchecks the footer's select-all box, even when every row ends up
				// selected.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						allCheckBox.setChecked(false);
						isAllSelect = false;
						if (ebsc.isSelect) {
							checkBox.setChecked(false);
							ebsc.isSelect = false;
						} else {
							checkBox.setChecked(true);
							ebsc.isSelect = true;
						}
						setSettleAccountsItem();
					}
				});

				logo.setTag(ebsc);
				logo.setOnClickListener(jumpToBookDetailClick);
				nameColumnLinearLayout.setTag(ebsc);
				nameColumnLinearLayout.setOnClickListener(jumpToBookDetailClick);
				setBookType(typeMark, ebsc);
			}

			return v;
		}
	}

	/**
	 * Stores the computed price type on the book. The limited-time type shows the "限优" mark, a
	 * priced book hides it, and any other type leaves the mark's visibility unchanged.
	 */
	private void setBookType(TextView bookType, Json_SimpleBook b) {
		b.bookPriceType = EntityUtil.getBookType(b);
		switch (b.bookPriceType) {
		// 限时优惠
		case 限时优惠:
			bookType.setVisibility(View.VISIBLE);
			bookType.setText("限优");
			break;
		// 有价格
		case 有价格:
			bookType.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/** 从服务器上获取购物车商品， 并显示在listview中 */
	private void getGoodsInShoppingcart() {

		Lounger.getEbooksInShoppingCar(1, 100,
				new Lounger.LoungerListener<Result_SimpleBook>() {

					@Override
					public void onResponse(Result_SimpleBook response) {
						DialogUtil.dismiss(getChildFragmentManager());

						// The empty view is the default; the list replaces it only when the
						// response holds at least one book. Null datas shows a failure toast
						// instead.
						noGoodsRelativeLayout.setVisibility(View.VISIBLE);
						hasGoodsLayout.setVisibility(View.GONE);
						if (response.datas != null) {
							if (response.datas.size() > 0) {
								noGoodsRelativeLayout
										.setVisibility(View.GONE);
								hasGoodsLayout.setVisibility(View.VISIBLE);

								float count = 0;
								List<Json_SimpleBook> goods = new ArrayList<Json_SimpleBook>();

								for (Json_SimpleBook ebsc : response.datas) {
									// 已购买、已下载、已阅读的商品从购物车中删除
									EntityUtil.getStoreType(ebsc);
									switch (ebsc.storeType) {
									case 已购买:
									case 已下载:
									case 已阅读:
										deleteGoodsFromShoppingcart(ebsc.carid,
												null);
										break;

									default:
										ebsc.isSelect = true;
										goods.add(ebsc);
										float ep = Float
												.parseFloat(ebsc.oprice);
										count += ep;
										break;
									}

								}
								// A new adapter replaces any earlier one, and every row it gets
								// starts selected.
								mAdapter = new ShoppingCartAdapter(goods);
								goodsListView.setAdapter(mAdapter);
								countBooks.setText(String.valueOf(goods.size()));
								setShoppingCartTotalPrice(count);
							}
						} else {
							Toast.makeText(getActivity(),
									"获取购物车信息失败，请检查您的网络是否畅通！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(String error) {
						// Shows the error text and closes the waiting dialog opened by
						// getGoodsFromServer.
						super.onError(error);
						Toaster.show(error);
						DialogUtil.dismiss(getChildFragmentManager());
					}

				});
	}

	/**
	 * 添加列表底部结算行
	 */
	private View addSettlementRow() {

		// Builds the footer from the tablet or phone layout and wires the select-all box and
		// settlement button to this fragment's onClick.
		View footView;
		if (DevicesUtil.isTablet(getActivity())) {
			footView = View.inflate(getActivity(),
					R.layout.view_shoppingcart_settlement, null);
		} else {
			footView = View.inflate(getActivity(),
					R.layout.phone_view_shoppingcart_settlement, null);
		}

		allCheckBox = (CheckBox) footView
				.findViewById(R.id.fragment_shopping_cart_all_checkbox);
		countBooks = (TextView) footView
				.findViewById(R.id.fragment_shopping_cart_count);
		totalAmount = (TextView) footView
				.findViewById(R.id.fragment_shopping_cart_total_amount);
		settlementBtn = (Button) footView
				.findViewById(R.id.fragment_shopping_cart_btn_settlement);
		settlementBtn.setOnClickListener(this);

		// Starts checked to match loaded items, which are all selected.
		allCheckBox.setChecked(true);
		isAllSelect = true;
		allCheckBox.setOnClickListener(this);
		return footView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 对数据进行格式化
	 */
	public static double formatPrice(double value, int scale, int roundingMode) {
		// BigDecimal(double) takes the exact binary value, so formatPrice(2.345, 2,
		// BigDecimal.ROUND_HALF_UP) returns 2.34, because 2.345 is stored as slightly less than
		// that.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(scale, roundingMode);
		value = bd.doubleValue();
		return value;
	}

	private void setShoppingCartTotalPrice(double price) {
		// "##0.00" always shows two decimals and at least one integer digit: 3.5 gives "3.50" and
		// 0 gives "0.00". DecimalFormat rounds half-even by default.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String dd = fnum.format(price);
		totalAmount.setText(getResources().getString(R.string.RMB) + dd);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// If the superclass gives no animation, the nextAnim resource is loaded. With no animation
		// at all, data loads at once; otherwise it loads when the animation ends.
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		if (enter) {
			if (animation == null) { // 进入动画
				if (nextAnim != 0) {
					animation = AnimationUtils.loadAnimation(getActivity(),
							nextAnim);
				}
			}
			if (animation == null) {
				// 没有进入动画时直接加载数据
				isCompleteEnter = true;
				getGoodsFromServer();
			} else {
				// 开启硬件加速
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Renders the view on a hardware layer while the enter animation runs.
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				// 给动画添加监听事件
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// 动画完成后加载数据
						isCompleteEnter = true;
						getGoodsFromServer();

					}
				});
			}
		}
		return animation;
	}
}

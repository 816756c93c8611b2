/*
 * Shows an author page for one chronology item: the author's name, an intro that folds to four
 * lines behind a toggle, a star rating, and two horizontal pagers, one of the author's books and
 * one of the author's goods. onCreate reads the name, author id and ChrnonlogyItem from the
 * arguments written by newInstance. onCreateView fills the static parts from ChronologyDataGetter.
 * onViewCreated starts a book request and a goods update, and each callback fills its own pager
 * section, which is made visible only when there is data to show.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evderen.shucheng.R;
import com.evderen.shucheng.adapter.SubPagerAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.WidgetContentSetter;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AuthorPageFragment4Phone extends BasePageFragment {

	public static final String TAG = "AuthorPage4Phone";
	private String name;
	/**
	 * Holds the "authorid" argument; it is the author key for every ChronologyDataGetter lookup
	 * and for the goods update.
	 */
	private String produceid;
	/**
	 * Must be non-null by onCreateView, because its id is read there and its name picks the size
	 * format for goods.
	 */
	private ChrnonlogyItem chronologyItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments built by newInstance; without them getArguments returns null and these
		// reads throw.
		Bundle bundle = getArguments();
		produceid = bundle.getString("authorid");
		chronologyItem = (ChrnonlogyItem) bundle.getSerializable("chronologyid");
		name = bundle.getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.authorpop_4phone, container, false);
		final TextView intro_text = (TextView) root.findViewById(R.id.author_intro);
		TextView name_text = (TextView) root.findViewById(R.id.author_name);
		RatingBar author_rating_bar = (RatingBar) root.findViewById(R.id.author_rating_bar);
		name_text.setText(name);
		intro_text.setText(ChronologyDataGetter.getAuthorInfo(getActivity(), produceid, chronologyItem.id, "detail"));
		final ToggleButton ct = (ToggleButton) root.findViewById(R.id.intro_check_tv);
		// Four lines is both the folded height and the threshold for showing the expand toggle.
		final int linecontrol = 4;
		intro_text.setMaxLines(linecontrol);
		
		// The line count is known only after layout, so the check runs just before the first draw
		// and then unregisters itself so it runs once.
		intro_text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// 当这个View的ViewTreeObserver触发，移除这个回调
				intro_text.getViewTreeObserver().removeOnPreDrawListener(this);
				int currentline = intro_text.getLineCount();
				// With five or more lines the toggle appears; with four or fewer the text already
				// fits and the toggle is hidden.
				if (currentline > linecontrol) {
					ct.setVisibility(View.VISIBLE);
				} else {
					ct.setVisibility(View.GONE);
				}
				intro_text.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
		ct.setText("全部");
		// Checked lifts the line limit and shows the collapse label; unchecked restores the
		// four-line limit and the "全部" label.
		ct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					intro_text.setMaxLines(Integer.MAX_VALUE);
					intro_text.requestLayout();
					ct.setText("收起");
				} else {
					intro_text.setMaxLines(linecontrol);
					intro_text.requestLayout();
					ct.setText("全部");
				}
			}
		});
		// A missing or non-numeric level leaves bar at 0; "3" gives three stars, all filled.
		String level = ChronologyDataGetter.getAuthorInfo(getActivity(), produceid, chronologyItem.id, "level");
		int bar = 0;
		try {
			bar = Integer.valueOf(level);
		} catch (Exception e) {
		}
		author_rating_bar.setNumStars(bar);
		author_rating_bar.setRating(bar);
		return root;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only a successful response that carries data fills the books section; null, failed or
		// empty responses and errors leave it hidden.
		Lounger.getBooksByAuthorNameInNB(name, 1, 50, new Lounger.LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				if (response != null) {
					if (response.isSuccessAndHasData()) {
						inflateBooks(view, response.datas);
					}
				}
			}

			@Override
			public void onError(String error) {
				
			}
		});

		// The Boolean result is not read: goods are always reloaded from ChronologyDataGetter
		// after the update calls back.
		UpdateLounger.updateChronologyGoods(base_goods.class, produceid, chronologyItem.id, new Lounger.LoungerListener<Boolean>() {
			@Override
			public void onResponse(Boolean response) {
				List<base_goods> goods = ChronologyDataGetter.getGoods(chronologyItem.id, produceid);
				inflateGoods(view, goods);
			}
		});
	}

	protected void inflateBooks(View root, @Nullable final List<Json_SimpleBook> response) {

		// The callback may run when the fragment has no live activity, and then nothing is
		// touched.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		// The title is set before the empty check, so an author with no books still gets their
		// name as the title.
		getActivity().setTitle(name);
		if (response == null || response.size() <= 0)
			return;
		// EntityUtil.getBookType is applied to each book before the adapter reads its types for
		// the price label.
		for (Json_SimpleBook book : response){
			EntityUtil.getBookType(book);
		}
		root.findViewById(R.id.author_books_layout).setVisibility(View.VISIBLE);
		final ViewPager pager = (ViewPager) root.findViewById(R.id.author_book_viewpager);
		final BookPagerAdapter bookPagerAdapter = new BookPagerAdapter();
		bookPagerAdapter.setDatas(response);
		// Passes 3 as the adapter's sub count, as defined by SubPagerAdapter.
		bookPagerAdapter.setSubCount(3);
		bookPagerAdapter.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<Json_SimpleBook>() {
			@Override
			public void onClick(View v, int position, Json_SimpleBook data) {
				openFragment(BookDetailFragment.newInstance(data));
			}

		});
		pager.setAdapter(bookPagerAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.author_book_pager_indicator);
		indicator.setViewPager(pager);
	}

	protected void inflateGoods(View root, @Nullable final List<base_goods> result) {
		// Returns early, leaving the goods section hidden, when there is no live activity or the
		// list is null or empty.
		if (getActivity() == null || getActivity().isFinishing() || result == null || result.size() <= 0)
			return;
		root.findViewById(R.id.author_pic_ll).setVisibility(View.VISIBLE);
		final ViewPager pager = (ViewPager) root.findViewById(R.id.author_viewpager);
		final CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.author_pager_indicator);
		// Each page is its own inflated view: instantiateItem returns the view, so
		// isViewFromObject compares by identity and destroyItem removes that same view.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				base_goods good = result.get(position);
				View view = View.inflate(getActivity(), R.layout.author_img_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.author_img_item_img);
				TextView name_txt = (TextView) view.findViewById(R.id.author_img_item_name); 
				TextView intro_txt = (TextView) view.findViewById(R.id.author_img_item_intro);
				TextView author_img_item_from = (TextView) view.findViewById(R.id.author_img_item_from);
				RatingBar bar = (RatingBar) view.findViewById(R.id.author_img_item_star);
				// A level that does not parse prints its stack trace and shows zero stars.
				int star = 0;
				try {
					star = Integer.valueOf(good.level);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bar.setNumStars(star);
				bar.setRating(star);
				name_txt.setText(good.name);
				
				// For the craft chronology, length 10, width 5 and radius 3 give "长 : 10 cm , 宽 :
				// 5 cm \n径长 : 3 cm"; for others, length 10, width 5 and height 8 give "10 cm x 5
				// cm x 8 cm".
				StringBuilder sb = new StringBuilder();
				// Only an item whose name matches this label gets labelled fields, radius and
				// weight; any other item lists bare dimensions.
				if ("工艺美术年表".equals(chronologyItem.name)) {
					if (!TextUtils.isEmpty(good.sizelength)) {
						sb.append("长 : " + good.sizelength + " cm");
					}
					if (!TextUtils.isEmpty(good.sizewidth)) {
						if (sb.length() > 0) {
							sb.append(" , ");
						}
						sb.append("宽 : " + good.sizewidth + " cm");
					}
					if (!TextUtils.isEmpty(good.sizehight)) {
						if (sb.length() > 0) {
							sb.append(" , ");
						}
						sb.append("高 : " + good.sizehight + " cm");
					}
					// The radius is moved to a new line, not joined with a comma.
					if (!TextUtils.isEmpty(good.radius)) {
						if (sb.length() > 0) {
							sb.append(" \n");
						}
						sb.append("径长 : " + good.radius + " cm");
					}
					// Weight gets a " , " separator whenever any earlier text is present.
					if (!TextUtils.isEmpty(good.weight)) {
						if (sb.length() > 0) {
							sb.append(" , ");
						}
						sb.append("重量 : " + good.weight + " kg");
					}
				} else {
					if (!TextUtils.isEmpty(good.sizelength)) {
						sb.append(good.sizelength + " cm");
					}
					if (!TextUtils.isEmpty(good.sizewidth)) {
						if (sb.length() > 0) {
							sb.append(" x ");
						}
						sb.append(good.sizewidth + " cm");
					}
					if (!TextUtils.isEmpty(good.sizehight)) {
						if (sb.length() > 0) {
							sb.append(" x ");
						}
						sb.append(good.sizehight + " cm");
					}
				}
				String size = sb.toString();
				WidgetContentSetter.setTextOrHideSelf(intro_txt, size);
				WidgetContentSetter.setTextOrHideSelfAdv(author_img_item_from, good.collectionplace, good.collectionplace + "藏");
				// With no logo URL, no image is loaded and the ImageView keeps whatever its layout
				// sets.
				if (!TextUtils.isEmpty(good.logourl)) {
					Picasso.with(getActivity()).load(good.logourl).placeholder(R.drawable.logo_big_bg).error(R.drawable.logo_big_bg).into(imageView);
				}
				container.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The position is read from the pager at click time, which is the page the
						// user sees.
						int position = pager.getCurrentItem();
						// The cast requires ChronologyDataGetter.getGoods to return an ArrayList;
						// any other List type would throw ClassCastException here.
						ArrayList<base_goods> goods = (ArrayList<base_goods>) result;
						Bundle bundle = new Bundle();
						bundle.putSerializable("TRAN", goods);
						bundle.putInt("POSITION", position);
						// PicFragment gets the whole list, the start index and the chronology item
						// under the keys "TRAN", "POSITION" and "ITEM".
						bundle.putSerializable("ITEM", chronologyItem);
						BasePageFragment fragment = new PicFragment();
						fragment.setArguments(bundle);
						openFragment(fragment);
					}
				});
				return view;
			}

			@Override
			public int getCount() {
				return result == null ? 0 : result.size();
			}
		});
		indicator.setViewPager(pager);
	}

	/**
	 * The keys written here must match those read in onCreate; note that the produceid parameter
	 * is stored under "authorid".
	 */
	public static AuthorPageFragment4Phone newInstance(String name, ChrnonlogyItem chronologyid, String produceid) {
		AuthorPageFragment4Phone authorPage4Phone = new AuthorPageFragment4Phone();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putSerializable("chronologyid", chronologyid);
		args.putString("authorid", produceid);
		authorPage4Phone.setArguments(args);
		return authorPage4Phone;
	}

	private class BookPagerAdapter extends SubPagerAdapter<Json_SimpleBook> {
		@Override
		protected View getSubView(Context context, int position, Json_SimpleBook book) {
			View view = View.inflate(context, R.layout.author_book_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.author_img_item_img);
			TextView name_txt = (TextView) view.findViewById(R.id.author_img_item_name);
			TextView intro_txt = (TextView) view.findViewById(R.id.author_img_item_intro);
			TextView price_txt = (TextView) view.findViewById(R.id.author_img_item_price);
			name_txt.setText(book.name);
			intro_txt.setText(book.authorname);
			String price;
			// Free and limited-free books show "免费"; any other book shows its oprice, so 12.5
			// becomes "￥ 12.5".
			if (book.bookPriceType == Json_SimpleBook.BookPriceType.免费 || book.bookPriceType == Json_SimpleBook.BookPriceType.限免) {
				price  ="免费";
			} else {
				price = "￥ " + book.oprice;
			}
			
			// A paper-book type overrides the price label, so a paid paper book still reads "试读".
			if (book.getTypes() == Json_SimpleBook.DataTypes.纸书) {
				price = "试读";
			}
			price_txt.setText(price);
			Picasso.with(getActivity()).load(book.logourl).placeholder(R.drawable.recommend_book_default_logo_big).error(R.drawable.recommend_book_default_logo_big).into(imageView);
			return view;
		}
	}
}

/*
 * Shows a zoomable horizontal timeline for the chronology item passed in the "select" argument.
 * When the view is created it asks UpdateLounger to refresh six tables. Once every table has
 * answered, it loads level-1 data and builds one SubView per dynasty id, keeping them in subs so
 * later loads can reuse them. Pinching on the scroll view changes scale between 2 and 5 and
 * resizes the content, the SubViews and the year ruler in num. When the pinch ends in a new scale
 * band, data for level 1, 2 or 3 is reloaded on a background task. The ruler and the main scroll
 * container follow each other's horizontal scroll.
 */
package com.evderen.shucheng.chronology;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.table.base_authors;
import com.evderen.shucheng.table.base_dynasty;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.table.chronology_authors_compostion;
import com.evderen.shucheng.table.chronology_dynasty_compostion;
import com.evderen.shucheng.table.chronology_theory_compostion;
import com.evderen.shucheng.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class CopyOfChronologyFragment extends BasePageFragment
		implements
			ScaleGestureDetector.OnScaleGestureListener {
	private static final String TAG = "ChronologyFragment";

	public static final String NAME = "name";

	public static final String CHRONOLOGYID = "chronologyid";

	public static final String AUTHORID = "authorid";

	public static final String DYNASTY = "dynasty";

	private LinearLayout num;

	private RelativeLayout content;

	private RelativeLayout centercontent;

	private View root;

	/**
	 * 整个大的容器
	 */
	private Hview scrollview;

	/**
	 * Pixels per year; onScale keeps it between 2 and 5, and onScaleEnd maps it to currentLevel.
	 */
	private float scale = 2f;// 放大比例

	private ScaleGestureDetector mScaleGestureDetector;

	Handler handler = new Handler();

	/**
	 * Focus x of the latest pinch, measured from content's left edge; used to scroll after
	 * rescaling.
	 */
	float center;

	/**
	 * Damps scale changes: a detector factor of 1.1 changes scale by -(1-1.1)*0.4, a rise of 0.04.
	 */
	float scaleSpeed = 0.4f;

	/**
	 * Detail level 1 to 3 passed to ChronologyDataGetter; it also picks num_w and which SubView
	 * levels stay visible.
	 */
	private int currentLevel = 1;

	/**
	 * SubViews keyed by dynasty id; level switches only hide entries, so createView can reuse
	 * them.
	 */
	HashMap<String, SubView> subs = new HashMap<String, SubView>();

	/**
	 * Years between ruler labels: 600, 300 or 100 for levels 1, 2 and 3.
	 */
	int num_w = 600;

	/**
	 * Span in years from the first result's start to the last result's end, set by createView.
	 */
	private int years = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScaleGestureDetector = new ScaleGestureDetector(getActivity(), this);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		center = detector.getFocusX() - content.getLeft();
		// A factor below 1 (pinching in) lowers scale, and a factor above 1 raises it.
		scale = scale - ((1 - detector.getScaleFactor())) * scaleSpeed;
		// Content width follows the span plus 250 px: 2132 years at scale 2 gives 4514 px.
		content.getLayoutParams().width = (int) (years * scale) + 250;
		centercontent.getLayoutParams().width = content.getLayoutParams().width;
		// An out-of-range value is clamped, and that event skips the relayout below, so the views
		// keep their previous layout until a later event falls inside the range.
		if (scale > 5f) {
			scale = 5f;
		} else if (scale < 2f) {
			scale = 2f;
		} else {
			/**
			 * 改变比例，重新布局
			 */
			Collection<SubView> values = subs.values();
			for (SubView v : values) {
				v.setScale(scale);
			}
			/**
			 * 重新绘制父布局，里面包含所有子view
			 */
			scrollview.requestLayout();
			// 重设宽度
			for (int i = 0; i < num.getChildCount(); i++) {
				TextView v = (TextView) num.getChildAt(i);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (i == 0) {
					// Only the first label gets a left margin, which centres it 100 px in: at
					// num_w 600 and scale 2 the margin is -500 and the label is 1200 wide.
					params.setMargins((int) (100 - (num_w / 2) * scale), 0, 0, 0);
				}
				params.width = (int) (num_w * scale);
			}
			num.requestLayout();
			// 定位
			scrollview.scrollTo((int) (center * scale), 0);
		}
		// Returning true makes the detector start the scale factor again from each event, so
		// each factor is applied only once.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Bands: below 3 is level 1, strictly between 3 and 4 is level 2, and above 4 is level 3.
		// A scale of exactly 3 or 4, or a band equal to the current level, returns without
		// reloading.
		if (scale < 3f) {
			if (currentLevel == 1) {
				return;
			}
			currentLevel = 1;
		} else if (scale > 3f && scale < 4f) {
			if (currentLevel == 2) {
				return;
			}
			currentLevel = 2;
		} else if (scale > 4f) {
			if (currentLevel == 3) {
				return;
			}
			currentLevel = 3;
		} else {
			return;
		}
		// Data for the new level is read off the UI thread and handed to createView on it; each
		// switch creates a new cached thread pool.
		AsyncTask<Void, Void, List<ChronologyData>> task = new AsyncTask<Void, Void, List<ChronologyData>>() {

			@Override
			protected List<ChronologyData> doInBackground(Void... params) {
				String[] array = { item.id };
				List<ChronologyData> result = ChronologyDataGetter.getData(currentLevel, array);
				return result;
			}

			@Override
			protected void onPostExecute(List<ChronologyData> result) {
				super.onPostExecute(result);
				createView(root, result);

			}
		};
		task.executeOnExecutor(Executors.newCachedThreadPool());

	}

	/**
	 * Hides every SubView whose data has level i and clears what it placed in centercontent; the
	 * view stays in subs for reuse.
	 */
	private void removeLevel(int i) {
		for (SubView sv : subs.values()) {
			if (sv.getData().level == i) {
				sv.getView().setVisibility(View.GONE);
				sv.clearSub(centercontent);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.copyofchronologyfragment, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	/**
	 * 初始化所有视图
	 * 
	 * @param view
	 */
	private void init(final View view) {
		/**
		 * 装载百年单位的父布局
		 */
		content = (RelativeLayout) view.findViewById(R.id.content);
		centercontent = (RelativeLayout) root.findViewById(R.id.centercontent);
		/**
		 * 装载数字的布局
		 */
		num = (LinearLayout) view.findViewById(R.id.bottom_num);
		// Empties the containers and the SubView map, so a recreated view starts with no stale
		// children.
		content.removeAllViews();
		centercontent.removeAllViews();
		num.removeAllViews();
		subs.clear();
		/**
		 * 大的容器
		 */
		scrollview = (Hview) view.findViewById(R.id.scroll);
		// Two-way scroll sync: the main scroll view moves the ruler, and the ruler's scroll view
		// moves the scroll container.
		scrollview.setOnScrollListener(new Hview.OnScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				num.scrollTo(l, 0);
			}
		});
		Hview hsv = (Hview) view.findViewById(R.id.bottom_hsv);
		hsv.setOnScrollListener(new Hview.OnScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				root.findViewById(R.id.scrollcontainer).scrollTo(l, 0);
			}
		});
		// Every event goes to the pinch detector; returning true for two or more pointers consumes
		// multi-touch, so only single-finger moves scroll.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScaleGestureDetector.onTouchEvent(event);
				return event.getPointerCount() >= 2;
			}
		});
		// The item read from the "select" argument supplies the title and the id used by every
		// data query.
		item = (ChrnonlogyItem) getArguments().getSerializable("select");
		setTitle(item.name);
		if (!getActivity().isFinishing())
			DialogUtil.waiting(getChildFragmentManager());
		if (item != null) {
			final String id = item.id;

			final Class<?>[] clazz = { base_dynasty.class, base_authors.class, base_goods.class,
					chronology_dynasty_compostion.class, chronology_theory_compostion.class,
					chronology_authors_compostion.class };
			// Counts responses and loads data only when the count reaches the number of tables
			// (six), so the timeline is built after the last update reports; an error only shows a
			// toast and dismisses the dialog.
			Lounger.LoungerListener<Boolean> overListener = new Lounger.LoungerListener<Boolean>() {
				int i = 0;

				@Override
				public void onResponse(Boolean response) {
					i++;
					if (i == clazz.length) {
						final List<ChronologyData> result = ChronologyDataGetter.getData(
								currentLevel, id);

						if (getActivity() == null || getActivity().isFinishing())
							return;
						// An empty result shows a notice, leaves the page and dismisses the
						// waiting dialog.
						if (result == null || result.size() <= 0) {
							Toast.makeText(getActivity(), "此年表暂无数据", Toast.LENGTH_SHORT).show();
							CopyOfChronologyFragment.this.onBack();
							DialogUtil.dismiss(getChildFragmentManager());
							return;
						}
						DialogUtil.dismiss(getChildFragmentManager());
						// offset becomes minus the earliest start year, floored at 0: start years
						// -221 and 618 give offset 221, and start years of 0 or later give 0.
						SubView.offset = 0;
						for (ChronologyData d : result) {
							SubView.offset = Math.min(d.dynasty.startyear, SubView.offset);
						}
						SubView.offset = -SubView.offset;

						createView(view, result);
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					Toaster.show(error);
					if (getActivity() != null) {
						DialogUtil.dismiss(getChildFragmentManager());
					}
				}
			};
			for (Class<?> c : clazz) {
				UpdateLounger.updateChronology(c, id, overListener);
			}
		}
	}

	private ChrnonlogyItem item;

	@SuppressLint("NewApi")
	protected void createView(View rootView, final List<ChronologyData> result) {

		// Hides SubViews of the other two levels before the current level is shown.
		if (currentLevel == 1) {
			removeLevel(2);
			removeLevel(3);
		} else if (currentLevel == 2) {
			removeLevel(1);
			removeLevel(3);
		} else if (currentLevel == 3) {
			removeLevel(1);
			removeLevel(2);
		}
		// years is rebuilt from the first entry's start year and the last entry's end year only.
		years = 0;
		for (int i = 0; i < result.size(); i++) {
			ChronologyData data = result.get(i);
			SubView subView = subs.get(data.dynasty.id);
			if (subView == null) {
				subView = new SubView(getActivity(), data, scale, centercontent);
				subs.put(data.dynasty.id, subView);
				subView.setAuthorClick(new SubView.SubClick() {
					@Override
					public void click(ChronologyData.Author author) {
						if (SCConfig.isTablet()) {
							AuthorPageFragment f = AuthorPageFragment.newInstance(author.name,
									item, author.id);

							openFragmentAlpha(f);
						} else {
							AuthorPageFragment4Phone f = AuthorPageFragment4Phone.newInstance(
									author.name, item, author.id);
							openFragment(f);
						}
					}

					@Override
					public void click(ChronologyData.Dynasty dynasty) {
						IntroPageFragment4Phone fragment = IntroPageFragment4Phone.newInstance(
								dynasty.id, dynasty.name, item);
						if (SCConfig.isTablet())
							popOpenFragment(IntroPageFragment.newInstance(dynasty.id, dynasty.name,
									item));
						else
							openFragment(fragment);

					}

					@Override
					public void click(base_goods goods) {
						Bundle bundle = new Bundle();
						ArrayList<base_goods> base_goods = new ArrayList<base_goods>();
						base_goods.add(goods);
						bundle.putSerializable("TRAN", base_goods);
						bundle.putInt("POSITION", 0);
						bundle.putSerializable("ITEM", item);
						BasePageFragment fragment = new PicFragment();
						fragment.setArguments(bundle);
						openFragment(fragment);
					}
				});
			}
			subView.setData(data);
			if (i == 0) {
				years = data.dynasty.startyear;
			}
			// The end year is floored at 0 by the max with last; a first start of -221 and a last
			// end of 1911 give 2132 years.
			if (i == result.size() - 1) {
				int last = 0;
				int lastyear = Math.max(last, data.dynasty.endyear);
				years = lastyear - years;
			}

			// Only a view not yet attached is staggered. For each known view with startY at or
			// below 0 that overlaps in time, start offsets built from half of sub_title_layout_h
			// go to the new view alone or to the pair; the dynasty named 西夏 always takes the first
			// branch.
			if (content.indexOfChild(subView.getView()) < 0) {
				for (SubView sb : subs.values()) {
					if (sb.startY <= 0 && subView.compareTime(sb.getData())) {
						int h = getResources().getDimensionPixelSize(R.dimen.sub_title_layout_h) / 2;
						if ("西夏".equals(subView.getData().dynasty.name)) {
							subView.setStartY(0, h);
						} else if (sb.getStartY() > 0) {
							subView.setStartY(0, h);
						} else {
							subView.setStartY(h, h);
							sb.setStartY(0, h);
						}
					}
				}
				content.addView(subView.getView());
			}
			subView.loadChild(getActivity(), centercontent);
			subView.getView().setVisibility(View.VISIBLE);
		}

		if (currentLevel == 1) {
			num_w = 600;
		} else if (currentLevel == 2) {
			num_w = 300;
		} else if (currentLevel == 3) {
			num_w = 100;
		}
		num.removeAllViews();
		// One label per num_w years, stopping once fewer than num_w years remain: 2132 years at
		// 600 gives labels at 0, 600 and 1200.
		for (int i = 0; i < years; i += num_w) {
			if (years - i < num_w) {
				break;
			}
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setTextAppearance(getActivity(), R.style.num_txt_style);
			textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.num_shape), null, null);
			LinearLayout.LayoutParams pcenter = new LinearLayout.LayoutParams((int) (num_w * scale),
					LinearLayout.LayoutParams.MATCH_PARENT);
			if (i == 0)
				pcenter.setMargins((int) (100 - (num_w / 2) * scale), 0, 0, 0);
			// Labels show real years by subtracting offset; with offset 221 they read -221, 379
			// and 979.
			textView.setText((i - SubView.offset) + "");
			num.addView(textView, pcenter);
		}

		// Width is recomputed here because years changes with each loaded result.
		content.getLayoutParams().width = (int) (years * scale) + 250;
		centercontent.getLayoutParams().width = content.getLayoutParams().width;
		scrollview.requestLayout();
	}

	@Override
	protected void title_left_click() {
		onBack();
	}

	@Override
	protected void title_right_click() {
		Bundle bundle = new Bundle();
		// Passes the current item to the about dialog under CHRONOLOGYID.
		bundle.putSerializable(CHRONOLOGYID, item);
		ChronologyAboutDialogFragment fragment = new ChronologyAboutDialogFragment();
		fragment.setArguments(bundle);
		openFragment(fragment);
	}
}

/*
 * Shows a horizontally zoomable timeline for the chronology item passed in the arguments under
 * "select". When the view is created, it refreshes seven tables through UpdateLounger and counts
 * the responses. Once all have answered, it loads the data for the current level. Pinch gestures
 * stretch the content live, and on release the scale is clamped, mapped to level 1–3 and applied
 * to both layouts, reloading data if the level changed. createView fills d_content with dynasty
 * blocks and bottom year ticks, and a_content with author and goods labels whose clicks open
 * detail fragments, which differ between tablet and phone.
 */
package com.evderen.shucheng.chronology;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.table.base_authors;
import com.evderen.shucheng.table.base_dynasty;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.table.base_thoery;
import com.evderen.shucheng.table.chronology_authors_compostion;
import com.evderen.shucheng.table.chronology_dynasty_compostion;
import com.evderen.shucheng.table.chronology_theory_compostion;
import com.evderen.shucheng.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ChronologyFragment extends BasePageFragment {

	/**
	 * scale is the year-to-pixel ratio given to both layouts and is clamped to 2..5 when a pinch
	 * ends; tempScale is the stretch factor of the current pinch only.
	 */
	float scale = 2, tempScale = 1;
	private ChronologyLayout a_content, d_content;
	private View scale_content;
	private ChrnonlogyItem item;
	/**
	 * Detail level 1–3, derived from scale; loadLevelsData compares against it to drop results for
	 * a level that is no longer shown.
	 */
	private int currentLevel = 1;
	/**
	 * Spacing in years between bottom year ticks, chosen per level in createView.
	 */
	int num_w = 600;

	public static final String CHRONOLOGYID = "chronologyid";
	public static final String DYNASTY = "dynasty";
	public static final String AUTHORID = "authorid";
	public static final String NAME = "name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of the fragment reads item.id and item.name, so this argument must be present.
		item = (ChrnonlogyItem) getArguments().getSerializable("select");
	}

	/**
	 * Shows the waiting dialog, fetches data for the level in the background, rebuilds both
	 * layouts if the level is still current, then dismisses the dialog. Each call runs on a new
	 * cached thread pool.
	 */
	public void loadLevelsData(int level) {
		AsyncTask<Void, Void, List<ChronologyData>> task = new AsyncTask<Void, Void, List<ChronologyData>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.waiting(getChildFragmentManager());
			}

			protected List<ChronologyData> doInBackground(Void... params) {
				String[] array = { item.id };
				List<ChronologyData> result = ChronologyDataGetter.getData(level, array);
				return result;
			}

			@Override
			protected void onPostExecute(List<ChronologyData> result) {
				super.onPostExecute(result);
				// Example: a pinch to level 2 followed quickly by one to level 3; when the level-2
				// result arrives currentLevel is 3, so it is skipped, but the dialog is still
				// dismissed.
				if (level == currentLevel) {
					createView(result);
				}
				DialogUtil.dismiss(getChildFragmentManager());
			}
		};
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chronologyfragment, container, false);
		scale_content = rootView.findViewById(R.id.scale_content);
		d_content = (ChronologyLayout) rootView.findViewById(R.id.chronology_d_layout);
		a_content = (ChronologyLayout) rootView.findViewById(R.id.chronology_a_layout);
		final HorizontalScrollView chronology_gesture_view = (HorizontalScrollView) rootView
				.findViewById(R.id.chronology_gesture_view);
		// With start -600 the layouts get offsetYear 600, so year -600 sits at the 200 px gutter
		// and year 0 at 600 * ratio + 200.
		a_content.setYears(-600, 3000);
		d_content.setYears(-600, 3000);
		a_content.setoffsetPX(200);
		d_content.setoffsetPX(200);
		final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(),
				new ScaleGestureDetector.OnScaleGestureListener() {

					private float scalecenter;// 缩放中心

					// Mapping examples: scale 1.5 is raised to 2 (level 1), 3.4 gives level 2, and
					// 6.0 is cut to 5 (level 3).
					public void onScaleEnd(ScaleGestureDetector detector) {
						int tempLevel = 0;
						if (scale < 2) {
							scale = 2;
							tempLevel = 1;
						} else if (scale >= 2 && scale < 3) {
							tempLevel = 1;
						} else if (scale >= 3 && scale < 4) {
							tempLevel = 2;
						} else if (scale >= 4 && scale < 5) {
							tempLevel = 3;
						} else if (scale >= 5) {
							scale = 5;
							tempLevel = 3;
						}

						// The live stretch is undone here because the zoom is now applied by
						// re-placing children with the new ratio; keeping both would scale twice.
						scale_content.setScaleX(1);
						a_content.setRatio2px(scale);
						d_content.setRatio2px(scale);
						if (tempLevel != currentLevel) {
							currentLevel = tempLevel;
							loadLevelsData(currentLevel);
						}
						// Keeps the pinch focus roughly in place: with tempScale 1.5 and focus x
						// 400, the view scrolls 200 px right.
						chronology_gesture_view.scrollBy((int) ((tempScale - 1) * scalecenter), 0);
					}

					public boolean onScaleBegin(ScaleGestureDetector detector) {
						// Reset so tempScale measures only this gesture, while scale keeps
						// accumulating across gestures.
						tempScale = 1;
						scalecenter = detector.getFocusX();
						return true;
					}

					public boolean onScale(ScaleGestureDetector detector) {
						scale *= detector.getScaleFactor();
						tempScale *= detector.getScaleFactor();
						scale_content.setScaleX(tempScale);
						return true;
					}
				});
		chronology_gesture_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Consuming only multi-touch events keeps a pinch from also scrolling, while
				// one-finger drags reach the scroll view as normal.
				return event.getPointerCount() >= 2;
			}
		});

		return rootView;
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		setTitle(item.name);
		if (!getActivity().isFinishing()) {
			DialogUtil.waiting(getChildFragmentManager());
		}
		if (item != null) {
			String id = item.id;
			// One listener is shared by all seven updates; its counter is compared with
			// clazz.length.
			final Class<?> clazz[] = new Class[] { base_dynasty.class, base_thoery.class, base_authors.class,
					base_goods.class, chronology_dynasty_compostion.class, chronology_theory_compostion.class,
					chronology_authors_compostion.class };

			Lounger.LoungerListener<Boolean> overListener = new Lounger.LoungerListener<Boolean>() {
				// Counts responses from every update call; the Boolean value itself is not
				// checked.
				int i = 0;

				@Override
				public void onResponse(Boolean arg) {
					i++;
					// Data loading starts only after the last response, and only if the activity
					// still exists and is not finishing.
					if (i == clazz.length && getActivity() != null && !getActivity().isFinishing()) {
						DialogUtil.dismiss(getChildFragmentManager());
						loadLevelsData(currentLevel);
					}
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					Toaster.show(msg);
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

	/**
	 * True when both share a level, have different dynasty ids, and data's start lies inside tar
	 * by more than 50 years or its end does. Example: tar 100..300 with data start 200 gives -100
	 * < -50, so true; start 260 gives -40, so false.
	 */
	public boolean compareTime(final ChronologyData data, ChronologyData tar) {
		if (data == null || data.level != tar.level || data.dynasty.id.equals(tar.dynasty.id)) {
			return false;
		}
		if (data.dynasty.startyear < tar.dynasty.endyear && data.dynasty.startyear > tar.dynasty.startyear) {
			return data.dynasty.startyear - tar.dynasty.endyear < -50 ? true : false;
		} else if (data.dynasty.endyear < tar.dynasty.endyear && data.dynasty.endyear > tar.dynasty.startyear) {
			return data.dynasty.endyear - tar.dynasty.startyear > 50 ? true : false;
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	protected void createView(List<ChronologyData> result) {
		a_content.removeAllViews();
		d_content.removeAllViews();
		a_content.setRatio2px(scale);
		d_content.setRatio2px(scale);
		for (int i = 0; i < result.size(); i++) {
			final ChronologyData data = result.get(i);
			C_Layout layout = new C_Layout(getActivity());
			C_Layout.ShowMode mode = C_Layout.ShowMode.all;
			// Only at level 3 do six specific dynasty names get a non-default show mode; every
			// other dynasty uses all.
			if (currentLevel == 3) {
				if ("五代".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.padding_top;
				} else if ("辽".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.margin_bottom;
				} else if ("北宋".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.margim_top;
				} else if ("金".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.margin_bottom;
				} else if ("南宋".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.margim_top;
				} else if ("西夏".equals(data.dynasty.name)) {
					mode = C_Layout.ShowMode.margin_bottom;
				}
			}

			layout.setDynasty(data.dynasty, currentLevel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(data.dynasty);
				}
			}, mode);
			d_content.addView(layout);
			// Y starts at 0 or 30 by index parity so neighbouring columns are staggered, and each
			// label moves 60 down. Example: i = 1 with two authors and one goods gives Y 90, 150,
			// 210.
			int X, Y = i % 2 == 0 ? 0 : 30;
			X = data.dynasty.startyear;
			if (data.authors != null) {
				for (ChronologyData.Author author : data.authors) {
					Y += 60;
					C_Text text = new C_Text(getActivity());
					// X is the dynasty start unless the author has a birth year, and goods reuse
					// the last X reached.
					X = author.birthyear != null ? author.birthyear : X;
					text.setText(author.name);
					// Only left (a year) and top (a pixel offset) set the margins. height() here
					// is -2, which the layout passes on as the height and which equals
					// WRAP_CONTENT.
					text.setPosition(new Rect(X, Y, X - 2, Y - 2));
					text.setTextColor(0xFF000000);
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							click(author);
						}
					});
					a_content.addView(text);
				}
			}

			if (data.goods != null) {
				for (base_goods item : data.goods) {
					Y += 60;
					C_Text text = new C_Text(getActivity());
					text.setText(item.name);
					text.setPosition(new Rect(X, Y, X - 2, Y - 2));
					text.setTextColor(0xFF000000);
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							click(item);
						}
					});
					a_content.addView(text);
				}
			}
		}
		// Level 1 ticks at -600, 0, 600, 1200, 1800; level 3 gives 26 ticks, from -600 to 1900.
		if (currentLevel == 1) {
			num_w = 600;
		} else if (currentLevel == 2) {
			num_w = 300;
		} else if (currentLevel == 3) {
			num_w = 100;
		}
		for (int i = -600; i < 2000; i += num_w) {
			C_Text text = new C_Text(getActivity());
			text.setText(i + "");
			text.setGravity(Gravity.CENTER);
			text.setTextAppearance(getActivity(), R.style.num_txt_style);
			text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.num_shape), null, null);
			// The tick spans 50 years on each side of i, so at ratio 2 it is 200 px wide, centred
			// on the year.
			text.setPosition(new Rect(i - 50, 0, i + 50, getResources().getDimensionPixelSize(R.dimen.chronology_bottom_num_bg)));
			text.setBackgroundColor(0xff000000);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout's TRUE value. addView keeps these params and only fills in size
			// and margins, so the ticks stay pinned to the bottom.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			text.setLayoutParams(lp);
			d_content.addView(text);
		}

	}

	public void click(ChronologyData.Author author) {
		// On tablets detail pages open through openFragmentAlpha, and on phones through
		// openFragment.
		if (SCConfig.isTablet()) {
			AuthorPageFragment f = AuthorPageFragment.newInstance(author.name, item, author.id);
			openFragmentAlpha(f);
		} else {
			AuthorPageFragment4Phone f = AuthorPageFragment4Phone.newInstance(author.name, item, author.id);
			openFragment(f);
		}

	}

	/**
	 * PicFragment receives a one-element list at position 0 together with the chronology item.
	 */
	public void click(base_goods item) {
		Bundle bundle = new Bundle();
		ArrayList<base_goods> base_goods = new ArrayList<base_goods>();
		base_goods.add(item);
		bundle.putSerializable("TRAN", base_goods);
		bundle.putInt("POSITION", 0);
		bundle.putSerializable("ITEM", this.item);
		PicFragment f = new PicFragment();
		f.setArguments(bundle);
		openFragment(f);
	}

	public void click(ChronologyData.Dynasty dynasty) {
		IntroPageFragment4Phone f4p = IntroPageFragment4Phone.newInstance(dynasty.id, dynasty.name, item);
		if (SCConfig.isTablet()) {
			IntroPageFragment f = IntroPageFragment.newInstance(dynasty.id, dynasty.name, item);
			openFragmentAlpha(f);
		} else {
			openFragment(f4p);
		}
	}

	@Override
	protected void title_left_click() {
		onBack();
	}

	@Override
	protected void title_right_click() {
		// The about dialog receives the whole selected chronology item under CHRONOLOGYID.
		Bundle b = new Bundle();
		b.putSerializable(CHRONOLOGYID, this.item);
		ChronologyAboutDialogFragment cadf = new ChronologyAboutDialogFragment();
		cadf.setArguments(b);
		if (SCConfig.isTablet()) {
			openFragmentAlpha(cadf);
		} else {
			openFragment(cadf);
		}
	}
}

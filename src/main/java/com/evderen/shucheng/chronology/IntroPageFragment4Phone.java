/*
 * Shows a dynasty's introduction text, which can be expanded or collapsed, and below it a list of
 * theory entries for one chronology item. Arguments packed by newInstance are read back in
 * onCreate and feed two lookups in ChronologyDataGetter. onCreateView fills the intro and wires
 * the expand toggle. onViewCreated fills the theory list.
 */
package com.evderen.shucheng.chronology;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.ArrayList;

public class IntroPageFragment4Phone extends BasePageFragment {
    private String dynastyid;
    private ChrnonlogyItem chronologyid;
    private String name;


    public IntroPageFragment4Phone() {
    }

    /**
     * Use this factory rather than the empty constructor: onCreate reads these three keys from
     * getArguments(), which is null for a bare instance and would throw. The item travels as a
     * Serializable, so ChrnonlogyItem must be serializable.
     */
    public static IntroPageFragment4Phone newInstance(String dynastyid, String name,
                                                      ChrnonlogyItem chronologyitem) {
        IntroPageFragment4Phone fragment = new IntroPageFragment4Phone();
        Bundle bundle = new Bundle();
        bundle.putString("dynasty", dynastyid);
        bundle.putSerializable("chronologyid", chronologyitem);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onViewCreated, which both use chronologyid.id, so a null
        // item stored in the bundle fails in those methods.
        Bundle bundle = getArguments();
        dynastyid = bundle.getString("dynasty");
        chronologyid = (ChrnonlogyItem) bundle.getSerializable("chronologyid");
        name = bundle.getString("name");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.intropop_4phone, container, false);
        final TextView intro = (TextView) root.findViewById(R.id.intro_pop_intro);
        intro.setText(ChronologyDataGetter.getDynastyInfo(dynastyid, chronologyid.id));
        final ToggleButton ct = (ToggleButton) root.findViewById(R.id.intro_check_tv);

        // Collapsed height is 7 lines on a tablet and 4 on a phone; the same value is reused by
        // the toggle when it collapses the text again.
        final int collapsedLines;
        if (DevicesUtil.isTablet(getActivity())) {
            collapsedLines = 7;
        } else {
            collapsedLines = 4;
        }
        intro.setMaxLines(collapsedLines);
        // The line count is only known once the text has been laid out, so the check waits for the
        // first pre-draw. The listener removes itself so it runs once. Returning false cancels
        // that one frame, so the next draw already reflects the toggle's visibility.
        intro.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        intro.getViewTreeObserver().removeOnPreDrawListener(this);
                        final int currentline = intro.getLineCount();
                        // The toggle appears only when getLineCount reports more lines than the
                        // collapsed limit. For example, 6 lines on a phone (limit 4) show it; 3
                        // lines hide it.
                        if (currentline > collapsedLines) {
                            ct.setVisibility(View.VISIBLE);
                        } else ct.setVisibility(View.GONE);
                        return false;
                    }
                }
        );


        ct.setText("全部");
        // Checked means expanded: Integer.MAX_VALUE removes the line cap, and requestLayout
        // re-measures the TextView at its new height. Unchecking restores the device-specific
        // limit and the original label.
        ct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    intro.setMaxLines(Integer.MAX_VALUE);
                    intro.requestLayout();
                    ct.setText("收起");
                } else {
                    intro.setMaxLines(collapsedLines);
                    intro.requestLayout();
                    ct.setText("全部");
                }
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        setTitle("概况");
        ListView intro_pop_lv = (ListView) root.findViewById(R.id.intro_pop_lv);
        // The theory section is made visible only when this list has entries; with an empty list
        // it keeps whatever visibility the layout gives it and no adapter is set.
        final ArrayList<TheoryItem> theories = ChronologyDataGetter.getTheories(dynastyid, chronologyid.id);
        if (theories.size() > 0) {
            root.findViewById(R.id.intro_pop_theory_ll).setVisibility(View.VISIBLE);
            // getItem and getItemId return placeholders, so callers must read theories directly by
            // position, as getView does.
            intro_pop_lv.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return theories.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final TheoryItem theory = theories.get(position);
                    // Reuses a recycled row when the ListView supplies one; every field is
                    // overwritten below, so no stale content survives reuse.
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.intro_pop_item, null);
                    }
                    ImageView img = (ImageView) convertView.findViewById(R.id.intro_pop_item_img);
                    TextView name = (TextView) convertView.findViewById(R.id.intro_pop_item_name_txt);
                    TextView author = (TextView) convertView.findViewById(R.id.intro_pop_item_author_txt);
                    TextView intro = (TextView) convertView.findViewById(R.id.intro_pop_item_intro_txt);
                    RatingBar bar = (RatingBar) convertView.findViewById(R.id.intro_pop_item_bar);

                    ImageLoadUtil.staticLoad(img, theory.logourl, R.drawable.recommend_book_default_logo_big);
                    name.setText(theory.name);
                    author.setText(theory.author);
                    intro.setText(theory.description);
                    // Level sets both the star count and the rating, so every star shown is
                    // filled: level 3 gives three full stars.
                    bar.setNumStars(theory.level);
                    bar.setRating(theory.level);
                    return convertView;
                }
            });
        }
    }
}

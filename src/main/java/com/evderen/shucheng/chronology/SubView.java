/*
 * Builds one dynasty column on a chronology timeline and lays out its authors and goods as text
 * labels in a shared container. The constructor inflates the column, sizes it as dynasty width
 * times scale and places it at the scaled start year. loadChild adds the labels through addTvs,
 * which stores their unscaled positions in view tags. setScale uses those tags and getX to
 * reposition everything after a zoom. The SubClick listener receives taps on the summary button,
 * the author labels and the goods labels.
 */
package com.evderen.shucheng.chronology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.chronology.ChronologyData.Author;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class SubView {

    /**
     * Pixels per raw timeline unit. It is applied to horizontal positions and widths, but label
     * top margins stay unscaled.
     */
    float scale = 2.0f;
    int startY = 0;
    Random random = new Random();
    ChronologyData data;
    /**
     * Labels created by addTvs for this column. setScale repositions them, and a tap on the column
     * raises them above it.
     */
    ArrayList<TextView> tvs;
    /**
     * Shared by every SubView and added to each start year before scaling, so all columns use one
     * origin. It is read in the constructor, so a later change only shows after setScale.
     */
    public static int offset;

    public ChronologyData getData() {
        return data;
    }

    public void setData(ChronologyData data) {
        this.data = data;
    }

    private static final String TAG = "SubView";

    @SuppressLint("NewApi")
    public SubView(Context c, ChronologyData data, float scale, RelativeLayout centercontent) {
        this.scale = scale;
        this.data = data;
        boolean isPhone = DevicesUtil.isTablet(c) ? false : true;
        int textSize = 13;
        tvs = new ArrayList<TextView>();
        view = View.inflate(c, R.layout.sub, null);
        int color = data.dynasty.getColor();
        view.findViewById(R.id.sub_title_layout).setBackgroundColor(color);
        // Levels 1 and 2 get a fixed translucent grey border; other levels are outlined in the
        // dynasty color.
        view.setBackgroundDrawable(getRandomBg(data.level == 1 || data.level== 2 ? 0x49494949 : color));

        TextView title = (TextView) view.findViewById(R.id.sub_title);
        title.setText(data.dynasty.name);
        if (isPhone) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Width is the dynasty width times scale, and the left margin comes from getX, so the
        // column starts at its scaled start year.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (data.dynasty.getWidth() * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(getX(), 0, 0, 0);
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                view.bringToFront();
                // Raising the column would cover its labels, so they are raised again after it.
                for (View tv : tvs) {
                    tv.bringToFront();
                }
            }
        });
        Button btn = (Button) view.findViewById(R.id.sub_title_btn);

        if (isPhone) {
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        TextView year_txt = (TextView) view.findViewById(R.id.sub_year);
        if (isPhone) {
            year_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        year_txt.setText("（" + data.dynasty.startyear + " 一 " + data.dynasty.endyear + "）");
        // No start year is shown for this dynasty name; a question mark replaces it.
        if ("先秦".equals(data.dynasty.name)) {
            year_txt.setText("（？ 一 " + data.dynasty.endyear + "）");
        }
        if ("五代".equals(data.dynasty.name)) {
            // Pushes this title down by half of the title layout height resource.
            view.findViewById(R.id.sub_title_layout).setPadding(0, c.getResources().getDimensionPixelSize(R.dimen.sub_title_layout_h) / 2, 0, 0);
        }
        // Only level 2 columns show the summary button, which hands the dynasty to subClick. The
        // listener is read at tap time, so one set after construction still applies.
        if (data.level == 2) {
            btn.setVisibility(View.VISIBLE);
            btn.setText("概况");
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClick != null) {
                        subClick.click(data.dynasty);
                    }
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }

    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Edits the existing layout params in place rather than replacing them.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = (int) (data.dynasty.getWidth() * scale);
        params.setMargins(getX(), 0, 0, 0);

        for (View v : tvs) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Tag tag_second holds the unscaled left margin, so rescaling never compounds: raw 779
            // gives 1558 at scale 2 and 1168 at scale 1.5. The top margin from tag_third stays
            // unscaled.
            p.setMargins((int) (((Integer) v.getTag(R.id.tag_second)) * scale), (Integer) v.getTag(R.id.tag_third), 0, 0);
            v.bringToFront();
        }

    }

    public int getX() {
        // Example: startyear -221 with offset 1000 gives raw 779, and scale 2 gives 1558 pixels;
        // the int cast drops any fraction.
        return (int) (getXRaw() * scale);
    }

    public int getXRaw() {
        return data.dynasty.startyear + offset;
    }

    public boolean compareTime(ChronologyData tar) {
        // True only when both columns share a level, have different ids and overlap by more than
        // 50 years at one end. Example: this 200–400 against 100–300 starts inside the other, and
        // 200 - 300 = -100 is below -50, so the result is true. If the start lies inside but the
        // overlap is 50 years or less, the end check is not tried. A null data gives false.
        if (data != null && data.level == tar.level && !data.dynasty.id.equals(tar.dynasty.id)) {
            if (data.dynasty.startyear < tar.dynasty.endyear && data.dynasty.startyear > tar.dynasty.startyear) {
                if (data.dynasty.startyear - tar.dynasty.endyear < -50) {
                    return true;
                }
            } else if (data.dynasty.endyear < tar.dynasty.endyear && data.dynasty.endyear > tar.dynasty.startyear) {
                if (data.dynasty.endyear - tar.dynasty.startyear > 50) {
                    return true;
                }
            } else {
                return false;
            }

        }
        return false;

    }

    private GradientDrawable getRandomBg(int color) {
        // Transparent fill with a 2 pixel border in the given color.
        GradientDrawable drawable = new GradientDrawable();

        drawable.setStroke(2, color);
        drawable.setColor(0);
        return drawable;
    }

    private View view;

    public View getView() {
        return view;
    }

    public void clearSub(RelativeLayout centercontent) {
        // Removes every child of the container, not only this column's labels, and forgets the
        // labels so a later setScale no longer moves them.
        centercontent.removeAllViews();
        if (tvs != null) {
            tvs.clear();
        }

    }

    public void loadChild(Context c, final RelativeLayout centercontent) {

        // Sorts by birth year, earliest first. An author without one sorts before any author with
        // one, and equal authors compare as 0.
        Collections.sort(data.authors, new Comparator<Author>() {

            @Override
            public int compare(Author lhs, Author rhs) {
                if (!lhs.equals(rhs)) {
                    if (lhs.birthyear != null && rhs.birthyear != null) {
                        return lhs.birthyear.compareTo(rhs.birthyear);
                    } else if (lhs.birthyear != null) {
                        return 1;
                    } else if (rhs.birthyear != null) {
                        return -1;
                    }

                }
                return 0;
            }
        });
        // Each label sits 50 pixels below the previous one, so the first is at 60 and the goods
        // continue below the authors.
        int y = 10;
        int last = data.dynasty.startyear;

        for (final Author a : data.authors) {

            if (TextUtils.isEmpty(a.name)) {
                // An unnamed author ends the whole method, so no later authors and no goods are
                // added.
                return;
            }
            y += 50;
            // authors without a birth year are placed at the previous known year
            if (a.birthyear != null) {
                last = a.birthyear;

            }
            // Left is the raw timeline position; addTvs scales it.
            Rect margins = new Rect(offset + last, y, 0, 0);
            String text = a.name;
            int width = data.dynasty.getWidth();
            OnClickListener onclick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (subClick != null) {
                        subClick.click(a);
                    }

                }
            };
            addTvs(c, centercontent, margins, text, width, onclick);
        }

        // Goods sit at the year of the last author with a birth year, or the dynasty start if
        // there was none, and are given width 300.
        for (final base_goods a : data.goods) {
            if (TextUtils.isEmpty(a.name)) {
                // An unnamed goods entry stops the goods loop.
                break;
            }
            y += 50;
            Rect margins = new Rect(offset + last, y, 0, 0);
            String text = a.name;
            int width = 300;
            OnClickListener onclick = new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (subClick != null) {
                        subClick.click(a);
                    }

                }
            };
            addTvs(c, centercontent, margins, text, width, onclick);
        }

    }

    private void addTvs(Context c, final RelativeLayout centercontent, Rect margins, String text, int width, OnClickListener onclick) {
        if (!TextUtils.isEmpty(text)) {

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only the left margin is scaled; the other sides stay in pixels.
            p.setMargins((int) (margins.left * scale), margins.top, margins.right, margins.bottom);
            TextView v = new TextView(c);

            if (!DevicesUtil.isTablet(c)) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }

            v.setSingleLine(true);
            v.setEllipsize(TruncateAt.END);
            v.setText(text);
            v.setTextColor(Color.BLACK);
            v.setPadding(10, 0, 0, 0);
            v.setGravity(Gravity.LEFT);
            v.setOnClickListener(onclick);
            // Raw width, left and top are stored on the view so setScale can recompute its
            // position from the unscaled values.
            v.setTag(R.id.tag_first, width);
            v.setTag(R.id.tag_second, margins.left);
            v.setTag(R.id.tag_third, margins.top);
            tvs.add(v);
            centercontent.addView(v, p);
            v.bringToFront();

        }
    }

    private SubClick subClick;

    public SubClick getAuthorClick() {
        return subClick;
    }

    public void setAuthorClick(SubClick authorClick) {
        this.subClick = authorClick;
    }

    public int getWidth() {
        return data.dynasty.getWidth();
    }

    /**
     * Three overloads: the button passes the dynasty, author labels pass the Author and goods
     * labels pass the goods row.
     */
    public interface SubClick {
        void click(Author a);

        void click(ChronologyData.Dynasty a);

        void click(base_goods a);
    }

    public int getStartY() {
        return startY;
    }

    /**
     * Records the top offset and sets the title bar's top margin and height. The cast requires the
     * title layout's parent to be a LinearLayout.
     */
    public void setStartY(int marTop, int h) {
        startY = marTop;
        View ti = view.findViewById(R.id.sub_title_layout);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ti.getLayoutParams();
        p.setMargins(0, marTop, 0, 0);
        p.height = h;
    }
}

/*
 * Shows a page of round category buttons for chronologies. init shows a waiting dialog and asks
 * UpdateLounger to refresh base_chronology rows, then reads them back through the DAO and passes
 * their names and ids as ViewItems to initOther. initOther picks one of two fixed tables of
 * thirteen ViewItems by orientation, scales that reference canvas into the window, and enables
 * only the buttons that match a fetched row. Tapping an enabled button opens a ChronologyFragment
 * with the chosen item under SELECT. A configuration change runs init again, so the layout follows
 * the new window shape.
 */
package com.evderen.shucheng.chronology;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.table.base_chronology;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChronologyRootFragment extends BasePageFragment {

    private static final String TAG = "ChronologyRootFragment";

    /**
     * Argument key under which intoChronology stores the chosen ViewItem for ChronologyFragment.
     */
    protected static final String SELECT = "select";

    public static ChronologyRootFragment newInstance(){
        ChronologyRootFragment fragment = new ChronologyRootFragment();
        return  fragment;
    }

    /**
     * Set once onSaveInstanceState has run, and init reads it to skip showing the waiting dialog
     * after the state has been saved. onCreate resets it, so a new instance starts clear.
     */
    boolean onSaveInstanceState = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSaveInstanceState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.chronologyroot, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.onSaveInstanceState = true;
    }

    private void init(final View view) {
        TextView title = (TextView) view.findViewById(R.id.chronology_root_title_txt);
        if (DevicesUtil.isTablet(getActivity())) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        } else {
            // The single-argument setTextSize also uses sp, so phones get 15sp and tablets get
            // 21sp.
            title.setTextSize(15);
        }
        if (!getActivity().isFinishing() && !onSaveInstanceState)
            DialogUtil.waiting(getChildFragmentManager());

        // The listener runs after the refresh and reads rows from the local database, not from the
        // response, so the Boolean value is not used.
        UpdateLounger.updateChronology(base_chronology.class, null, new Lounger.LoungerListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // A page left meanwhile has no child manager or views to fill.
                if (getActivity() == null) {
                    return;
                }
                DialogUtil.dismiss(getChildFragmentManager());
                // Stays null when the query throws. In that case initOther is not called and the
                // content area keeps what it showed before.
                List<base_chronology> list = null;
                try {
                    list = DBHelper.getInstance().getDao(base_chronology.class).queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                final ArrayList<ViewItem> arrayList = new ArrayList<>();
                if(list != null){
                    for (base_chronology bc : list) {
                        ViewItem item = new ViewItem();
                        item.name = bc.name;
                        item.id = bc.id;
                        arrayList.add(item);
                    }
                    initOther(view, arrayList);
                }
            }
            // The dismiss is guarded because the page may be detached by the time the error
            // arrives. The toast is shown either way.
            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
                if (getActivity() != null) {
                    DialogUtil.dismiss(getChildFragmentManager());
                }
            }
        });
    }

    @Override
    protected void title_left_click() {

    }

    @Override
    protected void title_right_click() {

    }

    /**
     * Passes the tapped item to the new page through its arguments, which requires ViewItem to be
     * Serializable for putSerializable.
     */
    private void intoChronology(ViewItem item) {
        BasePageFragment f = new ChronologyFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(SELECT, item);
        f.setArguments(bundle);
        openFragment(f);
    }

    /**
     * Rebuilds from scratch, including a new fetch and waiting dialog. initOther clears the
     * content first, so buttons are not stacked twice.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init(getView());
    }

    /**
     * Positions and widths in the tables are reference-canvas pixels, with each Po marking a
     * circle centre. p receives the window size in pixels, and p1 is the reference canvas for the
     * current orientation.
     */
    @SuppressLint("NewApi")
    protected ArrayList<ViewItem> initOther(View v, List<ViewItem> exist) {
        ArrayList<ViewItem> list = new ArrayList<ViewItem>();
        Point p = new Point();
        Point p1 = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        // The window counts as landscape only when its width exceeds its height, so a square
        // window takes the portrait table.
        if(p.x > p.y){//宽屏
            p1 = new Point(1024,768);

            list.add(new ViewItem("当代\n艺术" , "当代艺术年表", new Po(205, 114), 58 , Color.rgb(50, 126, 220)));
            list.add(new ViewItem("建筑"  , "建筑年表" ,  new Po(392, 130), 56 , Color.rgb(10, 185, 231)));
            list.add(new ViewItem("壁画"  , "壁画年表"  , new Po(277, 297), 90 , Color.rgb(10, 187, 198)));
            list.add(new ViewItem("民间\n美术"  , "民间美术年表" , new Po(430, 488), 35 , Color.rgb(141, 68, 173)));
            list.add(new ViewItem("设计"  , "设计年表"  , new Po(858, 112), 35 , Color.rgb(150, 110, 216)));
            list.add(new ViewItem("雕塑"  , "雕塑年表"  , new Po(142, 390), 45 , Color.rgb(251, 132, 169)));
            list.add(new ViewItem("油画"  , "油画年表"  , new Po(668, 120), 87 , Color.rgb(237, 217, 0)));
            list.add(new ViewItem("篆刻"  , "篆刻年表"  , new Po(277, 482), 70 , Color.rgb(255, 150, 0)));
            list.add(new ViewItem("书法" , "书法年表"  , new Po(514, 310), 127 , Color.rgb(232, 76, 61)));
            list.add(new ViewItem("摄影" , "摄影年表"  , new Po(893, 434), 30 , Color.rgb(122, 220, 177)));
            list.add(new ViewItem("工艺\n美术" , "工艺美术年表" , new Po(796, 266), 55 , Color.rgb(241, 76, 107)));
            list.add(new ViewItem("国画" , "国画年表"  , new Po(714, 454), 93 , Color.rgb(39, 174, 97)));
            list.add(new ViewItem("版画" , "版画年表"  , new Po(556, 558), 50 , Color.rgb(50, 126, 220)));
        } else {
            p1 = new Point(550,980);
            list.add(new ViewItem("当代\n艺术" , "当代艺术年表"  , new Po(81, 156), 55 , Color.rgb(50, 126, 220)));
            list.add(new ViewItem("建筑" , "建筑年表" ,  new Po(210, 137), 56 , Color.rgb(10, 185, 231)));
            list.add(new ViewItem("壁画" , "壁画年表"  , new Po(86, 310), 87 , Color.rgb(10, 187, 198)));
            list.add(new ViewItem("篆刻" , "篆刻年表"  , new Po(310, 515), 45 , Color.rgb(141, 68, 173)));
            list.add(new ViewItem("设计" , "设计年表"  , new Po(500, 118), 45 , Color.rgb(150, 110, 216)));
            list.add(new ViewItem("雕塑" , "雕塑年表"  , new Po(89, 455), 45 , Color.rgb(251, 132, 169)));
            list.add(new ViewItem("油画" , "油画年表"  , new Po(360, 118), 87 , Color.rgb(237, 217, 0)));
            list.add(new ViewItem("民间\n美术" , "民间美术年表"  , new Po(168, 561), 70 , Color.rgb(255, 150, 0)));
            list.add(new ViewItem("书法" , "书法年表"  , new Po(297, 345), 110 , Color.rgb(232, 76, 61)));
            list.add(new ViewItem("摄影" , "摄影年表"  , new Po(470, 370), 45 , Color.rgb(122, 220, 177)));
            list.add(new ViewItem("工艺\n美术" , "工艺美术年表"  , new Po(460, 228), 55 , Color.rgb(241, 76, 107)));
            list.add(new ViewItem("国画" , "国画年表"  , new Po(455, 535), 93 , Color.rgb(39, 174, 97)));
            list.add(new ViewItem("版画" , "版画年表"  , new Po(306, 630), 50 , Color.rgb(50, 126, 220)));
        }

        RelativeLayout content = (RelativeLayout) v.findViewById(R.id.chronology_root_content);
        content.removeAllViews();
        for(final ViewItem item : list) {
            // Fits the reference canvas into the window while keeping its aspect ratio, then
            // centres it along the axis with spare room. For example, a 1920x1080 window against
            // 1024x768 gives s=1.875 and h=1.40625. That makes scale=1.40625,
            // offsetX=(1920-1440)/2=240 and offsetY=0.
            float s = (float) p.x / p1.x;
            float h = (float) p.y / p1.y;
            float scale = Math.min(s, h);
            int offsetX = 0;
            int offsetY = 0;
            if(s > h) {
                offsetX = (int) ((p.x - p1.x * scale)/2);
            } else {
                offsetY = (int) ((p.y - p1.y * scale)/2);
            }

            item.resize(scale, offsetX, offsetY);
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(item.width, item.width);// 填充到button
            // The margins set the top-left corner to the position minus half the width, so the
            // position ends up as the button's centre.
            p2.setMargins(item.position.x - item.width/2, item.position.y - item.width/2, 0, 0);

            Button box = new Button(getActivity());

            int size = 15;
            if (DevicesUtil.isTablet(getActivity())) {
                size = 20;
            }

            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            box.setTextColor(Color.WHITE);
            box.setText(item.showName);
            // Matching uses ViewItem's equals against the fetched rows. A match copies that row's
            // id, so the opened page receives the database id.
            int index = exist.indexOf(item);
            if(index >= 0) {
                item.id = exist.get(index).id;
                box.setClickable(true);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intoChronology(item);
                    }
                });
            } else {
                // Color.rgb gives alpha 0xFF, so adding 0x30 to the top byte wraps it to 0x2F and
                // the circle is drawn mostly transparent.
                box.setClickable(false);
                // categories without data get a shifted alpha channel
                item.color += 0x30 << 24;
            }

            box.setBackgroundDrawable(getRandomCbBG(item.color, item.width/2));

            content.addView(box, p2);
        }
        return list;
    }

    /**
     * Builds an oval background in the caller's colour with a separate pressed variant. The colour
     * is passed in, not chosen at random.
     */
    public StateListDrawable getRandomCbBG(int color, int w) {
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable drawable_p = new GradientDrawable();
        drawable_p.setBounds(w, w, w, w);
        drawable_p.setShape(GradientDrawable.OVAL);
        // Adding 0xDD000000 changes only the alpha byte, which wraps past 0xFF. An opaque 0xFF
        // becomes 0xDC and a faded 0x2F becomes 0x0C, while the RGB bytes stay the same.
        drawable_p.setColor(0xDD000000 + color);

        GradientDrawable drawable_n = new GradientDrawable();
        drawable_n.setShape(GradientDrawable.OVAL);
        drawable_n.setColor(color);
        drawable_n.setBounds(w, w, w, w);

        // StateListDrawable uses the first entry that matches. Pressed therefore wins over
        // enabled, and the empty set gives disabled and any other state the pressed look.
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable_p);
        drawable.addState(new int[]{android.R.attr.state_enabled}, drawable_n);
        drawable.addState(new int[]{}, drawable_p);

        drawable_p.setBounds(w, w, w, w);

        return drawable;
    }
}

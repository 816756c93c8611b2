/*
 * Shows one titled grid of books of a given type, sized so that only as many books as fit the
 * screen width are shown. newInstance puts type, title, title image and tag into the arguments,
 * and onCreateView reads them back. onViewCreated builds an empty adapter through initView(2),
 * then fetches books through Lounger and passes them to setData. setData trims the list to columns
 * × rows and keeps the full list in mBooks, so onConfigurationChanged and setAdapter can trim it
 * again for a new width. The tag decides whether the title takes focus and which page the "all"
 * button opens. Tapping a book opens its detail page.
 */
package com.evderen.shucheng.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.BookSpecialAdapter;
import com.evderen.shucheng.custom.widget.NoScrollGridView;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a child fragment by pages such as BargainPriceFragment, which call refreshUI and
 * onConfigurationChanged on it.
 */
public class BookSpecialViewFragment extends SliceFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    protected static final String TAG = "BookSpecialView";

    /**每列宽度*/
    protected static final int GRIDCOLUMNWIDTH = 160;

    /**
     * Inflated once and kept across view recreations. onCreateView detaches it from any old parent
     * before returning it.
     */
    private ViewGroup parentViewGroup;

    private String type;
    private String title;
    private int titleImgId;
    /**
     * When passed as the title image id, initView hides the whole title row.
     */
    public static final int NO_TITLE_ID = -1; //没有背景(图片)
    /**
     * Read from the "fragmentTag" argument. Values 0 and 2 give the title focus, 3 opens the
     * free-zone list, and anything else is passed to MoreBookFragment.
     */
    private int Tag;
    private ImageView titleImgV;
    private ImageView allBookImgV;
    private NoScrollGridView mGridView;
    private RelativeLayout titleRow;
    private LinearLayout bodyLinearLayout;

    protected BookSpecialAdapter mAdapter;
    protected List<Json_SimpleBook> mBooks;
    /**
     * Set by initView and setData. It is used only on tablets when the count is recomputed after a
     * configuration change.
     */
    protected int rowNum;

    /**
     * All four values are stored as arguments, so onCreateView reads them back each time the view
     * is built.
     */
    public static BookSpecialViewFragment newInstance(Activity mActivity, String mtype, String mtitle,
                                                      int mtitleImgId,int mtag) {
        BookSpecialViewFragment bookSpecialView = new BookSpecialViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", mtype);
        bundle.putString("title", mtitle);
        bundle.putInt("titleImgId", mtitleImgId);
        bundle.putInt("fragmentTag", mtag);
        bookSpecialView.setArguments(bundle);
        return bookSpecialView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle b = getArguments();
        if (b != null) {
            type = b.getString("type");
            title = b.getString("title");
            titleImgId = b.getInt("titleImgId");
            Tag = b.getInt("fragmentTag");
        }
        // Inflates only the first time: the tablet layout on tablets, the phone layout otherwise.
        // Later calls reuse the cached views.
        if (parentViewGroup == null) {
            if (DevicesUtil.isTablet(this.getActivity())) {
                parentViewGroup = (ViewGroup) inflater.inflate(R.layout.view_book_special, null);
            }else{
                parentViewGroup = (ViewGroup) inflater.inflate(R.layout.phone_view_book_special, null);
            }

            findViewById(parentViewGroup);
        }
        // A view that still has a parent can't be added to a new one, so the cached root is
        // detached from its previous parent.
        ViewGroup parent = (ViewGroup) parentViewGroup.getParent();
        if (parent != null) {
            parent.removeView(parentViewGroup);
        }

        // Tablets get side margins that match the current orientation at creation time. Later
        // rotations go through setBodyLayoutParams.
        if (DevicesUtil.isTablet(this.getActivity())) {
            initBodyLayoutParams();
        }

        return parentViewGroup;
    }


    /**
     * Sets up listeners and title state, and creates an empty adapter sized for the screen. The
     * books arrive later through setData.
     */
    public void initView(int rowNum) {
        this.rowNum = rowNum;
        titleImgV.setBackgroundResource(titleImgId);
        allBookImgV.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

        // The background is still set before this check. Only the row's visibility depends on
        // NO_TITLE_ID.
        if (titleImgId == NO_TITLE_ID) {
            titleRow.setVisibility(View.GONE);
        } else {
            titleRow.setVisibility(View.VISIBLE);
        }
        // Only tags 0 and 2 make the title image focusable and request focus for it.
        if(Tag == 0 || Tag == 2){
            titleImgV.setFocusable(true);
            titleImgV.setFocusableInTouchMode(true);
            titleImgV.requestFocus();
        }
        int screenWidth = SCConfig.getScreenWidth();
        int GridColumnWidth = 100 ;
        if (DevicesUtil.isTablet(this.getActivity())) {
            GridColumnWidth = GRIDCOLUMNWIDTH; //平板上的宽度
        }
        int columnWidth = SCConfig.dip2px(GridColumnWidth);
        // Integer division counts the whole columns that fit. For example, 1080 px width / 320 px
        // column = 3 columns, × rowNum 2 = 6 items. Unlike setData, this count uses the full width
        // with no landscape edge.
        int count = (screenWidth / columnWidth) * rowNum;
        mAdapter = new BookSpecialAdapter(getActivity(), new ArrayList<Json_SimpleBook>(), count);
        mGridView.setAdapter(mAdapter);
    }

    private void findViewById(ViewGroup vg) {
        if (vg != null) {
            titleImgV = (ImageView) vg.findViewById(R.id.book_special_title);
            allBookImgV = (ImageView) vg.findViewById(R.id.book_special_all);
            mGridView = (NoScrollGridView) vg.findViewById(R.id.book_special_grid);
            titleRow = (RelativeLayout) vg.findViewById(R.id.book_special_title_row);
            bodyLinearLayout = (LinearLayout) vg.findViewById(R.id.body_LL);
        }
    }
    //设置标题的可见性
    public void setTitleVisibility(int visibility){
        titleRow.setVisibility(visibility);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(2);
        // Fetches books of this fragment's type with the arguments "1" and "20". The reply is laid
        // out with two rows.
        Lounger.getBooksBySpecialTypes(getActivity(), type, "1", "20", new Lounger.LoungerListener<Result_SimpleBook>() {
            @Override
            public void onResponse(Result_SimpleBook response) {
                // A reply without success or without data leaves the grid empty. A network error
                // shows the error text as a toast.
                if (response.isSuccessAndHasData()) {
                    setData(response.datas, 2);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
            }
        }, Result_SimpleBook.class);
    }
    /**
     * Keeps the full list in mBooks and only adds a trimmed view of it to the adapter. Nothing is
     * added if initView has not yet created the adapter.
     */
    public void setData(List<Json_SimpleBook> books, int rowNum) {
        this.rowNum = rowNum;
        mBooks = books;
        if (mAdapter != null) {
            int edge = 0;
            // The 36-dp edge applies only on tablets in landscape, matching the side margins set
            // in initBodyLayoutParams and setBodyLayoutParams.
            if (DevicesUtil.isTablet(getActivity()) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                edge = 36;
            }
            // Both margins are removed before the columns are counted. For example, 1280 px − 2 ×
            // 72 px = 1136 px; with 320 px columns that gives 3 columns.
            int screenWidth = SCConfig.getScreenWidth() - SCConfig.dip2px(edge) * 2;
            int GridColumnWidth = 100;
            // Phones always use 3 rows whatever rowNum is. Tablets use the rowNum passed in.
            int rowCount = 3;
            if (DevicesUtil.isTablet(getActivity())) {
                GridColumnWidth = GRIDCOLUMNWIDTH;
                rowCount = rowNum;
            }

            int columnWidth = SCConfig.dip2px(GridColumnWidth);
            int count = (screenWidth / columnWidth) * rowCount;
            // Caps the shown books at count. With 20 books and a count of 6, only the first 6
            // reach the adapter.
            List<Json_SimpleBook> list = books.size() > count ? books.subList(0, count) : books;


            mAdapter.addBooks(list);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Empties the adapter first so the list can be refilled up to the new count, using the
        // stored mBooks.
        mAdapter.clear();
        if (DevicesUtil.isTablet(getActivity())) {
            setBodyLayoutParams(newConfig);
        }
        // Reads the orientation from newConfig rather than the resources, so the edge matches the
        // configuration being applied.
        int edge = 0;
        if (DevicesUtil.isTablet(getActivity()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            edge = 36;
        }
        int screenWidth = SCConfig.getScreenWidth() - SCConfig.dip2px(edge) * 2;
        int GridColumnWidth = 100;
        int rowCount = 3;
        if (DevicesUtil.isTablet(getActivity())) {
            GridColumnWidth = GRIDCOLUMNWIDTH;
            rowCount = rowNum;
        }

        int columnWidth = SCConfig.dip2px(GridColumnWidth);
        int count = (screenWidth / columnWidth) * rowCount;
        mAdapter.setCount(count);
        // Refills from the list kept by setData. Nothing is added if no books have arrived yet.
        if (mBooks != null && mBooks.size() > 0) {
            if (mBooks.size() > count) {
                mAdapter.addBooks(mBooks.subList(0, count));
            } else {
                mAdapter.addBooks(mBooks);
            }
        }
    }

    /**
     * Landscape gets 36-dp side margins and portrait gets 1-dp margins. Any other orientation
     * leaves the margins as they were.
     */
    private void setBodyLayoutParams(Configuration newConfig) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bodyLinearLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = SCConfig.dip2px(36);
            params.rightMargin = SCConfig.dip2px(36);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.leftMargin = SCConfig.dip2px(1);
            params.rightMargin = SCConfig.dip2px(1);
        }
        bodyLinearLayout.setLayoutParams(params);
    }

    /**
     * Same margin rule as setBodyLayoutParams, but reads the current orientation from the
     * activity's resources at view creation.
     */
    private void initBodyLayoutParams() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bodyLinearLayout.getLayoutParams();
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = SCConfig.dip2px(36);
            params.rightMargin = SCConfig.dip2px(36);
        }
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.leftMargin = SCConfig.dip2px(1);
            params.rightMargin = SCConfig.dip2px(1);
        }
        bodyLinearLayout.setLayoutParams(params);
    }

    /**
     * Returns false and leaves the adapter unchanged when no books are stored. Otherwise it
     * refills the adapter using the full screen width with no edge, 3 rows on phones and a fixed 2
     * rows on tablets, and returns true.
     */
    public boolean setAdapter() {
        boolean result = false;
        if (mBooks != null && mBooks.size() > 0) {
            mAdapter.clear();
            int screenWidth = SCConfig.getScreenWidth();
            int GridColumnWidth = 100;
            int rowCount = 3;
            if (DevicesUtil.isTablet(getActivity())) {
                GridColumnWidth = GRIDCOLUMNWIDTH;
                rowCount = 2;
            }

            int columnWidth = SCConfig.dip2px(GridColumnWidth);
            int count = (screenWidth / columnWidth) * rowCount;
            mAdapter.setCount(count);
            if (mBooks != null && mBooks.size() > 0) {
                if (mBooks.size() > count) {
                    mAdapter.addBooks(mBooks.subList(0, count));
                } else {
                    mAdapter.addBooks(mBooks);
                }
            }
            // Asks the grid to redraw after its adapter contents were replaced.
            mGridView.invalidate();
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Tag 3 opens the free-zone list. Every other tag opens MoreBookFragment with that tag.
        switch (Tag){
            case 3:
                FreeZoneMoreBookFragment freeZoneFragment = FreeZoneMoreBookFragment.newInstance();
                openFragment(freeZoneFragment);
                break;
            default:
                MoreBookFragment newFragment = MoreBookFragment.newInstance(Tag);
                openFragment(newFragment);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail page only when the adapter returns a book for the tapped position.
        Json_SimpleBook b = mAdapter.getItem(position);
        if (b != null) {
            BasePageFragment fragment = BookDetailFragment.newInstance(b);
            openFragment(fragment);
        }
    }

    /**
     * Redraws the current items without fetching again. It does nothing before initView has
     * created the adapter.
     */
    public void refreshUI() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}

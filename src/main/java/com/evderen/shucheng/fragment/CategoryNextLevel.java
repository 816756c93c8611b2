/*
 * Displays one level of book categories: a header of round bubbles, one per subcategory, above a
 * paged pull-to-refresh list of that category's books. onViewCreated starts two requests.
 * getHeadData fetches subcategory counts, sorts them, sizes the bubbles through autoBubbleToScreen
 * and judgeRankWay, and places them at random spots through getHeadView and initHeadView. loadData
 * fetches book pages through getNextHotSellTask into setRefreshData. Tapping a bubble opens
 * another instance of this class for that subcategory, handing title, id, colour, count and type
 * over in its argument bundle; the tab (mtemp), the type (bookType, eType) and page are shared
 * state that every reload reads, and a type change also refreshes the bubble counts through
 * getHeadData2.
 */
package com.evderen.shucheng.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.CategoryAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Coordinate;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_NextLevelCategory;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.CategoryUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.view.CircleShape;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The fragment itself is the click listener for the header's tab and type controls and the item
 * listener for the book rows, while every bubble gets its own anonymous listener.
 */
public class CategoryNextLevel extends BasePageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CategoryNextLevel";

    /**
     * Argument key for the page title: the bubble click handlers write it under this key and
     * onCreate reads it back, so both sides must use the same constant.
     */
    private static final String TRANSFER_TITLE = "transfer_title";
    /** Draws of a bubble's position before it keeps the last one, overlapping another. */
    private static final int MAX_PLACE_TRIES = 1000;

    private Bundle bundle;

    /**
     * Side of the bubble grid, set by judgeRankWay from the square root of the category count and
     * capped at 3 on phones; the radii in autoBubbleToScreen divide the header width by it.
     */
    private int part;
    /**
     * Item count per subcategory, sorted descending by initHeadView, so index 0 holds the largest
     * count and gets the largest bubble; sort and sort_id are swapped alongside so the three
     * arrays stay aligned.
     */
    private int[] number;
    private String[] sort;

    private CircleShape cs;
    private ListView pre_series_list;
    private CategoryAdapter categoryAdapter;

    /**
     * Count shown on the lone bubble when the server reports no subcategories; it comes from the
     * parent's "third_number" argument.
     */
    private int single_number;
    /**
     * 1-based page of the book list: pull-up increments it, a failed later page decrements it
     * back, and every tab or type change resets it to 1 so setRefreshData replaces rather than
     * appends.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView;
    private CategoryDetailFragment.TabAdapter tabAdapter;
    protected Handler mHandler = new Handler();

    private Button hotSell;
    private Button newPutaway;
    private LinearLayout type_select_ll;
    private TextView book_type_select;

    private String title_name;
    /**
     * Selected book type; getNextHotSellTask maps it to the eType code for the list request, while
     * the count requests use eType directly.
     */
    private Json_SimpleBook.DataTypes bookType = Json_SimpleBook.DataTypes.全部;
    private Button button[];
    private LinearLayout lt[];
    private LinearLayout.LayoutParams ll;
    private RelativeLayout.LayoutParams lp;
    private ShapeDrawable mShapeDrawable;
    private DisplayMetrics DM;
    /**
     * Scratch copy of the counts in server order, re-sorted by getHeadData2 to line its fresh
     * counts up with the sorted arrays.
     */
    private int mark_number[];

    private int screenWidth;
    private int screenHeight;

    /**
     * Selected tab: 0 fetches the download ranking, 1 fetches by time; getHeadView reads it to
     * colour the two tab buttons.
     */
    private int mtemp = 0;
    private int[] randomColor = new int[]{};

    /**
     * Radius per sorted rank, computed by autoBubbleToScreen; entry w belongs to the w-th largest
     * category.
     */
    private float[] randomRadius;
    /**
     * Base radius derived from the grid size; placement also keeps every bubble centre at least
     * this far from the header's left and top edges.
     */
    private float r;
    /**
     * Random permutation of 0..n-1: button i shows the category at sorted index
     * random_number_list.get(i), so the bubble sizes land on the buttons in random order.
     */
    private List<Integer> random_number_list = new ArrayList<Integer>();
    private int ran_number;
    /**
     * Popup toggle: 1 after the type icon opened the popup, 0 after the icon or a popup choice
     * closed it.
     */
    private int sign = 0;
    private PopupWindow about_popup;
    private View popuplayout;
    /**
     * Equals "paper" in the paper-book flow; that forces eType "102", hides the type selector and
     * cart, and is passed on to child pages.
     */
    private String paper_mark;

    private int up_level_color;
    private TextView up_title_name;
    private String left_name;
    private String itemsId;
    /**
     * True after a type change, so an empty first page clears the list in setRefreshData; pull-up
     * sets it back to false so an empty later page keeps the rows already shown.
     */
    private Boolean isChangeForm = false;
    /**
     * Tap guard for the bubbles wired in initHeadView; isAgain_s plays the same part for the
     * handlers getHeadData2 installs.
     */
    private Boolean isAgain = false;
    private Boolean isAgain_s = false;
    private String[] sort_id;
    /**
     * Type code sent with both the count and the list requests, "-1" when no type is chosen;
     * onCreate overwrites it from the "newLevelType" argument.
     */
    private String eType = "-1";
    /**
     * Counts in server order, never sorted; only filled when the server lists subcategories.
     */
    private int[] number_copy;
    View type_select_text_icon;

    /**
     * Bubbles placed so far in the current layout pass; each new bubble is tested against every
     * entry.
     */
    List<Coordinate> point_list = new ArrayList<Coordinate>();
    int phone_x;
    int[] record_id;
    int[] change_number;

    /**
     * Returns a bare instance; callers must call setArguments before showing it, because
     * onViewCreated reads the bundle.
     */
    public static CategoryNextLevel newInstance() {
        CategoryNextLevel frag = new CategoryNextLevel();
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent level's bubble handlers fill all these keys; a missing string key reads as
        // null and a missing int as 0.
        bundle = getArguments();
        if (bundle != null) {
            itemsId = bundle.getString("sort_id");
            title_name = (String) bundle.get(TRANSFER_TITLE);
            left_name = bundle.getString("up_level_title");
            up_level_color = bundle.getInt("current_color");
            single_number = bundle.getInt("third_number");
            paper_mark = bundle.getString("pFragment");
            eType = bundle.getString("newLevelType");
        }
    }

    /**
     * Ends the waiting dialog and pull animation, then fills the list: page 1 replaces the rows,
     * later pages append. A null or empty result shows the "没有更多数据" toast and, only after a type
     * change, puts that result into the adapter in place of the old rows.
     */
    private void setRefreshData(List<Json_SimpleBook> result) {
        DialogUtil.dismiss(getChildFragmentManager());
        pullOver();
        if (result != null && result.size() != 0) {
            if (page == 1) {
                categoryAdapter.setData(result);
            } else {
                categoryAdapter.addDatas(result);
            }
        } else {
            Toaster.show("没有更多数据");
            if (isChangeForm) {
                categoryAdapter.setData(result);
            }
        }
    }

    private void getNextHotSellTask(String bookId) {

        // Maps the chosen type to the code sent with the list request; any other type, 全部
        // included, becomes "-1".
        switch (bookType) {
            case 纯电子书:
                eType = "101";
                break;
            case 纸书:
                eType = "102";
                break;
            case 视频:
                eType = "8";
                break;
            default:
                eType = "-1";
                break;
        }
        // The paper flow overrides whichever type is selected.
        if (paper_mark != null && paper_mark.equals("paper")) {
            eType = "102";
        }
        // mtemp picks the source: 0 requests the download ranking, 1 requests books by time; both
        // take the same arguments and have identical callbacks.
        if (mtemp == 0) {
            Lounger.getDownloadRank(getActivity(), eType, "-1", bookId, String.valueOf(page), "21", new Lounger.LoungerListener<Result_SimpleBook>() {
                @Override
                public void onResponse(Result_SimpleBook response) {
                    if (response != null) {
                        setRefreshData(response.datas);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Toaster.show(error);
                    // Undoes the increment from the failed pull-up so the next pull asks for the
                    // same page again; a failed first page empties the list instead.
                    if (page > 1) {
                        page--;
                    } else {
                        categoryAdapter.setData(null);
                    }
                    pullOver();
                    DialogUtil.dismiss(getChildFragmentManager());
                }
            });
        } else {
            Lounger.getEbooksByTime(getActivity(), eType, "-1", bookId, String.valueOf(page), "21", new Lounger.LoungerListener<Result_SimpleBook>() {
                @Override
                public void onResponse(Result_SimpleBook response) {
                    if (response != null) {
                        setRefreshData(response.datas);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Toaster.show(error);
                    if (page > 1) {
                        page--;
                    } else {
                        categoryAdapter.setData(null);
                    }
                    pullOver();
                    DialogUtil.dismiss(getChildFragmentManager());
                }
            });
        }
    }


    /**
     * Starts the request before showing the waiting dialog; setRefreshData or onError dismisses
     * it. Pull-up passes false, so paging shows only the pull indicator.
     */
    private void loadData(String bookId, Boolean dialogShow) {
        getNextHotSellTask(bookId);
        if (dialogShow) {
            DialogUtil.waiting(getChildFragmentManager());
        }
    }

    /**
     * 页面刷新完成
     */
    public void pullOver() {
        // A zero delay still moves onRefreshComplete out of the current callback to a later turn
        // of the main thread's queue; pull-down calls this straight from the refresh listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.invalidate();
                }
            }
        }, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bookType follows the eType argument read in onCreate, so a child page opens on its
        // parent's type.
        bookType = Json_SimpleBook.DataTypes.get(eType);
        View v = inflater.inflate(R.layout.category_booklist_tab, container, false);
        v.setOnTouchListener(getOnTouchListener());
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bundle is assumed non-null here; with an empty bundle no list, adapter or header is set
        // up and only the title is set.
        if (!bundle.isEmpty()) {
            up_title_name = (TextView) view.findViewById(R.id.up_level_name);
            up_title_name.setVisibility(View.VISIBLE);
            up_title_name.setText(left_name);
            initView(view);
        }
        setTitle(title_name);
        if (!bundle.isEmpty()) {
            if (paper_mark != null && paper_mark.equals("paper")) {
                eType = "102";
            }
            // The adapter must exist before either request starts, since both callbacks use it,
            // and initView above must have run so pre_series_list is set when the header callback
            // calls setAdapter.
            categoryAdapter = new CategoryAdapter(getActivity(), paper_mark);
            // The header request and the first page request run independently; each callback
            // handles its own part of the screen.
            getHeadData(eType);
            loadData(itemsId, true);
            pre_series_list.setOnTouchListener(getOnTouchListener());
        }
    }

    public void initView(View view) {
        if (paper_mark != null && paper_mark.equals("paper")) {
            view.findViewById(R.id.bar_title_right_ibtn).getLayoutParams().width = 0;
            view.findViewById(R.id.title_shopping_cart_num).setVisibility(View.GONE);
        }
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Both pull directions are enabled: pull-down only ends the animation, pull-up loads the
        // next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 不进行更改
                pullOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                isChangeForm = false;
                loadData(itemsId, false);
            }
        });
        // The inner ListView receives its header and adapter later, from the getHeadData callback.
        pre_series_list = pullToRefreshListView.getRefreshableView();
        pre_series_list.setSelection(0);
        pre_series_list.setVerticalFadingEdgeEnabled(false);
        pre_series_list.setFadingEdgeLength(0);
        pre_series_list.setScrollingCacheEnabled(false);
        pre_series_list.setCacheColorHint(0);
        pre_series_list.setDivider(getActivity().getResources().getDrawable(R.drawable.h_right_line));
        pre_series_list.setDividerHeight(1);
        pre_series_list.setOnItemClickListener(this);
    }

    /**
     * Needs number, button and lt already sized by getHeadData. Picks the tablet or phone layout,
     * adds one LinearLayout holding one Button per category to bubble_layout, wires the tab and
     * type controls, then lets initHeadView size and place the bubbles.
     */
    public View getHeadView() {
        View topView;
        if (DevicesUtil.isTablet(getActivity())) {
            topView = LayoutInflater.from(getActivity()).inflate(R.layout.category_next_level_head_list_pad, null);
        } else {
            topView = LayoutInflater.from(getActivity()).inflate(R.layout.category_next_level_head_list, null);
        }
        RelativeLayout rl = (RelativeLayout) topView.findViewById(R.id.bubble_layout);
        for (int i = 0; i < number.length; i++) {
            lt[i] = new LinearLayout(getActivity());
            button[i] = new Button(getActivity());
            lt[i].addView(button[i]);
            rl.addView(lt[i]);
        }
        hotSell = (Button) topView.findViewById(R.id.hot_sell);
        if (paper_mark != null && paper_mark.equals("paper")) {
            hotSell.setText("热门图书");
        }
        hotSell.setOnClickListener(this);
        hotSell.setOnTouchListener(getOnTouchListener());
        newPutaway = (Button) topView.findViewById(R.id.new_putaway);
        newPutaway.setOnTouchListener(getOnTouchListener());
        newPutaway.setOnClickListener(this);
        type_select_ll = (LinearLayout) topView.findViewById(R.id.type_select_ll);
        if (paper_mark != null && paper_mark.equals("paper")) {
            type_select_ll.setVisibility(View.GONE);
        }
        type_select_ll.setOnClickListener(this);
        book_type_select = (TextView) topView.findViewById(R.id.type_select_text);
        book_type_select.setOnClickListener(this);
        type_select_text_icon = topView.findViewById(R.id.type_select_text_icon);
        type_select_text_icon.setOnClickListener(this);
        // Tab colours follow mtemp, so a rebuilt header marks the tab whose data is loaded.
        if (mtemp == 1) {
            newPutaway.setBackgroundResource(R.color.grey_solid);
            newPutaway.setTextColor(getResources().getColor(R.color.white));
            hotSell.setBackgroundResource(R.drawable.category_tab_edge);
            hotSell.setTextColor(getResources().getColor(R.color.grey_text));
        } else {
            hotSell.setBackgroundResource(R.color.grey_solid);
            hotSell.setTextColor(getResources().getColor(R.color.white));
            newPutaway.setBackgroundResource(R.drawable.category_tab_edge);
            newPutaway.setTextColor(getResources().getColor(R.color.grey_text));
        }
        // Only the three selector codes get a label; any other code keeps the layout's own text.
        if ("101".equals(eType)) {
            book_type_select.setText("电子书");
        } else if ("102".equals(eType)) {
            book_type_select.setText("纸书");
        } else if ("-1".equals(eType)) {
            book_type_select.setText("全部");
        }

        initHeadView();
        return topView;
    }

    /**
     * 书城分类（下一层）切换电子书纸书时执行，不改变书球样式
     *
     * @param eType
     */
    public void getHeadData2(String eType) {
        // Refetches counts for the new type and redraws each bubble with its old radius, colour,
        // name and position, replacing only the count and the click handler; paper_result receives
        // the counts in server order.
        final int[] paper_result = new int[number.length];
        Lounger.getSpecialItemCount(getActivity(), itemsId, eType, new Lounger.LoungerListener<Result_NextLevelCategory>() {
            @Override
            public void onResponse(final Result_NextLevelCategory response) {
                if (response.isSuccessAndHasData()) {
                    // mark_number restarts from the server-order counts. initHeadView sorted
                    // number from the same values with the same swap rule, so this sort makes the
                    // same swaps, and carrying paper_result through them lines it up with sort and
                    // sort_id, as long as the server lists categories in the same order. Example:
                    // counts [3, 9, 5] with new counts [1, 4, 2] sort to [9, 5, 3] and carry
                    // paper_result to [4, 2, 1].
                    for (int j = 0; j < response.datas.size(); j++) {
                        mark_number[j] = number_copy[j];
                    }
                    for (int i = 0; i < response.datas.size(); i++) {
                        paper_result[i] = Integer.parseInt(response.datas.get(i).itemcount);
                    }
                    // 按照大小重新排序
                    for (int i = 0; i < mark_number.length; i++) {
                        for (int j = i + 1; j < mark_number.length; j++) {
                            if (mark_number[i] < mark_number[j]) {
                                int temp = mark_number[i];
                                mark_number[i] = mark_number[j];
                                mark_number[j] = temp;
                                int type_temp = paper_result[i];
                                paper_result[i] = paper_result[j];
                                paper_result[j] = type_temp;
                            }
                        }
                    }
                    // Same permutation as initHeadView, so button i keeps its category w; layout
                    // params are left untouched, so bubbles stay in place.
                    for (int i = 0; i < number.length; i++) {
                        final int w = random_number_list.get(i);
                        cs = new CircleShape(getActivity(), DM);
                        cs.setCircleX(randomRadius[w]);
                        cs.setCircleY(randomRadius[w]);
                        cs.setRadius(randomRadius[w]);
                        cs.setColor(randomColor[w]);
                        cs.setTextNumber(paper_result[w]);
                        cs.setText(sort[w]);
                        final String name = sort[w];
                        mShapeDrawable = new ShapeDrawable(cs);
                        button[i].setBackgroundDrawable(mShapeDrawable);
                        button[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Child pages are gated on the new type's count, while
                                // "third_number" still passes the count from the first fetch.
                                if (!isAgain_s) {
                                    if (paper_result[w] > 0) {
                                        isAgain_s = true;
                                        if (paper_result.length > 1) {
                                            Bundle b = new Bundle();
                                            b.putString(TRANSFER_TITLE, name);
                                            b.putString("sort_id", sort_id[w]);
                                            b.putString("up_level_title", getTitle());
                                            b.putInt("current_color", randomColor[w]);
                                            b.putIntArray("color_value", randomColor);
                                            b.putInt("third_number", number[w]);
                                            b.putString("newLevelType", eType);
                                            if (paper_mark != null && paper_mark.equals("paper")) {
                                                b.putString("pFragment", "paper");
                                            }
                                            CategoryNextLevel fragment = newInstance();
                                            fragment.setArguments(b);
                                            openFragment(fragment);
                                            // isAgain_s ignores further taps until mHandler
                                            // resets it on the main thread after 1000 ms.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isAgain_s = false;
                                                }
                                            }, 1000);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // Refreshes the list after the header buttons got their new backgrounds.
                    categoryAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
            }
        });
    }

    public void getHeadData(String eType) {
        // The parent passes its whole colour array as "color_value"; bubbles pick entries by
        // sorted index, so it needs at least as many entries as there are subcategories.
        randomColor = bundle.getIntArray("color_value");
        Lounger.getSpecialItemCount(getActivity(), itemsId, eType, new Lounger.LoungerListener<Result_NextLevelCategory>() {
            @Override
            public void onResponse(Result_NextLevelCategory response) {
                // No subcategories: the page shows one bubble for this category itself, using the
                // title, count and colour the parent passed.
                if (0 == response.datas.size()) {//表示没有下一层，只有一个分类
                    number = new int[1];
                    sort = new String[1];
                    sort_id = new String[0];
                    record_id = new int[1];
                    change_number = new int[1];
                    randomColor = new int[]{up_level_color};
                    sort[0] = title_name;
                    number[0] = single_number;
                    change_number[0] = number[0];
                    mark_number = new int[1];
                } else {
                    // Fills the parallel arrays in server order; itemcount is parsed with
                    // Integer.parseInt, so a non-numeric count throws NumberFormatException here.
                    number = new int[response.datas.size()];
                    number_copy = new int[response.datas.size()];
                    mark_number = new int[response.datas.size()];
                    sort = new String[response.datas.size()];
                    sort_id = new String[response.datas.size()];
                    record_id = new int[response.datas.size()];
                    change_number = new int[response.datas.size()];
                    for (int i = 0; i < response.datas.size(); i++) {
                        sort[i] = response.datas.get(i).name;
                        number[i] = Integer.parseInt(response.datas.get(i).itemcount);
                        sort_id[i] = response.datas.get(i).id;
                        change_number[i] = number[i];
                        record_id[i] = i;
                        number_copy[i] = number[i];
                    }
                }

                // These arrays must be sized before autoBubbleToScreen and getHeadView use them;
                // judgeRankWay reads number.length for the grid size.
                randomRadius = new float[number.length];
                button = new Button[number.length];
                lt = new LinearLayout[number.length];
                autoBubbleToScreen();

                // Redraws an index until an unused one comes up, so this pass adds each of 0..n-1
                // exactly once, in random order.
                HashSet<Integer> hs = new HashSet<Integer>();
                for (int i = 0; i < number.length; i++) {//实现随机位置
                    ran_number = (int) (Math.random() * number.length);
                    while (hs.contains(ran_number)) {
                        ran_number = (int) (Math.random() * number.length);
                    }
                    hs.add(ran_number);
                    random_number_list.add(ran_number);
                }
                // The header must be set before setAdapter, and getHeadView needs the radii and
                // permutation computed above.
                categoryAdapter.setHeadView(getHeadView());
                pre_series_list.setAdapter(categoryAdapter);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
                // Also closes the waiting dialog that loadData opened, since no list callback may
                // come after a failed header.
                DialogUtil.dismiss(getChildFragmentManager());
            }
        });
    }

    /**
     * Returns a listener that reports the picked position to tabAdapter, then resets to the first
     * tab, type 全部 and page 1 and reloads the list.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tabAdapter.setBackgroundRefresh(position);
                mtemp = 0;
                bookType = Json_SimpleBook.DataTypes.全部;
                page = 1;
                loadData(itemsId, true);
            }
        };
    }

    /**
     * Returns false so the touch still reaches normal handling; a touch on the root, list, tabs or
     * bubbles first closes an open type popup.
     */
    public View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (about_popup != null) {
                    about_popup.dismiss();
                }
                return false;
            }
        };
    }

    /**
     * In landscape the display height is passed as the width, so the header is sized from the same
     * side in both orientations; judgeRankWay then replaces the screenWidth and screenHeight set
     * in each branch.
     */
    public void autoBubbleToScreen() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DM = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(DM);
            screenWidth = (DM.widthPixels * 7) / 8;
            screenHeight = (DM.heightPixels * 1) / 2;
            judgeRankWay(DM.widthPixels, DM.heightPixels);

        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DM = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(DM);
            screenWidth = (DM.heightPixels * 7) / 8;
            screenHeight = (DM.widthPixels * 1) / 2;
            judgeRankWay(DM.heightPixels, DM.widthPixels);
        }
        if (DevicesUtil.isTablet(getActivity())) {
            // Tablet radii shrink by 4/5 per tier: index 0 gets r, 1-3 get 0.8r, 4-7 0.64r, 8-10
            // 0.512r, 11-13 0.4096r, 14 and later 0.32768r.
            r = screenWidth / (part * 2 + 1);
            for (int i = 0; i < number.length; i++) {
                if (i > 13 && i < number.length) {
                    randomRadius[i] = r * 16 * 4 * 4 * 4 / (float) (5 * 5 * 5 * 5 * 5);
                } else if (i >= 11 && i <= 13) {
                    randomRadius[i] = r * 16 * 4 * 4 / (float) (5 * 5 * 5 * 5);
                } else if (i >= 8 && i <= 10) {
                    randomRadius[i] = r * 16 * 4 / (float) (5 * 5 * 5);
                } else if (i >= 4 && i <= 7) {
                    randomRadius[i] = r * 16 / (float) (5 * 5);
                } else if (i >= 1 && i <= 3) {
                    randomRadius[i] = r * 4f / 5f;
                } else if (i == 0) {
                    randomRadius[i] = r;
                }
            }
        } else {
            // Phone: r = screenWidth / (2 * part + 2) in integer division. Example, 1080 px wide
            // with five categories: part 3, screenWidth 945, r = 945 / 8 = 118; index 0 gets 118,
            // 1-3 get 94.4, and every index from 4 gets 75.52.
            if (0 != part) {
                r = screenWidth / (part * 2 + 2);
                for (int i = 0; i < number.length; i++) {
                    if (i > 13 && i < number.length) {
                        randomRadius[i] = r * 16 / (float) (5 * 5);
                    } else if (i >= 11 && i <= 13) {
                        randomRadius[i] = r * 16 / (float) (5 * 5);
                    } else if (i >= 8 && i <= 10) {
                        randomRadius[i] = r * 16 / (float) (5 * 5);
                    } else if (i >= 4 && i <= 7) {
                        randomRadius[i] = r * 16 / (float) (5 * 5);
                    } else if (i >= 1 && i <= 3) {
                        randomRadius[i] = r * 4f / 5f;
                    } else if (i == 0) {
                        randomRadius[i] = r;
                    }
                }
            }
        }
    }

    /**
     * part is the side of the smallest square grid holding all bubbles: the square root of the
     * count, rounded up when CategoryUtil judges it fractional; five categories give floor(2.236)
     * + 1 = 3. The header box is then taken from the width argument by part.
     */
    public void judgeRankWay(int mwidthPixwel, int mheightPixels) {
        String x;
        x = CategoryUtil.subZeroAndDot(String.valueOf(Math.sqrt(number.length)));
        if (CategoryUtil.isDecimal(x)) {
            part = (int) (Math.floor(Math.sqrt(number.length)) + 1.0);
        } else {
            part = (int) (Math.sqrt(number.length));
        }
        // Phones cap part at 3, so larger counts also use 7/8 of the width; part 3 on a 1080 px
        // width gives a 945 x 945 box.
        if (!DevicesUtil.isTablet(getActivity())) {
            //手机
            if (part >= 3) {
                part = 3;
            }
            if (part == 1) {
                screenWidth = mwidthPixwel / 3;
                screenHeight = mwidthPixwel / 3;
            } else if (part == 2) {
                screenWidth = mwidthPixwel / 2;
                screenHeight = mwidthPixwel / 2;
            } else {
                screenWidth = (mwidthPixwel * 7) / 8;
                screenHeight = (mwidthPixwel * 7) / 8;
            }
        } else {
            //平板
            if (part == 1) {
                screenWidth = mwidthPixwel / 4;
                screenHeight = mwidthPixwel / 4;
            } else if (part == 2) {
                screenWidth = mwidthPixwel / 2;
                screenHeight = mwidthPixwel / 2;
            } else if (part == 3) {
                screenWidth = (mwidthPixwel * 7) / 12;
                screenHeight = (mwidthPixwel * 7) / 12;
            } else {
                screenWidth = mwidthPixwel;
                screenHeight = (mwidthPixwel * 3) / 4;
            }
        }


    }


    /**
     * Sorts counts descending, then for each button picks its category through the permutation,
     * draws a centre inside the header box, records it, and sizes the button as a 2 x radius
     * square centred there.
     */
    public void initHeadView() {
        //自由移动位置方案。
        for (int i = 0; i < number.length; i++) {
            for (int j = i + 1; j < number.length; j++) {
                if (number[i] < number[j]) {
                    int temp = number[i];
                    number[i] = number[j];
                    number[j] = temp;
                    String shorttime = sort[i];
                    sort[i] = sort[j];
                    sort[j] = shorttime;
                    String sortid_temp = sort_id[i];
                    sort_id[i] = sort_id[j];
                    sort_id[j] = sortid_temp;
                }
            }
        }

        // Each header build starts with no placed bubbles.
        point_list = new ArrayList<Coordinate>();
        List<Boolean> isContain = new ArrayList<Boolean>();
        for (int i = 0; i < number.length; i++) {
            final int w = random_number_list.get(i);
            int pointX = 0;
            int pointY = 0;
            cs = new CircleShape(getActivity(), DM);
            // Draws keep the centre at least (int) r from the left and top edges and below
            // screenWidth - r and screenHeight - r; the guard repeats only a draw below this
            // bubble's own radius.
            while (pointX < randomRadius[w]) {
                pointX = (int) (Math.random() * (screenWidth - 2 * r)) + (int) r;
            }
            while (pointY < randomRadius[w]) {
                pointY = (int) (Math.random() * (screenHeight - 2 * r)) + (int) r;
            }
            Coordinate c1 = new Coordinate();
            c1.x = pointX;
            c1.y = pointY;
            c1.radius = randomRadius[w];
            // isContain gets one entry per placed bubble, true where comparePosition accepts the
            // pair.
            if (point_list != null) {
                for (Coordinate c : point_list) {
                    if (c.comparePosition(c1)) {
                        isContain.add(true);
                    } else {
                        isContain.add(false);
                    }
                }
            }
            // Redraws both coordinates until Coordinate.comparePosition accepts the spot against
            // every bubble already placed, or until MAX_PLACE_TRIES draws found none (many
            // bubbles in the capped area); the bubble then keeps the last spot drawn. isContain
            // is rebuilt on each retry.
            int tries = 0;
            while (isContain.contains(false) && ++tries < MAX_PLACE_TRIES) {
                isContain = new ArrayList<Boolean>();
                pointX = (int) (Math.random() * (screenWidth - 2 * r)) + (int) r;
                pointY = (int) (Math.random() * (screenHeight - 2 * r)) + (int) r;
                c1.x = pointX;
                c1.y = pointY;
                c1.radius = randomRadius[w];
                for (Coordinate c : point_list) {
                    if (c.comparePosition(c1)) {
                        isContain.add(true);
                    } else {
                        isContain.add(false);
                    }
                }
            }
            // The spot is recorded even when the tries ran out, so later bubbles are tested
            // against it too.
            point_list.add(c1);
            // Margins are the centre minus the radius, so the box sits centred on (pointX, pointY)
            // and the CircleShape draws at (radius, radius) inside it. Example: radius 94.4 at
            // (300, 200) gives a 188 px box with margins 205 and 105.
            lp = new RelativeLayout.LayoutParams((int) (2 * randomRadius[w]), (int) (2 * randomRadius[w]));
            lp.setMargins((int) (pointX - randomRadius[w]), (int) (pointY - randomRadius[w]), 0, 0);
            lt[i].setLayoutParams(lp);
            ll = new LinearLayout.LayoutParams((int) (2 * randomRadius[w]), (int) (2 * randomRadius[w]));
            ll.setMargins(0, 0, 0, 0);
            button[i].setLayoutParams(ll);
            cs.setCircleX(randomRadius[w]);
            cs.setCircleY(randomRadius[w]);
            cs.setRadius(randomRadius[w]);
            cs.setColor(randomColor[w]);
            cs.setTextNumber(number[w]);
            cs.setText(sort[w]);
            mShapeDrawable = new ShapeDrawable(cs);
            button[i].setBackgroundDrawable(mShapeDrawable);
            final String name = sort[w];
            button[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isAgain ignores further taps until mHandler resets it after 1000 ms, so one
                    // tap opens one page.
                    if (!isAgain) {
                        // Empty categories do not open, and neither does a single-bubble page,
                        // whose bubble is the category itself.
                        if (number[w] > 0) {
                            isAgain = true;
                            if (number.length > 1) {
                                // These keys match what onCreate reads: the child shows this
                                // bubble's name as title and this page's title as its left label,
                                // reuses the colour array, and keeps the current type and paper
                                // flow.
                                Bundle b = new Bundle();
                                b.putString(TRANSFER_TITLE, name);
                                b.putString("sort_id", sort_id[w]);
                                b.putString("up_level_title", getTitle());
                                b.putInt("current_color", randomColor[w]);
                                b.putIntArray("color_value", randomColor);
                                b.putInt("third_number", number[w]);
                                b.putString("newLevelType", eType);
                                if (paper_mark != null && paper_mark.equals("paper")) {
                                    b.putString("pFragment", "paper");
                                }
                                CategoryNextLevel fragment = newInstance();
                                fragment.setArguments(b);
                                openFragment(fragment);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAgain = false;
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            });
            button[i].setOnTouchListener(getOnTouchListener());
        }
    }

    /**
     * categoryAdapter.getItem resolves the tapped position to a book, whose detail page is opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Json_SimpleBook b = (Json_SimpleBook) categoryAdapter.getItem(position);
        BasePageFragment fragment = BookDetailFragment.newInstance(b);
        openFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        // Each tab recolours both buttons, sets mtemp and restarts at page 1; the chosen type
        // stays.
        switch (v.getId()) {
            case R.id.hot_sell:
                hotSell.setBackgroundResource(R.color.grey_solid);
                hotSell.setTextColor(getResources().getColor(R.color.white));
                newPutaway.setBackgroundResource(R.drawable.category_tab_edge);
                newPutaway.setTextColor(getResources().getColor(R.color.grey_text));
                mtemp = 0;
                page = 1;
                loadData(itemsId, true);
                break;
            case R.id.new_putaway:
                newPutaway.setBackgroundResource(R.color.grey_solid);
                newPutaway.setTextColor(getResources().getColor(R.color.white));
                hotSell.setBackgroundResource(R.drawable.category_tab_edge);
                hotSell.setTextColor(getResources().getColor(R.color.grey_text));
                mtemp = 1;
                page = 1;
                loadData(itemsId, true);
                break;
            // Tapping the label re-applies the type it shows: bubble counts are refetched and the
            // list restarts at page 1.
            case R.id.type_select_text:
                isChangeForm = true;
                if (book_type_select.getText().toString().equals("电子书")) {
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    page = 1;
                    eType = "101";
                    getHeadData2(eType);
                    loadData(itemsId, true);
                } else if (book_type_select.getText().toString().equals("纸书")) {
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    page = 1;
                    eType = "102";
                    getHeadData2(eType);
                    loadData(itemsId, true);
                } else {
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.全部;
                    page = 1;
                    eType = "-1";
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
                break;
            case R.id.type_select_text_icon:
                isChangeForm = true;
                // sign starts at 0, so the first tap opens the popup without reading about_popup;
                // a popup closed elsewhere counts as closed through isShowing.
                if (sign == 0 || !about_popup.isShowing()) {
                    setPopView(book_type_select.getText().toString());
                    sign = 1;
                } else if (sign == 1) {
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    sign = 0;
                }
                break;
        }
    }

    @Override
    protected void title_mid_click() {
        // Opens search with "search_scope" set to 1.
        SearchFragment searchFragment = SearchFragment.newInstance();
        Bundle b = new Bundle();
        b.putInt("search_scope", 1);
        searchFragment.setArguments(b);
        openFragment(searchFragment);
    }

    @Override
    protected void title_left_click() {
        onBack();
    }

    /**
     * 阅读框弹出相对应按钮的PopupWindow
     *
     * @param type
     */
    public void setPopView(String type) {
        // The popup offers the two types other than the one shown. A pick writes its text into the
        // label, closes the popup, resets sign and page, sets bookType and eType together, and
        // refetches both the counts and the list.
        popuplayout = getActivity().getLayoutInflater().inflate(R.layout.category_popup, null);
        final TextView ebook_text = (TextView) popuplayout.findViewById(R.id.ebook_text);
        final TextView paper_text = (TextView) popuplayout.findViewById(R.id.paper_text);
        if (type.equals("全部")) {
            ebook_text.setText("电子书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    page = 1;
                    eType = "101";
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });
            paper_text.setText("纸书");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    page = 1;
                    eType = "102";
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });

        } else if (type.equals("电子书")) {
            ebook_text.setText("纸书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    page = 1;
                    eType = "102";
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });
            paper_text.setText("全部");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.全部;
                    page = 1;
                    eType = "-1";
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });

        } else if (type.equals("纸书")) {
            ebook_text.setText("电子书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    page = 1;
                    eType = "101";
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });
            paper_text.setText("全部");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.全部;
                    eType = "-1";
                    page = 1;
                    isChangeForm = true;
                    getHeadData2(eType);
                    loadData(itemsId, true);
                }
            });
        }
        // A new PopupWindow is built on each call; the background drawable together with
        // setOutsideTouchable lets a tap outside close it.
        about_popup = new PopupWindow(popuplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        about_popup.showAsDropDown(book_type_select);
        about_popup.setBackgroundDrawable(new BitmapDrawable());
        about_popup.setOutsideTouchable(true);
    }

    @Override
    public void onStop() {
        // Closes the popup before the page stops, so it does not stay over the next screen;
        // onPause does the same.
        if (about_popup != null) {
            about_popup.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (about_popup != null) {
            about_popup.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

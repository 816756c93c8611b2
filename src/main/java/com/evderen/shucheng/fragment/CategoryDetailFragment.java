/*
 * Shows a category browsing page with a strip of first-level category tabs, a header of sized and
 * colored circle buttons for the selected tab's subcategories, and a paged book list below.
 * onViewCreated fetches the first-level categories; getBubbleData then fetches subcategory counts,
 * getCommonBubbleData turns them into parallel name, id, count, radius and color arrays, and
 * getHeadView with initHeadView places one button per subcategory before the list gets its
 * adapter, while loadData fills categoryAdapter with one page of books. Filters live in shared
 * fields (tab_position, mtemp for ranking versus newest, bookType with its request code type, and
 * page), and each tab, ranking or type change resets page to 1 before reloading. A type change
 * only redraws the existing bubbles with filtered counts through getBubbleData2, so the header
 * must already exist. Tapping a bubble with a positive count opens CategoryNextLevel with derived
 * colors, and tapping a list row opens that book's detail page.
 */
package com.evderen.shucheng.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.library.widget.HorizontalListView.HorizontalListView;
import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.CategoryAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Coordinate;
import com.evderen.shucheng.entity.Json_Category;
import com.evderen.shucheng.entity.Json_NextLevelCategory;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_StairCategory;
import com.evderen.shucheng.entity.Result_NextLevelCategory;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.Result_StairCategory;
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

public class CategoryDetailFragment extends BasePageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Runs deferred work on the looper of the thread that built the fragment: the zero-delay
     * refresh completion in pullOver and the 1000 ms release of the bubble tap guard.
     */
    protected Handler mHandler = new Handler();
    /**
     * 泡泡个数
     */
    private int[] number;
    /**
     * Counts as parsed, in response order and never sorted; getBubbleData2 restores mark_number
     * from it after each sort so the next filtered redraw starts from the same original order.
     */
    private int[] number_copy;
    /**
     * 泡泡个数，二次筛选复制数组
     */
    private int[] number_s;
    /**
     * 泡泡排序之后的个数
     */
    private int[] mark_number;
    private int[] record_id;
    /**
     * A permutation of 0..n-1 built in getCommonBubbleData; for button i it picks the slot w whose
     * radius, color, count and name that button shows, so the order in which large and small
     * circles are placed varies from one build to the next.
     */
    private List<Integer> random_number_list;
    private RelativeLayout.LayoutParams lp;
    private LinearLayout.LayoutParams ll;
    /**
     * Base radius in pixels set by autoBubbleToScreen; slot 0 gets exactly r and every other slot
     * a fraction of it, and the placement draws keep each center at least r from the area's left
     * and top edges.
     */
    private int r;
    private int s_gap;
    private int gap;
    private int phone_x;
    Object[] response_data;
    /**
     * Shades for the next level, rebuilt from the tapped slot's color each time a bubble opens
     * CategoryNextLevel.
     */
    private int[] color_ll;
    /**
     * 泡泡名称
     */
    private String[] sort;
    /**
     * 泡泡id号
     */
    private String[] sort_id;
    private ShapeDrawable mShapeDrawable;
    /**
     * One button per subcategory, each wrapped in its own LinearLayout that is positioned by
     * margins inside the bubble RelativeLayout; both arrays are sized in getCommonBubbleData and
     * filled in getHeadView, so they are empty between those two calls.
     */
    private Button[] button;
    private LinearLayout[] lt;
    /**
     * Size of the area that bubble centers are drawn in, not the real screen: autoBubbleToScreen
     * sets it from the display metrics and judgeRankWay then replaces it with a square whose side
     * depends on the bubble count.
     */
    private int screenWidth;
    private int screenHeight;
    private CircleShape cs;
    private Button hotSell;
    private Button newPutaway;
    /**
     * 进入下层标题
     */
    private final static String TRANSFER_TITLE = "transfer_title";
    /**
     * 传递给下层的书籍类型，type为101表示电子书，102为纸书，-1为全部
     */
    private final static String NEXTLEVELTYPE = "newLevelType";
    private LinearLayout type_select_ll;
    private TextView book_type_select;
    private View type_select_text_icon;
    /**
     * Tab index that TabAdapter highlights; it lives on the fragment, so the new TabAdapter made
     * with each rebuilt header still highlights the chosen tab.
     */
    int click_position;
    private TabAdapter tabAdapter;
    /**
     * Radius per slot, never growing with the index; since initHeadView sorts the counts in
     * descending order, the slot with the largest count gets the largest circle.
     */
    private float[] randomRadius;
    /**
     * Palette for the current bubbles, indexed by slot like sort and number; it stays empty until
     * getHeadView copies the latest entry of color_list into it.
     */
    private int[] randomColor = {};
    /**
     * One palette per getCommonBubbleData call, in call order; only the last entry is read.
     */
    private List<int[]> color_list = new ArrayList<int[]>();
    /**
     * Display metrics from the latest autoBubbleToScreen call, also handed to every CircleShape.
     */
    private DisplayMetrics DM;
    boolean ISFirst;
    private int ran_number;
    /**
     * 分类标题的位置
     */
    private int tab_position = 0;
    private PullToRefreshListView pullToRefreshListView;
    private ListView pre_series_list;
    /**
     * 分页页码
     */
    private int page = 1;
    /**
     * 标记数据显示类型，0为热销，1为新品
     */
    private int mtemp = 0;

    /**
     * 是否已加载过首页数据
     */
    private boolean firstIn = false;
    private Boolean isAgain = false;

    private static final String TAG = " CategoryDetailFragment";
    /**
     * Argument key that tells CategoryNextLevel it was opened from paper mode.
     */
    private static final String PFRAGMENT = "pFragment";

    /**
     * Circles already placed in the current header, rebuilt by each initHeadView call; every new
     * bubble position is tested against all of them.
     */
    List<Coordinate> point_list = new ArrayList<Coordinate>();
    /**
     * The latest subcategory list kept by getCommonBubbleData.
     */
    ArrayList<Json_NextLevelCategory> secondLevel_result = null;

    /**
     * Builds the fragment with no arguments, so fragment_mark stays null and the page runs in its
     * full mode with tabs and the type selector.
     */
    public static CategoryDetailFragment newInstance() {
        CategoryDetailFragment frag = new CategoryDetailFragment();
        return frag;
    }

    /**
     * Type filter shown on the header label; getLoadHotSellTask derives the request code from it
     * on every book request, and setPopView and onClick change it together with type.
     */
    private Json_SimpleBook.DataTypes bookType = Json_SimpleBook.DataTypes.全部;
    /**
     * Request code for the type filter, sent with count requests and passed to the next level;
     * paper mode forces 102 before every book request.
     */
    private String type = "-1";
    /**
     * Taken from the paperFragment argument; the value paper hides the tab strip and type
     * selector, retitles the page, hides the right title button and pins the type code to 102.
     */
    private String fragment_mark = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the waiting dialog before any view exists; the category and book request callbacks
        // dismiss it later.
        DialogUtil.waiting(getChildFragmentManager());
        Bundle b = getArguments();
        if (b != null) {
            fragment_mark = b.getString("paperFragment");
        }

    }

    /**
     * Parallel lists filled from the first-level response: tab labels, and the ids that book
     * requests use for the selected tab_position.
     */
    private List<String> stair_category = new ArrayList<String>();
    private List<String> sort_parentid = new ArrayList<String>();

    /**
     * 是否需要刷新头部的标记
     */
    private int refresh_headview = REFRESH_HEADVIEW;
    /**
     * Marker values for refresh_headview; only their equality matters. Each tab, ranking or type
     * change sets NOT_REFRESH_HEADVIEW, so a first-page result then replaces only the list and
     * leaves the header to getBubbleData.
     */
    private static final int REFRESH_HEADVIEW = 273;
    private static final int NOT_REFRESH_HEADVIEW = 291;
    /** Draws of a bubble's position before it keeps the last one, overlapping another. */
    private static final int MAX_PLACE_TRIES = 1000;

    /**
     * Applies one page of books: page 1 with 21 books replaces the list, page 3 with 0 books
     * passes the test and appends nothing, and page 1 with 0 books or a null list shows 没有更多数据 and
     * clears the adapter. The dialog and pull indicator are closed first so they end on every
     * outcome.
     */
    private void setRefreshData(List<Json_SimpleBook> result) {

        DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
        pullOver();// 关闭上拉刷新

        if (result != null && (result.size() != 0 || page != 1)) {
            if (page == 1) {
                if (!firstIn) {
                    categoryAdapter.setData(result);
                } else {
                    // Only a first-page result arriving after the first load, while
                    // refresh_headview still holds REFRESH_HEADVIEW, rebuilds the header; that
                    // reads color_list and the bubble arrays, so getCommonBubbleData must have run
                    // already.
                    if (refresh_headview == REFRESH_HEADVIEW) {
                        categoryAdapter.setHeadView(getHeadView());// 设置头部热销、新品
                        categoryAdapter.setData(result);
                    } else {
                        categoryAdapter.setData(result);
                    }
                }
                firstIn = true;
            } else {
                categoryAdapter.addDatas(result);
            }
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(getActivity(), "没有更多数据", 0).show();
            categoryAdapter.setData(null);
        }
    }

    /**
     * Derives type from bookType, then asks for page number page, 21 books per page, for the given
     * category id: mtemp 0 uses the download ranking and any other value the time ordering, and
     * both callbacks hand their list to setRefreshData.
     */
    private void getLoadHotSellTask(String bookId) {// 根据分类id获取书列表的任务
        switch (bookType) {
            case 纯电子书:
                type = "101";
                break;
            case 纸书:
                type = "102";
                break;
            case 视频:
                type = "8";
                // falls through to the default type
            case 全部:
            default:
                type = "-1";
                break;
        }
        // Paper mode overrides whatever the bookType switch chose.
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            type = "102";
        }
        if (mtemp == 0) {
            Lounger.getDownloadRank(getActivity(), type, "-1", bookId, String.valueOf(page), "21", new Lounger.LoungerListener<Result_SimpleBook>() {
                @Override
                public void onResponse(Result_SimpleBook response) {
                    // A null response returns at once and leaves the dialog and the pull indicator
                    // as they are.
                    if (response == null)
                        return;
                    setRefreshData(response.datas);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Toaster.show(error);
                    // Stepping page back undoes the increment made by onPullUpToRefresh, so the
                    // next pull asks for the same page again; a failed first page empties the list
                    // instead.
                    if (page > 1) {
                        page--;
                    } else {
                        categoryAdapter.setData(null);
                    }
                    DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
                    pullOver();// 关闭上拉刷新
                }
            });
        } else {
            Lounger.getEbooksByTime(getActivity(), type, "-1", bookId, String.valueOf(page), "21", new Lounger.LoungerListener<Result_SimpleBook>() {
                @Override
                public void onResponse(Result_SimpleBook response) {
                    if (response == null)
                        return;
                    setRefreshData(response.datas);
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
                    DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
                    pullOver();// 关闭上拉刷新
                }
            });
        }

    }

    /**
     * Starts the request before showing the dialog; the dialog is optional so that pull-up paging
     * loads without one.
     */
    private void loadData(String bookId, Boolean dialogShow) {
        getLoadHotSellTask(bookId);
        if (dialogShow)
            DialogUtil.waiting(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_booklist_tab, container, false);
        // A zero width collapses the title bar's left button while keeping it in the layout.
        view.findViewById(R.id.bar_title_left_ibtn).getLayoutParams().width = 0;
        // Any touch on the page closes the type popup.
        view.setOnTouchListener(getOnTouchListener());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Loads the first-level categories; the header bubbles and the first book page both wait
        // for this response because they need the selected tab's id.
        Lounger.getSpecialItemSubItems(getActivity(), new Lounger.LoungerListener<Result_StairCategory>() {
            @Override
            public void onResponse(Result_StairCategory response) {
                if (response == null || response.datas.size() == 0) {// 当网络等因素数据返回失败时，显示无数据
                    DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
                    Toast.makeText(getActivity(), "没有更多数据", 0).show();
                    return;
                }
                firstCategory = response.datas;
                stair_category = new ArrayList<String>();
                sort_parentid = new ArrayList<String>();
                for (int i = 0; i < response.datas.size(); i++) {// 封装悬浮title
                    stair_category.add(response.datas.get(i).name);
                    sort_parentid.add(response.datas.get(i).id);
                }

                if (fragment_mark != null && fragment_mark.equals("paper")) {
                    type = "102";
                }

                // The adapter is created here, before getBubbleData and loadData start, because
                // both of their callbacks write into it.
                categoryAdapter = new CategoryAdapter(getActivity(), fragment_mark);
                getBubbleData(firstCategory, type);
                // tab_position is 0 on first entry, so the first category's books load.
                loadData(sort_parentid.get(tab_position), true);

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
                DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
            }
        });


    }

    public void initView(View view) {
        setTitle("专业类别");
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            setTitle("纸书");
            view.findViewById(R.id.bar_title_right_ibtn).getLayoutParams().width = 0;
            view.findViewById(R.id.title_shopping_cart_num).setVisibility(View.GONE);
        }

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // BOTH enables pull-down and pull-up, but only pull-up fetches anything.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only closes the refresh indicator and reloads nothing.
                pullOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no loaded categories there is no id to page with, so the indicator is
                // closed instead of incrementing page.
                if (sort_parentid.size() != 0 && sort_parentid != null) {
                    page++;
                    loadData(sort_parentid.get(tab_position), false);// 上拉加载下一页
                } else {
                    pullOver();
                }
            }
        });
        pre_series_list = pullToRefreshListView.getRefreshableView();
        // The list also closes the type popup on touch, like the page view.
        pre_series_list.setOnTouchListener(getOnTouchListener());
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
     * Posting with zero delay makes onRefreshComplete run on a later message of mHandler's queue,
     * outside the listener or callback that asked for it; the null check covers a list view that
     * was never set up.
     */
    public void pullOver() {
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the header, adds one empty button wrapped in a LinearLayout per subcategory to the
     * bubble layout and lets initHeadView size, place and draw them. It must follow
     * getCommonBubbleData, which sizes number, button and lt and appends the palette read here.
     */
    private View getHeadView() {
        View topView;
        if (DevicesUtil.isTablet(getActivity())) {
            topView = LayoutInflater.from(getActivity()).inflate(R.layout.category_head_list_pad, null);
        } else {
            topView = LayoutInflater.from(getActivity()).inflate(R.layout.category_head_list, null);
        }
        // The latest palette added, built for the current bubbles, is used for first-level bubbles.
        randomColor = color_list.get(color_list.size() - 1);
        //滚动标题
        HorizontalListView tab = (HorizontalListView) (topView.findViewById(R.id.tab_horizontal_list));
        tabAdapter = new TabAdapter();
        tab.setAdapter(tabAdapter);
        tab.setOnItemClickListener(getOnItemClickListener());
        tab.setOnTouchListener(getOnTouchListener());
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            tab.setVisibility(View.GONE);
        }
        //泡泡
        RelativeLayout rl = (RelativeLayout) topView.findViewById(R.id.bubble_layout);
        // The bubble area sits below the tab strip, with 5 px margins left, right and bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.tab_horizontal_list);
        lp.setMargins(5, 0, 5, 5);
        rl.setLayoutParams(lp);
        // Adds one wrapper and button per slot; their size and position come later from
        // initHeadView.
        for (int i = 0; i < number.length; i++) {
            lt[i] = new LinearLayout(getActivity());
            button[i] = new Button(getActivity());
            lt[i].addView(button[i]);
            rl.addView(lt[i]);
        }
        hotSell = (Button) topView.findViewById(R.id.hot_sell);
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            hotSell.setText("热门图书");
        }
        hotSell.setOnClickListener(this);
        hotSell.setOnTouchListener(getOnTouchListener());
        newPutaway = (Button) topView.findViewById(R.id.new_putaway);
        newPutaway.setOnClickListener(this);
        newPutaway.setOnTouchListener(getOnTouchListener());
        type_select_ll = (LinearLayout) topView.findViewById(R.id.type_select_ll);
        type_select_ll.setOnClickListener(this);
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            type_select_ll.setVisibility(View.GONE);
        }
        book_type_select = (TextView) topView.findViewById(R.id.type_select_text);
        book_type_select.setOnClickListener(this);
        type_select_text_icon = topView.findViewById(R.id.type_select_text_icon);
        type_select_text_icon.setOnClickListener(this);

        // Highlights the button that matches mtemp, so a rebuilt header keeps the current ranking
        // choice.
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

        // The selector label mirrors bookType; 视频 leaves the layout's own text in place.
        switch (bookType) {
            case 纯电子书:
                book_type_select.setText("电子书");
                break;
            case 纸书:
                book_type_select.setText("纸书");
                break;
            case 视频:
                break;
            case 全部:
                book_type_select.setText("全部");
                break;
            default:
                break;
        }
        // initHeadView runs last because it fills the buttons added above.
        initHeadView();
        return topView;
    }

    /**
     * 标题监听事件
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        // A tab tap resets the filters to their defaults (ranking, 全部, page 1), refetches the
        // first-level list and then rebuilds the bubbles and reloads the books for the tapped tab.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (about_popup != null)
                    about_popup.dismiss();// 二级弹出窗体
                tabAdapter.setBackgroundRefresh(position);
                tab_position = position;
                mtemp = 0;
                bookType = Json_SimpleBook.DataTypes.全部;
                type = "-1";
                page = 1;
                // NOT_REFRESH_HEADVIEW stops setRefreshData from building a second header;
                // getBubbleData sets the new one.
                refresh_headview = NOT_REFRESH_HEADVIEW;

                Lounger.getSpecialItemSubItems(getActivity(), new Lounger.LoungerListener<Result_StairCategory>() {
                    @Override
                    public void onResponse(Result_StairCategory response) {
                        if (response == null || response.datas == null)
                            return;
                        // type was reset to -1 above, so these counts are unfiltered.
                        getBubbleData(response.datas, type);
                        loadData(sort_parentid.get(tab_position), true);
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        Toaster.show(error);
                        DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
                    }
                });
            }
        };
    }

    public View.OnTouchListener getOnTouchListener() {
        // Closes the type popup on any touch; returning false leaves the touch to the view's
        // normal handling, so clicks and scrolling still work.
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
     * First sorts counts in descending order, swapping names and ids along with them so the three
     * arrays stay aligned; counts [3, 9, 5] with names [A, B, C] become [9, 5, 3] and [B, C, A].
     * Slot 0 then holds the largest count and matches the largest radius.
     */
    public void initHeadView() {
        for (int i = 0; i < number.length; i++) {//冒泡排序
            for (int j = i + 1; j < number.length; j++) {
                if (number[i] < number[j]) {//比较个数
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

        // Places button i for slot w: its center x falls in [r, screenWidth - r) and y in [r,
        // screenHeight - r), so a circle whose radius is at most r stays inside the area.
        point_list = new ArrayList<Coordinate>();
        List rownumList = new ArrayList<Object>();
        for (int i = 0; i < number.length; i++) {//算出泡泡随机生成的位置坐标
            int w = random_number_list.get(i);//大泡生成顺序
            int x = 0;
            int y = 0;

            // Each bubble gets its own CircleShape, since each drawable keeps its own color,
            // radius and text.
            cs = new CircleShape(getActivity(), DM);
            // The draw already starts at r and no radius exceeds r, so these loops end after their
            // first draw.
            while (x < randomRadius[w]) {
                x = (int) (Math.random() * (screenWidth - (r * 2))) + r;
            }
            while (y < randomRadius[w]) {
                y = (int) (Math.random() * (screenHeight - (r * 2))) + r;
            }
            Coordinate c1 = new Coordinate();
            c1.x = x;
            c1.y = y;
            c1.radius = randomRadius[w];

            //检测是否所生成的泡泡坐标超出交集范围，超出则需要重新生成
            if (point_list != null) {
                for (Coordinate coordinate : point_list) {
                    if (coordinate.comparePosition(c1)) {
                        rownumList.add(true);
                    } else rownumList.add(false);
                }
            }
            // It keeps drawing positions until one passes every check, or until MAX_PLACE_TRIES
            // draws found none (many bubbles in the capped area); the bubble then keeps the last
            // spot drawn.
            int tries = 0;
            while (true) {//当有泡泡需要重新生成的需求时，则进行循环检测，否则生成后break循环，继续下一个
                if (!rownumList.contains(false) || ++tries >= MAX_PLACE_TRIES) {
                    point_list.add(c1);
                    // The wrapper is a square of side 2 * radius whose left and top margins put
                    // its middle on (x, y); radius 96 at (300, 200) gives a 192 px square at
                    // margins 204 and 104.
                    lp = new RelativeLayout.LayoutParams((int) (randomRadius[w] * 2), (int) (randomRadius[w] * 2));
                    lp.setMargins((int) (x - randomRadius[w]), (int) (y - randomRadius[w]), 0, 0);
                    lt[i].setLayoutParams(lp);

                    ll = new LinearLayout.LayoutParams((int) (randomRadius[w] * 2), (int) (randomRadius[w] * 2));
                    ll.setMargins(0, 0, 0, 0);
                    button[i].setLayoutParams(ll);

                    // The circle is drawn at (radius, radius) inside the button, which centers it
                    // in its square.
                    cs.setCircleX(randomRadius[w]);
                    cs.setCircleY(randomRadius[w]);
                    cs.setRadius(randomRadius[w]);
                    // Color, count and name all come from slot w, matching the radius, so a slot
                    // keeps one look across later redraws by getBubbleData2.
                    cs.setColor(randomColor[w]);
                    cs.setTextNumber(number[w]);
                    cs.setText(sort[w]);

                    mShapeDrawable = new ShapeDrawable(cs);
                    button[i].setBackgroundDrawable(mShapeDrawable);

                    // Kept final for the click callback below, which runs after this loop has
                    // moved on.
                    final String name = sort[w];

                    button[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {// 点击大泡泡事件
                            // isAgain is set when the count request starts. An error clears it;
                            // otherwise mHandler clears it 1000 ms after the next level opens.
                            if (isAgain == false) {
                                // Type-filtered views check the counts from getBubbleData2, so a
                                // slot with no books of that type cannot be opened.
                                if (bookType == Json_SimpleBook.DataTypes.纸书 || bookType == Json_SimpleBook.DataTypes.纯电子书) {
                                    number_s = paper_result;
                                } else {
                                    number_s = number;
                                }
                                if (number_s[w] <= 0) {// 若个数小于等于0或等于0，则不能点击
                                } else {
                                    isAgain = true;
                                    // The count request always uses the unfiltered code -1 for the
                                    // tapped slot's id; its response only decides how many shades
                                    // are made.
                                    Lounger.getSpecialItemCount(getActivity(), sort_id[w], "-1", new Lounger.LoungerListener<Result_NextLevelCategory>() {
                                        @Override
                                        public void onResponse(Result_NextLevelCategory response) {
                                            int[] color = new int[response.datas.size()];
                                            for (int j = 0; j < response.datas.size(); j++) {
                                                // Each shade keeps the red and blue of the slot's
                                                // first-level color and takes its green from
                                                // CategoryUtil.getRandom, whose lower bound is that
                                                // color's own green; slots above 10 share the last
                                                // variant, as they share the default first-level
                                                // color.
                                                if (w == 0) {
                                                    color[j] = Color.rgb(232, CategoryUtil.getRandom(76, 136), 61);//为二级泡泡随机生成不同颜色，以一级泡泡颜色为基础
                                                } else if (w == 1) {
                                                    color[j] = Color.rgb(39, CategoryUtil.getRandom(140, 174), 97);
                                                } else if (w == 2) {
                                                    color[j] = Color.rgb(237, CategoryUtil.getRandom(217, 250), 0);
                                                } else if (w == 3) {
                                                    color[j] = Color.rgb(49, CategoryUtil.getRandom(165, 205), 202);
                                                } else if (w == 4) {
                                                    color[j] = Color.rgb(141, CategoryUtil.getRandom(20, 60), 173);
                                                } else if (w == 5) {
                                                    color[j] = Color.rgb(50, CategoryUtil.getRandom(126, 166), 220);
                                                } else if (w == 6) {
                                                    color[j] = Color.rgb(252, CategoryUtil.getRandom(72, 132), 168);
                                                } else if (w == 7) {
                                                    color[j] = Color.rgb(10, CategoryUtil.getRandom(185, 245), 232);
                                                } else if (w == 8) {
                                                    color[j] = Color.rgb(123, CategoryUtil.getRandom(180, 240), 177);
                                                } else if (w == 9) {
                                                    color[j] = Color.rgb(39, CategoryUtil.getRandom(71, 131), 194);
                                                } else if (w == 10) {
                                                    color[j] = Color.rgb(149, CategoryUtil.getRandom(50, 110), 219);
                                                } else {
                                                    color[j] = Color.rgb(252, CategoryUtil.getRandom(150, 210), 0);
                                                }
                                            }
                                            color_ll = color;
                                            isAgain = true;

                                            //加载level+1,传递些数据
                                            Bundle b = new Bundle();
                                            b.putString(TRANSFER_TITLE, name);
                                            b.putString("sort_id", sort_id[w]);
                                            b.putString("up_level_title", getTitle());
                                            b.putInt("current_color", randomColor[w]);
                                            b.putIntArray("color_value", color_ll);
                                            // third_number carries the slot's unfiltered count
                                            // even when the bubble shows a filtered one.
                                            b.putInt("third_number", number[w]);
                                            // The next level receives the current type code, so it
                                            // starts under the same filter.
                                            b.putString(NEXTLEVELTYPE, type);

                                            if (fragment_mark != null && fragment_mark.equals("paper")) {
                                                b.putString(PFRAGMENT, "paper");
                                            }

                                            CategoryNextLevel fragment = CategoryNextLevel.newInstance();
                                            fragment.setArguments(b);
                                            //启动fragment
                                            openFragment(fragment);
                                            // 1秒后才允许再次点击泡泡
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isAgain = false;
                                                }
                                            }, 1000);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            super.onError(error);
                                            isAgain = false;
                                            Toaster.show(error);
                                            DialogUtil.dismiss(getChildFragmentManager());// 关闭dialog
                                        }
                                    });
                                }
                            }
                        }
                    });
                    button[i].setOnTouchListener(getOnTouchListener());
                    break;
                } else {//所生成的泡泡坐标超出交集范围的重新生成，直到符合为止
                    rownumList = new ArrayList<Object>();
                    x = (int) (Math.random() * (screenWidth - (r * 2))) + r;
                    y = (int) (Math.random() * (screenHeight - (r * 2))) + r;//检测两个泡泡是否有交集的违规生成
                    c1.x = x;
                    c1.y = y;
                    c1.radius = randomRadius[w];
                    for (Coordinate coordinate : point_list) {
                        if (coordinate.comparePosition(c1)) {
                            rownumList.add(true);
                        } else rownumList.add(false);
                    }
                }
            }
        }
    }

    // 根据分类数据生成泡泡的颜色、数量、名称、半径和随机生成顺序
    public void getCommonBubbleData(Result_NextLevelCategory response) {
        // Turns the subcategory response into the parallel arrays read by initHeadView and
        // getBubbleData2; itemcount is parsed with Integer.parseInt, which throws
        // NumberFormatException on text that is not a plain int.
        secondLevel_result = response.datas;
        int[] color = new int[response.datas.size()];
        // Colors follow response position: the first eleven positions each get their own value and
        // every later one shares the default.
        for (int j = 0; j < response.datas.size(); j++) {// 为大泡泡配色
            switch (j) {
                case 0:
                    color[j] = Color.rgb(232, 76, 61);
                    break;
                case 1:
                    color[j] = Color.rgb(39, 140, 97);
                    break;
                case 2:
                    color[j] = Color.rgb(237, 217, 0);
                    break;
                case 3:
                    color[j] = Color.rgb(49, 165, 202);
                    break;
                case 4:
                    color[j] = Color.rgb(141, 20, 173);
                    break;
                case 5:
                    color[j] = Color.rgb(50, 126, 220);
                    break;
                case 6:
                    color[j] = Color.rgb(252, 72, 168);
                    break;
                case 7:
                    color[j] = Color.rgb(10, 185, 232);
                    break;
                case 8:
                    color[j] = Color.rgb(123, 180, 177);
                    break;
                case 9:
                    color[j] = Color.rgb(39, 71, 194);
                    break;
                case 10:
                    color[j] = Color.rgb(149, 50, 219);
                    break;
                default:
                    color[j] = Color.rgb(252, 150, 0);
                    break;
            }
        }
        // A palette is appended on every call, and getHeadView reads the latest one added.
        color_list.add(color);
        // Every array shares the response length n; later code indexes all of them by the same
        // slot.
        number = new int[response.datas.size()];
        number_s = new int[response.datas.size()];
        number_copy = new int[response.datas.size()];
        sort = new String[response.datas.size()];
        sort_id = new String[response.datas.size()];
        record_id = new int[response.datas.size()];
        int[] change_number = new int[response.datas.size()];
        mark_number = new int[response.datas.size()];
        for (int i = 0; i < response.datas.size(); i++) {
            sort[i] = response.datas.get(i).name;
            number[i] = Integer.parseInt(response.datas.get(i).itemcount);
            sort_id[i] = response.datas.get(i).id;
            number_copy[i] = number[i];
            change_number[i] = number[i];
            mark_number[i] = number[i];
            record_id[i] = i;
        }

        // autoBubbleToScreen fills one radius per slot, so number and randomRadius must be sized
        // before it runs.
        randomRadius = new float[number.length];
        button = new Button[number.length];
        lt = new LinearLayout[number.length];
        autoBubbleToScreen();

        // Picks distinct slots by rejection: each draw repeats until it hits an unused index, so
        // the list ends as a permutation of 0..n-1, for example [2, 0, 1] for n = 3. The last
        // picks may take many draws, but an unused index remains until the list is full.
        HashSet<Integer> hs = new HashSet<Integer>();
        random_number_list = new ArrayList<Integer>();
        for (int i = 0; i < number.length; i++) {
            ran_number = (int) (Math.random() * number.length);
            while (hs.contains(ran_number)) {
                ran_number = (int) (Math.random() * number.length);
            }
            hs.add(ran_number);
            random_number_list.add(ran_number);
        }
    }

    /**
     * First-level categories from onViewCreated; getBubbleData2 reads the selected tab's id from
     * this list.
     */
    ArrayList<Json_StairCategory> firstCategory = null;

    /**
     * Type-filtered counts, reordered by getBubbleData2 to match the sorted slots; bubble taps
     * read them under the 纸书 and 纯电子书 filters.
     */
    int[] paper_result;
    private CategoryAdapter categoryAdapter;

    /**
     * Redraws the existing bubbles with counts filtered by eType without moving or resizing them;
     * it writes to the buttons made by getHeadView, so the header must exist before it runs.
     */
    public void getBubbleData2(ArrayList<? extends Json_Category> datas, String eType) {
        paper_result = new int[number.length];
        Lounger.getSpecialItemCount(getActivity(), datas.get(tab_position).getId(), eType, new Lounger.LoungerListener<Result_NextLevelCategory>() {
            @Override
            public void onResponse(Result_NextLevelCategory response) {

                for (int i = 0; i < response.datas.size(); i++) {
                    paper_result[i] = Integer.parseInt(response.datas.get(i).itemcount);
                }

                // mark_number starts in the original order, so running the same exchange sort as
                // initHeadView on it repeats the same swaps and carries paper_result into the
                // sorted slot order: counts [3, 9, 5] with filtered [1, 4, 0] give [4, 0, 1].
                for (int i = 0; i < mark_number.length; i++) {//冒泡排序
                    for (int j = i + 1; j < mark_number.length; j++) {
                        if (mark_number[i] < mark_number[j]) {//比较个数
                            int temp = mark_number[i];
                            mark_number[i] = mark_number[j];
                            mark_number[j] = temp;

                            int type_temp = paper_result[i];
                            paper_result[i] = paper_result[j];
                            paper_result[j] = type_temp;
                        }
                    }
                }


                // Each button keeps its slot's radius and color; only the count shown changes.
                for (int i = 0; i < number.length; i++) {
                    int w = random_number_list.get(i);//大泡生成顺序

                    cs = new CircleShape(getActivity(), DM);
                    cs.setCircleX(randomRadius[w]);
                    cs.setCircleY(randomRadius[w]);
                    cs.setRadius(randomRadius[w]);
                    cs.setColor(randomColor[w]);
                    cs.setTextNumber(paper_result[w]);
                    cs.setText(sort[w]);

                    mShapeDrawable = new ShapeDrawable(cs);
                    button[i].setBackgroundDrawable(mShapeDrawable);
                }
                categoryAdapter.notifyDataSetChanged();

                // Restoring mark_number from number_copy lets the next call sort from the original
                // order again.
                for (int i = 0; i < response.datas.size(); i++) {
                    mark_number[i] = number_copy[i];
                }

            }
        });
    }

    public void getBubbleData(ArrayList<? extends Json_Category> datas, String eType) {
        // Requests counts for the selected tab's subcategories under eType, then builds the
        // arrays, the header and the list's adapter in that order; a null response leaves the old
        // header in place.
        Lounger.getSpecialItemCount(getActivity(), datas.get(tab_position).getId(), eType, new Lounger.LoungerListener<Result_NextLevelCategory>() {
            @Override
            public void onResponse(Result_NextLevelCategory response) {
                if (response != null) {
                    getCommonBubbleData(response);
                    categoryAdapter.setHeadView(getHeadView());// 设置头部热销、新品
                    pre_series_list.setAdapter(categoryAdapter);
                }
            }
        });
    }

    /**
     * Measures the display and sets screenWidth, screenHeight, r and randomRadius. In landscape it
     * works from the display's height as portrait works from its width. With 7 slots at part 3 on
     * a phone 1080 px wide, the area becomes 960 px, r = 960 / 8 = 120 and the radii are 120, 96,
     * 96, 96, 76, 76, 76.
     */
    public void autoBubbleToScreen() {
        //屏幕自适应大小
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DM = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(DM);
            screenWidth = (7 * DM.widthPixels) / 8;
            screenHeight = (DM.heightPixels * 1) / 2;
            judgeRankWay(DM.widthPixels);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DM = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(DM);
            screenWidth = (7 * DM.heightPixels) / 8;
            screenHeight = (DM.widthPixels * 1) / 2;
            judgeRankWay(DM.heightPixels);
        }

        // Tablets shrink each band by 4/5 again: r for slot 0, then 0.8r, 0.64r, 0.512r and
        // 0.4096r, and about 0.328r beyond slot 13.
        if (DevicesUtil.isTablet(getActivity())) {
            r = screenWidth / (part * 2);
            for (int i = 0; i < number.length; i++) {
                if ((i > 13) && (i < number.length)) {
                    randomRadius[i] = (r * 16 * 4 * 4 * 4) / (125 * 25);
                } else if ((i >= 11) && (i <= 13)) {
                    randomRadius[i] = (r * 16 * 4 * 4) / 625;
                } else if ((i >= 8) && (i <= 10)) {
                    randomRadius[i] = (r * 16 * 4) / 125;
                } else if ((i >= 4) && (i <= 7)) {
                    randomRadius[i] = (r * 16) / 25;
                } else if ((i >= 1) && (i <= 3)) {
                    randomRadius[i] = (r * 4) / 5;
                } else if (i == 0) {
                    randomRadius[i] = r;
                }
            }
        } else {
            // Phones use a smaller base, dividing by part * 2 + 2, and every slot from 4 on shares
            // 16/25 of r.
            r = screenWidth / ((part * 2) + 2);
            for (int i = 0; i < number.length; i++) {
                if ((i > 13) && (i < number.length)) {
                    randomRadius[i] = (r * 16) / 25;
                } else if ((i >= 11) && (i <= 13)) {
                    randomRadius[i] = (r * 16) / 25;
                } else if ((i >= 8) && (i <= 10)) {
                    randomRadius[i] = (r * 16) / 25;
                } else if ((i >= 4) && (i <= 7)) {
                    randomRadius[i] = (r * 16) / 25;
                } else if ((i >= 1) && (i <= 3)) {
                    randomRadius[i] = (r * 4) / 5;
                } else if (i == 0) {
                    randomRadius[i] = r;
                }
            }
        }

    }

    /**
     * Bubbles per row and column, chosen by judgeRankWay from the slot count and capped at 3 on
     * phones.
     */
    private int part;

    /**
     * part is floor(sqrt n) + 1 when CategoryUtil.isDecimal flags the square root's text, else the
     * root truncated; on a phone 9 slots end at part 3 either way because of the cap. It then
     * replaces screenWidth and screenHeight with a square area: on a phone 1/4, 1/2 or 8/9 of
     * mwidthPixwel for part 1, 2 and 3.
     */
    public void judgeRankWay(int mwidthPixwel) {
        if (CategoryUtil.isDecimal(CategoryUtil.subZeroAndDot(String.valueOf((Math.sqrt(number.length)))))) {//执行二重判断
            part = (int) (Math.floor(Math.sqrt(number.length)) + 1);
        } else {
            part = (int) Math.sqrt(number.length);
        }

        if (!DevicesUtil.isTablet(getActivity())) {
            if (part >= 3) {
                part = 3;
            }
            if (part == 1) {
                screenWidth = (mwidthPixwel / 4);
                screenHeight = (mwidthPixwel / 4);
            } else if (part == 2) {
                screenWidth = (mwidthPixwel / 2);
                screenHeight = (mwidthPixwel / 2);
            } else if (part == 3) {
                screenWidth = (mwidthPixwel * 8) / 9;
                screenHeight = (mwidthPixwel * 8) / 9;
            }
        } else {
            // Tablets are not capped; part 4 and above use 7/8 of mwidthPixwel.
            if (part == 1) {
                screenWidth = (mwidthPixwel / 4);
                screenHeight = (mwidthPixwel / 4);
            } else if (part == 2) {
                screenWidth = (mwidthPixwel / 2);
                screenHeight = (mwidthPixwel / 2);
            } else if (part == 3) {
                screenWidth = (mwidthPixwel * 2) / 3;
                screenHeight = (mwidthPixwel * 2) / 3;
            } else {
                screenWidth = (mwidthPixwel * 7) / 8;
                screenHeight = (mwidthPixwel * 7) / 8;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_sell:
                // The ranking buttons set mtemp (0 for download ranking, 1 for newest) and reload
                // page 1 of the same category; the bubbles stay as they are.
                refresh_headview = NOT_REFRESH_HEADVIEW;
                hotSell.setBackgroundResource(R.color.grey_solid);
                hotSell.setTextColor(getResources().getColor(R.color.white));
                newPutaway.setBackgroundResource(R.drawable.category_tab_edge);
                newPutaway.setTextColor(getResources().getColor(R.color.grey_text));
                mtemp = 0;
                page = 1;
                loadData(sort_parentid.get(tab_position), true);
                break;
            case R.id.new_putaway:
                refresh_headview = NOT_REFRESH_HEADVIEW;
                newPutaway.setBackgroundResource(R.color.grey_solid);
                newPutaway.setTextColor(getResources().getColor(R.color.white));
                hotSell.setBackgroundResource(R.drawable.category_tab_edge);
                hotSell.setTextColor(getResources().getColor(R.color.grey_text));
                mtemp = 1;
                page = 1;
                loadData(sort_parentid.get(tab_position), true);
                break;
            // Tapping the label itself keeps its text and reapplies the filter it names: counts
            // are redrawn and page 1 is reloaded.
            case R.id.type_select_text:
            {
                if (book_type_select.getText().toString().equals("电子书")) {
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    type = "101";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                } else if (book_type_select.getText().toString().equals("纸书")) {
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    type = "102";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                } else {
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    bookType = Json_SimpleBook.DataTypes.全部;
                    type = "-1";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            }
            break;
            case R.id.type_select_text_icon:
            {
                // sign toggles the popup on successive icon taps. Choosing an entry in the popup
                // resets it to 0. A popup closed by an earlier outside touch opens again; one that
                // this same tap's outside touch has just closed stays closed.
                if (sign == 0 || about_popup == null || (!about_popup.isShowing()
                        && SystemClock.uptimeMillis() - popupDismissTime > 500)) {
                    setPopView(book_type_select.getText().toString());
                    sign = 1;
                } else if (sign == 1) {
                    if (about_popup != null) {
                        about_popup.dismiss();
                    }
                    sign = 0;
                }
            }
            break;
        }
    }

    /**
     * 1 while the popup was opened by the icon, 0 otherwise.
     */
    int sign = 0;
    /**
     * Uptime in milliseconds of the last popup dismissal, written by the listener that setPopView
     * attaches.
     */
    private long popupDismissTime;

    @Override
    protected void title_mid_click() {
        SearchFragment searchFragment = SearchFragment.newInstance();
        if (fragment_mark != null && fragment_mark.equals("paper")) {
            Bundle b = new Bundle();
            b.putInt("search_scope", 1);
            searchFragment.setArguments(b);
        }
        openFragment(searchFragment);
    }

    View popuplayout;
    /**
     * The type popup, built again on every opening and dismissed by touches, tab taps, choices,
     * onPause and onStop.
     */
    PopupWindow about_popup;

    /**
     * Builds a popup listing the two type labels other than the current one, each wired to apply
     * its filter: 电子书 means 纯电子书 with 101, 纸书 means 纸书 with 102, and 全部 means 全部 with -1. Any
     * other label leaves both entries with their layout text and without listeners.
     */
    public void setPopView(String text) {
        if (DevicesUtil.isTablet(getActivity())) {
            popuplayout = (getActivity().getLayoutInflater().inflate(R.layout.category_popup, null));
        } else {
            popuplayout = (getActivity().getLayoutInflater().inflate(R.layout.category_popup_phone, null));
        }

        TextView ebook_text = (TextView) popuplayout.findViewById(R.id.ebook_text);
        TextView paper_text = (TextView) popuplayout.findViewById(R.id.paper_text);
        if (text.equals("全部")) {
            ebook_text.setText("电子书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is set first because later taps on the label, and the next popup,
                    // read the filter from that text.
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    type = "101";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
            paper_text.setText("纸书");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    type = "102";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
        } else if (text.equals("电子书")) {
            ebook_text.setText("纸书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纸书;
                    type = "102";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
            paper_text.setText("全部");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.全部;
                    type = "-1";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
        } else if (text.equals("纸书")) {
            ebook_text.setText("电子书");
            ebook_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(ebook_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.纯电子书;
                    type = "101";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
            paper_text.setText("全部");
            paper_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_type_select.setText(paper_text.getText().toString());
                    about_popup.dismiss();
                    refresh_headview = NOT_REFRESH_HEADVIEW;
                    sign = 0;
                    bookType = Json_SimpleBook.DataTypes.全部;
                    type = "-1";
                    page = 1;
                    getBubbleData2(firstCategory, type);
                    loadData(sort_parentid.get(tab_position), true);
                }
            });
        }
        about_popup = new PopupWindow(popuplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Records when the popup closed, for any cause, so the icon's next tap can tell an outside
        // touch that came from the icon itself.
        about_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDismissTime = SystemClock.uptimeMillis();
            }
        });
        // Outside touches close the popup, which is how touches on other views dismiss it without
        // an explicit call.
        about_popup.setOutsideTouchable(true);
        about_popup.showAsDropDown(book_type_select);
        about_popup.setBackgroundDrawable(new BitmapDrawable());// 背景
    }

    @Override
    public void onStop() {
        // Closing here keeps the popup from staying over another page, and its dismiss listener
        // stamps popupDismissTime.
        if (about_popup != null)
            about_popup.dismiss();

        super.onStop();
    }

    @Override
    public void onPause() {
        if (about_popup != null)
            about_popup.dismiss();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (about_popup != null)
            about_popup.dismiss();
        BasePageFragment fragment = BookDetailFragment.newInstance((Json_SimpleBook) categoryAdapter.getItem(position));
        openFragment(fragment);
    }

    /**
     * 分类适配器
     */
    class TabAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Labels come from stair_category, which onViewCreated replaces with the first-level
            // names.
            return stair_category == null ? 0 : stair_category.size();
        }

        @Override
        public Object getItem(int position) {
            return stair_category == null ? null : stair_category.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the tapped index and redraws, so only that tab shows the selected style.
         */
        public void setBackgroundRefresh(int position) {
            click_position = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TabHolder holder;
            if (convertView == null) {
                if (DevicesUtil.isTablet(getActivity())) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_tab_name_pad, null);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_tab_name, null);
                }
                holder = new TabHolder();
                holder.tabname = (Button) convertView.findViewById(R.id.tab_name);
                convertView.setTag(holder);
            } else {
                holder = (TabHolder) convertView.getTag();
            }
            holder.tabname.setText(stair_category.get(position));
            if (click_position == position) {
                holder.tabname.setBackgroundResource(R.color.grey_solid);
                holder.tabname.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tabname.setBackgroundResource(R.drawable.category_tab_edge);
                holder.tabname.setTextColor(getResources().getColor(R.color.grey_text));
            }
            return convertView;
        }
    }

    /**
     * Holds the tab button looked up once per inflated view.
     */
    class TabHolder {
        Button tabname;
    }
}

/*
 * Builds the search screen's history panel: a list of up to five saved search terms and a one-row
 * grid of new books fetched from the server. getView inflates a tablet or phone layout once and
 * caches it. initView must follow it: it fills the list from SharedPreferences, wires the list
 * click and starts the book request. Taps go to listeners the host sets: a history tap passes the
 * term stored as the row's tag, and a grid tap passes the tapped view.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.BookAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面的搜索记录View
 */

public class SearchHistoryView extends BaseView {

  private View parentView;
  private ListView historyListView;
  private GridView topGridView;
  /**
   * Number of history slots read, under the keys "1hv" to "5hv".
   */
  public static final int HISTORY_NUM = 5;
  private OnHistoryItemClickListener historyItemClickListener;
  private GridOnItemClickListener gridOnItemClickListener;

  public SearchHistoryView(Activity mActivity) {
    super(mActivity);
  }

  public GridOnItemClickListener getGridOnItemClickListener() {
    return gridOnItemClickListener;
  }

  public void setGridOnItemClickListener(GridOnItemClickListener gridOnItemClickListener) {
    this.gridOnItemClickListener = gridOnItemClickListener;
  }

  @Override
  public View getView() {
    // Inflates and binds only once; later calls return the same view, so the bound widget fields
    // stay valid.
    if (parentView == null) {
      if (DevicesUtil.isTablet( getActivity() )) {
        parentView = View.inflate(getActivity(), R.layout.view_search_history, null);
      } else {
        parentView = View.inflate(getActivity(), R.layout.phone_view_search_history, null);
      }
      findViewById(parentView);
    }
    return parentView;
  }

  private void findViewById(View parentView) {
    historyListView = (ListView) parentView.findViewById(R.id.search_history_listView);
    topGridView = (GridView) parentView.findViewById(R.id.search_result_top_gridview);
  }

  @Override
  public void initView() {
    historyListView.setFooterDividersEnabled(true);//是否显示分割线
    historyListView.setAdapter(new SearchHistoryAdapter(getSearchHistoryValues()));

    // 设置监听
    historyValueItemClick();
    loadNewIssueData();
  }

  private List<String> getSearchHistoryValues() {
    List<String> values = new ArrayList<String>();
    SharedPreferences sp = getActivity().getSharedPreferences("shucheng",
        Context.MODE_PRIVATE);
    // Reads slots 1 to HISTORY_NUM in order from the "shucheng" preferences. A missing key yields
    // the "none" default and is skipped, so gaps shorten the list instead of leaving blank rows.
    for (int i = 1; i <= HISTORY_NUM; i++) {
      String value = sp.getString(i + "hv", "none");
      if (!value.equals("none"))
        values.add(value);
    }
    return values;
  }

  /**
   * 加载最新新书数据
   */
  public void loadNewIssueData() {
    // Requests type "15" books, passing the trailing arguments 1 and 10. The result arrives on the
    // listener, and the grid is filled only from there.
    Lounger.getBooksByType(getActivity(), "15",
        new Lounger.LoungerListener<Result_SimpleBook>() {

      @Override
      public void onResponse(Result_SimpleBook response) {
        // A null or empty reply leaves the grid untouched and its click listener unset.
        if (response == null || response.datas.size() == 0) {
          return;
        }

        // 调整数据源大小,根据屏幕宽度设置
        int screenWidth = SCConfig.getScreenWidth();
        int GridColumnWidth = 100;
        if (DevicesUtil.isTablet( getActivity() )) {
          GridColumnWidth = 138;
        }
        int columnWidth = SCConfig.dip2px(GridColumnWidth);

        // Keeps only as many books as fit across the screen. If screenWidth is 1080 px and
        // dip2px(100) returns 300, count is 3 and the list is cut to three. A column wider than
        // the screen gives 0 and an empty grid.
        int count = screenWidth / columnWidth;
        if (response.datas.size() > count)// 只保留一行能显示的数量
        {
          response.datas = response.datas.subList(0, count);
        }
        topGridView.setAdapter(new BookAdapter(getActivity(), response.datas));

        // The grid's click listener is attached only here, after data has arrived.
        gridViewItemClick();
      }

      @Override
      public void onError(String error) {
        super.onError(error);
        Toaster.show(error);
      }
    }, 1, 10);

  }

  private void gridViewItemClick() {
    topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires setGridOnItemClickListener to have been called before a tap; only the view is
        // passed on, not the position.
        getGridOnItemClickListener().onGridClickListener(view);
      }

    });
  }

  private void historyValueItemClick() {
    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The term comes from the tag set in the adapter's getView, because getItem returns only
        // the position.
        String value = (String) view.getTag();
        // Requires setOnHistoryItemClickListener to have been called before a tap.
        historyItemClickListener.onItemClick(view, position, value);
      }
    });
  }

  /**
   * 给用户设置一个历史条目的点击监听接口
   */
  public interface OnHistoryItemClickListener {
    public void onItemClick(View view, int position, String value);
  }

  @Override
  public void onRefresh() {
  }

  private class SearchHistoryAdapter extends BaseAdapter {
    private List<String> values;

    public SearchHistoryAdapter(List<String> values) {
      super();
      this.values = values;
    }

    @Override
    public int getCount() {
      return values.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view;
      if (convertView == null) {
        // Rows are recycled through convertView, so the text and tag are written again on every
        // call.
        view = View.inflate(getActivity(), R.layout.item_textview, null);
      } else {
        view = convertView;
      }
      TextView text = (TextView) view.findViewById(R.id.item_textview_text);
      if(!DevicesUtil.isTablet(getActivity())){
        // Phones use a 13 sp text size; tablets keep the layout's size.
        text.setTextSize(13);
      }
      text.setText(values.get(position));
      view.setTag(values.get(position));// 绑定值
      return view;
    }

  }

  public void setOnHistoryItemClickListener(
      OnHistoryItemClickListener historyItemClickListener) {
    this.historyItemClickListener = historyItemClickListener;
  }

  public interface GridOnItemClickListener {
    public void onGridClickListener(View view);
  }
}

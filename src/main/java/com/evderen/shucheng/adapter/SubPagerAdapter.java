/*
 * Splits a list across ViewPager pages, with subCount items per page laid out in a LinearLayout
 * whose cells share the page equally by weight. getCount rounds the item count up to whole pages.
 * instantiateItem builds each page by asking the subclass's getSubView for every item on it,
 * centring each one in its own RelativeLayout cell and wiring its clicks to the listener with the
 * item's index in the whole list. Setting the data, subCount or orientation calls
 * notifyDataSetChanged, and getItemPosition returning POSITION_NONE makes the pager rebuild every
 * page instead of keeping pages built from the old layout.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 每一页存放多个View，自适应 VIewPager 大小（横竖）
 * 
 */
public abstract class SubPagerAdapter<T> extends PagerAdapter {

    /**
     * The position passed here is the item's index in the whole data list, not its slot on the
     * page.
     */
    public interface OnItemClickListener<T> {
        void onClick(View view, int position, T data);
    }

    private List<T> datas;

    /**
     * Items per page. It is the divisor in getCount and the page's weight sum, so it must be at
     * least 1; zero throws ArithmeticException in getCount.
     */
    private int subCount = 1;
    private int orientation = LinearLayout.HORIZONTAL;

    private OnItemClickListener<T> onItemClickListener;

    @Override
    public int getCount() {
        // With no list set yet the pager shows no pages.
        if (this.getDatas() == null) {
            return 0;
        }

        // Adds one page for a partial remainder: 7 items with subCount 3 gives 7/3 = 2 plus 1, so
        // 3 pages, while 6 items gives exactly 2.
        int i = getDatas().size() % subCount == 0 ? 0 : 1;
        return getDatas().size() / subCount + i;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // item 的大小占      当前 ViewPager / subcount, 四周都有空白

        View contentView = getView(container.getContext(), position);
        // The page view is also returned as the page's key, which isViewFromObject matches by
        // identity.
        container.addView(contentView);
        return contentView;
    }

    /**
     * 获取单页的View
     */
    private View getView(final Context context, final int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setClickable(false);
        linearLayout.setOrientation(getOrientation());
        // The weight sum stays subCount even on a partial last page, so each cell keeps 1/subCount
        // of the page and the unused part stays empty.
        linearLayout.setWeightSum(subCount);
        int width, height;
        // Along the layout's orientation the size is 0 so the weight alone decides it; across it
        // each cell fills the page.
        if (orientation == LinearLayout.HORIZONTAL) {
            width = 0;
            height = LayoutParams.MATCH_PARENT;
        } else {
            width = LayoutParams.MATCH_PARENT;
            height = 0;
        }

        for (int index = 0; index < subCount; index++) {
            // Maps a page slot to a list index: page 2, slot 1, subCount 3 gives 2*3+1 = 7.
            final int realposition = position * subCount + index;
            // Slots past the end of the list on the last page get no cell.
            if (realposition < getDatas().size()) {
                final T data = getDatas().get(realposition);
                View v = getSubView(context, realposition, data);
                RelativeLayout subLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                subLayout.setGravity(Gravity.CENTER);
                subLayout.addView(v, subParams);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 1f);

                // The listener is attached to the sub view itself, and onItemClickListener is read
                // at click time, so a listener set after the page is built still receives clicks.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, realposition, data);
                        }
                    }
                });

                linearLayout.addView(subLayout, layoutParams);
            }
        }

        return linearLayout;
    }

    protected abstract View getSubView(Context context, int position, T data);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;

        notifyDataSetChanged();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;

        notifyDataSetChanged();
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;

        notifyDataSetChanged();
    }

}

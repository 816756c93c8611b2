/*
 * Base list adapter for page marks shown in swipeable rows, holding the marks in one list plus a
 * single selected item. Adding a mark moves it to the front, replacing any equal one. Tapping
 * delete on a swiped row removes the mark, clears the selection if it was that mark, and calls
 * saveData(mark, false) so the subclass can persist the removal. Subclasses supply build to fill a
 * row's three texts and saveData to store changes.
 */
package com.evderen.shucheng.pdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.swipe.SwipeLayout;
import com.evderen.shucheng.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

abstract class MarkAdapter<T> extends BaseSwipeAdapter {

    ArrayList<T> datas;
    T select;

    /**
     * Returns the live list, not a copy, so changes made to it show up in the adapter.
     */
    ArrayList<T> getMarks() {
        return datas;
    }

    public void remove(T mark) {
        if (datas != null) {
            // Unlike the swipe delete, this does not call saveData.
            datas.remove(mark);
            notifyDataSetChanged();
        }
    }

    public void setCheck(int position, boolean checked) {
        // An out-of-range position clears the selection instead of throwing.
        if (datas != null && datas.size() > position) {
            select = datas.get(position);
        } else {
            select = null;
        }
        notifyDataSetChanged();
    }

    public boolean add(T mark) {
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        // Equal marks are replaced; for bookmarks and notes that means the same page: with [p3,
        // p7], adding a new p7 gives [p7, p3].
        if (datas.indexOf(mark) >= 0) {
            datas.remove(mark);
        }
        datas.add(0, mark);

        notifyDataSetChanged();
        return true;
    }

    public void setMarks(ArrayList<T> marks) {
        // Keeps the caller's list itself, so later add and remove calls change that list too.
        datas = marks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.pdf_mark_swipe_layout;
    }

    @Override
    public void fillValues(int position, View convertView) {

        T mark = datas.get(position);

        TextView t0 = (TextView) convertView.findViewById(R.id.pizhu_t0);
        TextView t1 = (TextView) convertView.findViewById(R.id.pizhu_t1);
        TextView t2 = (TextView) convertView.findViewById(R.id.pizhu_t2);
        View show = convertView.findViewById(R.id.pdf_mark_show_layout);
        View delete = convertView.findViewById(R.id.delete);
        if (convertView instanceof SwipeLayout) {
            delete.setOnClickListener(new PositionClickListener(
                    (SwipeLayout) convertView, mark));
        }

        build(t0, t1, t2, mark);

        if (convertView instanceof Checkable) {
            Checkable c = (Checkable) convertView;
            // Selection is matched by reference, so an equal but different object is not
            // highlighted.
            if (mark == select) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }
        }

        if (mark == select) {
            show.setBackgroundColor(0xFF000000);
        } else {
            show.setBackgroundColor(0x00000000);
        }

    }

    protected abstract void build(TextView t0, TextView t1, TextView t2,
                                  T mark);

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pizhu_item, null);
    }

    public T getSelectData() {
        return select;
    }

    abstract void saveData(T data, boolean attach);

    class PositionClickListener implements View.OnClickListener {

        SwipeLayout layout;

        T data;

        public PositionClickListener(SwipeLayout layout, T data) {
            this.layout = layout;
            this.data = data;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {

            removeShownLayouts(layout);

            // The index is taken before removal, while the mark still has its position in the
            // list.
            clearPosition(datas.indexOf(data));
            datas.remove(data);
            notifyDataSetChanged();
            if (data == select) {
                select = null;
            }
            MarkAdapter.this.notifyDataSetChanged();
            saveData(data, false);
        }
    }

}

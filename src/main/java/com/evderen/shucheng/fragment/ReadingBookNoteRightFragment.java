/*
 * Right panel of the reading-notes screen: it lists the current book's notes page by page from
 * UserDataDao and lets the user delete one note by tapping it. initView, run from
 * onActivityCreated, sets up the pull-to-refresh list and loads the first page. Pulling up loads
 * the next page through GetNoteTask, and pulling down only ends the refresh. The adapter's list is
 * shared state: pages are appended to it, single deletions remove from it, and clearNotes, called
 * by the left panel after deleting everything, empties it.
 */
package com.evderen.shucheng.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Note;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面笔记中右边的fragment
 */
public class ReadingBookNoteRightFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG="ReadingBookNoteRightFragment";

    private Json_SimpleBook currentBook;
    private PullToRefreshListView noteListView;
    private TextView bookName;
    private ListView pre_list;
    private NoteListViewAdapter mAdapter;
    /**
     * Starts at 0 and is increased before each request, so the first load asks for page 1, the
     * first pull-up for page 2, and so on.
     */
    private int pageNum;



    public static ReadingBookNoteRightFragment newInstance(Json_SimpleBook currentBook) {
        ReadingBookNoteRightFragment f = new ReadingBookNoteRightFragment();
        f.setCurrentBook(currentBook);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCurrentBook(Json_SimpleBook currentBook) {
        this.currentBook = currentBook;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_reading_book_note_right, null);
        findViewById(parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    private void findViewById(View parentView) {
        noteListView = (PullToRefreshListView) parentView.findViewById(R.id.reading_book_note_right_listview);
        bookName = (TextView) parentView.findViewById(R.id.reading_book_note_right_name);


    }

    private void initView() {
        // currentBook must be set through newInstance or setCurrentBook before onActivityCreated,
        // since its name and id are read here without a null check.
        bookName.setText(currentBook.name);
        mAdapter = new NoteListViewAdapter(new ArrayList<Note>());
        // BOTH allows pulling from the top and from the bottom, and each direction gets its own
        // callback below.
        noteListView.setMode(PullToRefreshBase.Mode.BOTH);
        noteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only closes the refresh indicator; nothing is reloaded.
                pullOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉获得更多笔记
                getNoteByEbookId(currentBook.id);
            }
        });

        pre_list = noteListView.getRefreshableView();
        pre_list.setSelection(0);
        // close ListView fading edge
        pre_list.setVerticalFadingEdgeEnabled(false);
        // close ListView cache
        pre_list.setScrollingCacheEnabled(false);
        // transparent cache color hint avoids flicker while scrolling
        pre_list.setCacheColorHint(0x00000000);
        pre_list.setOnItemClickListener(this);
        // The adapter starts empty and is filled when the first GetNoteTask finishes.
        pre_list.setAdapter(mAdapter);
        getNoteByEbookId(currentBook.id);
    }

    /** Empties the list once all the book's notes are deleted. */
    public void clearNotes() {
        // Works on the adapter's list directly, so it must not be called before initView has
        // created mAdapter.
        mAdapter.notes.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void pullOver() {
        if (noteListView != null) {
            // Hides the refresh indicator that the pull gesture opened.
            noteListView.onRefreshComplete();
            noteListView.invalidate();
        }
    }


    /**
     * 根据电子书id获得笔记
     */
    private void getNoteByEbookId(String ebooksId) {
        // The counter is raised before the task runs, so a page that fails to load is not
        // requested again by the next pull-up.
        pageNum++;
        GetNoteTask task=new GetNoteTask();
        task.execute(ebooksId,pageNum+"");
    }

    /**
     * 点击单个笔记删除
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // getView stores each row's Note in its tag, so a view without one, such as a header, does
        // nothing when tapped.
        final Note note=(Note)view.getTag();
        if (note!=null) {
            AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
            dialog.setTitle("提示");
            dialog.setMessage("您确定要删除该条笔记吗？");
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /**
                     * 删除笔记
                     */
                    UserDataDao.deleteNoteById(note.getId());
                    // the list position includes the pull-to-refresh header views
                    mAdapter.removeItem(position - pre_list.getHeaderViewsCount());
                    //通知个人中心笔记改变
                    SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.person_of_center_note);
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * 获取笔记的异步任务
     */
    private class GetNoteTask extends AsyncTask<String, Integer, List<Note>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<Note> doInBackground(String... params) {
            List<Note> lists = null;
            try {
                // A page size of 20 pairs with the page number parsed back from the string
                // argument; any failure gives null.
                lists = UserDataDao.getAllNoteForBook(params[0], Integer.parseInt(params[1]), 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lists;
        }

        @Override
        protected void onPostExecute(List<Note> result) {
            // On null the refresh indicator stays open; an empty list closes it and adds nothing.
            if (result!=null) {
                pullOver();
                mAdapter.addNotes(result);
            }

        }
    }

    /**
     * 笔记adapter
     */
    private class NoteListViewAdapter extends BaseAdapter {
        /**
         * The same list instance passed in by initView, mutated by addNotes, removeItem and
         * clearNotes.
         */
        private List<Note> notes;

        public NoteListViewAdapter(List<Note> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public void addNotes(List<Note> datas) {
            notes.addAll(datas);
            notifyDataSetChanged();
        }

        //删除笔记
        public void removeItem(int position) {
            notes.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=null;
            // Reuses a recycled row when one is given, and inflates a new row only when none is.
            if (convertView==null) {
                v=View.inflate(getActivity(), R.layout.item_listview_note, null);
            }else {
                v=convertView;
            }

            Note note=notes.get(position);
            TextView time=(TextView)v.findViewById(R.id.note_time);
            TextView content=(TextView)v.findViewById(R.id.note_content);
            time.setText(note.getTime());
            content.setText(note.getContent());
            // The tag is how onItemClick finds the note to delete.
            v.setTag(note);
            return v;
        }
    }
}

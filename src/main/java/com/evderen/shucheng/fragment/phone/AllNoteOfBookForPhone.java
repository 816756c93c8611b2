/*
 * Shows the notes saved for one book in a pull-to-refresh list under a header with the book's
 * cover, name, author and note count, and lets the user mail the notes or delete one. Setup runs
 * from onActivityCreated: initView builds the header and adapter and requests the first page, then
 * initViewData fills the header fields that addHeadView has just assigned. Each pull-up runs
 * getNoteByEbookId, whose GetNoteTask reads the next page in the background and appends it to the
 * adapter; pull-down only ends the refresh. Deleting through the item dialog removes the note from
 * storage and from the adapter, recounts, and notifies SCConfig.updateChanger.
 */
package com.evderen.shucheng.fragment.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.AddCommentActivity;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Note;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查阅某本书的笔记
 */
public class AllNoteOfBookForPhone extends BasePageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created with the fragment, so the runnables posted by pullOver run on the looper of the
     * thread that constructed it.
     */
    private Handler mHandler = new Handler();

    /**
     * Set only through newInstance and may be null; setup and the pull-up listener check it before
     * use.
     */
    private Json_SimpleBook currentBook;
    /**
     * Last page requested. It starts at 0 and getNoteByEbookId raises it before each request, so
     * the first load asks for page 1, the next pull-up for page 2, and so on; it is never lowered,
     * even when a request returns null.
     */
    private int pageNum;

    /**
     * 下拉刷新
     */
    private PullToRefreshListView noteListView;
    /**
     * Inner ListView of noteListView; its header count turns a clicked position into an adapter
     * index.
     */
    private ListView note_list;
    private NoteListViewAdapter mAdapter;

    /**
     * bookHead view
     */
    private ImageView logo;
    /**
     * Like logo, these header widgets are assigned only by addHeadView, so they stay null until
     * initView has run.
     */
    private TextView bookName;
    private TextView authorName;
    private TextView count;
    private Button exportBtn;
    private Button deleteBtn;

    /**
     * Hands the book to the fragment through a plain field; nothing is put into the argument
     * bundle.
     */
    public static AllNoteOfBookForPhone newInstance(Json_SimpleBook currentBook) {
        AllNoteOfBookForPhone frag = new AllNoteOfBookForPhone();
        frag.setBook(currentBook);
        return frag;
    }

    private void setBook(Json_SimpleBook currentBook) {
        this.currentBook = currentBook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.phone_fragment_all_comment_book, null);
        findViewById(parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initViewData and setBookLogo, because it calls addHeadView,
        // which assigns the bookName, authorName, count and logo fields that those two use.
        initView();
        initViewData();
        if (currentBook != null) {
            setBookLogo(logo, currentBook);
        }
    }

    /**
     * Fills the header text and note count from the book; the title is set even when there is no
     * book.
     */
    private void initViewData() {
        if (currentBook != null) {
            bookName.setText(currentBook.name);
            authorName.setText(currentBook.authorname);
            // The count comes from UserDataDao rather than from the loaded pages, so it can differ
            // from the number of rows shown.
            getNoteNum(currentBook);
        }
        setTitle("笔记列表");
    }

    private void findViewById(View parentView) {
        noteListView = (PullToRefreshListView) parentView.findViewById(R.id.comment_listview);
    }

    private void initView() {
        // BOTH enables pull-down and pull-up; only pull-up loads data, while pull-down just ends
        // the refresh.
        noteListView.setMode(PullToRefreshBase.Mode.BOTH);
        noteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (currentBook != null) {
                    getNoteByEbookId(currentBook.id);
                } else {
                    pullOver();
                }
            }
        });
        note_list = noteListView.getRefreshableView();
        note_list.setSelection(0);
        note_list.setCacheColorHint(0); //去掉列表滚动时的缓存背景色
        note_list.setOnItemClickListener(this);
        // ListView on older Android versions needs headers added before setAdapter. This call also
        // runs addHeadView, which assigns exportBtn, used a few lines below.
        note_list.addHeaderView(addHeadView(currentBook));

        // Starts empty; pages are appended by GetNoteTask.onPostExecute.
        mAdapter = new NoteListViewAdapter(new ArrayList<Note>());
        noteListView.setAdapter(mAdapter);

        if (currentBook != null) {
            // Loads page 1 right away, so the list fills without a pull.
            getNoteByEbookId(currentBook.id);
        }
        exportBtn.setOnClickListener(this);
    }

    /**
     * Ends the pull-to-refresh state. The work is posted to mHandler with no delay, so it runs on
     * a later turn of that looper instead of inside the listener or task callback that called it.
     */
    public void pullOver() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (noteListView != null) {
                    noteListView.onRefreshComplete();
                    noteListView.invalidate();
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        // btn_export_note mails the loaded notes; btn_comment opens AddCommentActivity with the
        // book's id under "ebooks_id".
        switch (v.getId()) {
            case R.id.btn_export_note:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. If no
                    // app handles it, startActivity throws and the catch shows the toast.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "《" + currentBook.name + "》的笔记");
                    String content = "";
                    if (mAdapter != null) {
                        // Only the notes already loaded into the adapter are included, not every
                        // stored note.
                        content = getEmailContent(mAdapter.getNotes());
                    }
                    data.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(data);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的设备不支持此功能！", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            case R.id.btn_comment:
                Intent intent = new Intent(getActivity(), AddCommentActivity.class);
                intent.putExtra("ebooks_id", currentBook.id);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Builds one block per note: a dashed line around the part of getTime() before the first
     * space, then the content and a blank line. For a time "A B" and content "C", the block is
     * "----------A----------", "C", "". A time with no space makes indexOf return -1 and substring
     * throw, which the catch in onClick turns into the toast.
     */
    private String getEmailContent(List<Note> notes) {
        StringBuilder sb = new StringBuilder();
        for (Note note : notes) {
            String date = note.getTime();
            date = date.substring(0, date.indexOf(" "));
            sb.append("----------"+date+"----------");
            sb.append('\n');
            sb.append(note.getContent());
            sb.append('\n');
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * list的headView
     */
    private View addHeadView(Json_SimpleBook book) {
        // Besides returning the header, this assigns the header widget fields as a side effect.
        View headView = View.inflate(getActivity(), R.layout.phone_view_all_note_book_head, null);
        logo = (ImageView) headView.findViewById(R.id.book_logo);
        bookName = (TextView) headView.findViewById(R.id.book_name);
        authorName = (TextView) headView.findViewById(R.id.book_author);
        count = (TextView) headView.findViewById(R.id.book_comment_count);
        exportBtn = (Button) headView.findViewById(R.id.btn_export_note);
        deleteBtn = (Button) headView.findViewById(R.id.btn_delete_note);
        deleteBtn.setVisibility(View.GONE);     // 此界面不显示删除按钮
        return headView;
    }

    /**
     * Shows book.logourl in imgV through ImageLoadUtil, with recommend_book_default_logo_big
     * passed as the default image.
     */
    public void setBookLogo(ImageView imgV, Json_SimpleBook book) {
        ImageLoadUtil iul = new ImageLoadUtil(getActivity());
        iul.display(imgV, book.logourl, R.drawable.recommend_book_default_logo_big);
    }

    /**
     * Adapter over a mutable note list that this fragment appends to and removes from; getNotes
     * hands out that same list for the mail export.
     */
    private class NoteListViewAdapter extends BaseAdapter {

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
            // Returns the position, not the note; onItemClick reads the note from the row's tag
            // instead.
            return position;
        }

        public void addNotes(List<Note> datas) {
            notes.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * position is an adapter index, so callers must first subtract the list's header count, as
         * onItemClick does.
         */
        public void removeItem(int position) {
            notes.remove(position);
            notifyDataSetChanged();
        }

        public List<Note> getNotes() {
            return notes;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // Reuses convertView when one is given; otherwise inflates a new row.
            if (convertView == null) {
                v = View.inflate(getActivity(), R.layout.phone_item_listview_note, null);
            } else {
                v = convertView;
            }
            Note note = notes.get(position);
            TextView time = (TextView) v.findViewById(R.id.note_time);
            TextView content = (TextView) v.findViewById(R.id.note_content);

            time.setText(note.getTime());
            content.setText(note.getContent());
            // The tag is how onItemClick finds the note. The book header gets no tag in this code,
            // so clicking it gives a null note and no dialog.
            v.setTag(note);
            return v;
        }
    }

    /**
     * Raises pageNum before starting the task, so each call asks for the next page.
     */
    private void getNoteByEbookId(String ebooksId) {
        ++pageNum;
        GetNoteTask task = new GetNoteTask();
        task.execute(ebooksId, String.valueOf(pageNum));
    }

    /**
     * Reads the count synchronously and writes it to the header; it runs again after each
     * deletion.
     */
    private void getNoteNum(Json_SimpleBook book) {
        int result = UserDataDao.getNoteCountByBookId(book.id);
        count.setText("共" + result + "条");
    }

    private class GetNoteTask extends AsyncTask<String, Integer, List<Note>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Note> doInBackground(String... params) {
            // Stays null if the query throws, so onPostExecute adds nothing but still ends the
            // refresh.
            List<Note> notes = null;
            try {
                // params are the book id and the page number as strings, in the order
                // getNoteByEbookId passes them.
                notes = UserDataDao.getAllNoteForBook(params[0], Integer.parseInt(params[1]), 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return notes;
        }

        @Override
        protected void onPostExecute(List<Note> result) {
            if (result != null) {
                // onPostExecute runs on the main thread, so appending and notifying the adapter
                // here is allowed.
                mAdapter.addNotes(result);
            }
            pullOver();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position here counts the header rows, unlike the adapter's indexes.
        Note note = (Note) view.getTag();
        if (note != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("提示");
            dialog.setMessage("您确定要删除该条笔记吗？");
            // The button labelled 取消 is the positive button and only closes the dialog; the one
            // labelled 确定 is the negative button and performs the deletion.
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes from storage first, then removes the row, recounts from storage and
                    // notifies with person_of_center_note.
                    UserDataDao.deleteNoteById(note.getId());
                    // 列表前面是头部视图(下拉刷新的和书的)
                    mAdapter.removeItem(position - note_list.getHeaderViewsCount());
                    getNoteNum(currentBook);
                    SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.person_of_center_note);
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }
}

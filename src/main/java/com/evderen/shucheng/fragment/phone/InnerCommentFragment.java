/*
 * Shows comments for one book in a list, with two buttons that reload it by type. The book id
 * travels in the argument bundle that newInstance writes and getBundleData reads back. onCreate
 * builds the adapter, whose overrides inflate a row, find its views once into a CommentViewHolder
 * and fill them from a Json_Comment; onViewCreated wires the buttons and the list and makes the
 * first load. Each load calls Lounger.getCommentByEbookid and gives the response's data to the
 * adapter.
 */
package com.evderen.shucheng.fragment.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.SimpleBaseAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Result_Comment;
import com.evderen.shucheng.fragment.base.SliceFragment;

import java.util.List;

public class InnerCommentFragment extends SliceFragment {

    /**
     * Bundle key shared by newInstance and getBundleData.
     */
    private static final String BOOKID = "BOOKID";

    /**
     * Zero until getBundleData reads the argument; loadComment sends it as a string.
     */
    private long bookid;

    /**
     * Built in onCreate, before the view exists, so it is ready when initVies sets it on the list.
     */
    SimpleBaseAdapter<Json_Comment, CommentViewHolder> adapter;

    /**
     * Holds the row views that getHolder finds once, so binding a row does not look them up again.
     */
    private static class CommentViewHolder extends SimpleBaseAdapter.BaseViewHolder {
        public TextView comment_user_name;
        public TextView comment_date;
        public TextView comment_title;
        public TextView comment_content;


        public RatingBar comment_ratingBar;


        public LinearLayout comment_praiseBtn;


        public TextView comment_supportCount;
        public TextView comment_replyCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new SimpleBaseAdapter<Json_Comment, CommentViewHolder>() {
            @Override
            protected void onItemClick(AdapterView<?> parent, View view, int position, long id, Json_Comment data) {

            }

            @Override
            protected CommentViewHolder getHolder(View view) {
                // Each id must exist in phone_item_listview_comment, the layout that createView
                // inflates.
                CommentViewHolder holder = new CommentViewHolder();

                holder.comment_ratingBar = (RatingBar) view.findViewById(R.id.item_comment_ratingBar);

                holder.comment_user_name = (TextView) view.findViewById(R.id.item_comment_user);
                holder.comment_date = (TextView) view.findViewById(R.id.item_comment_date);
                holder.comment_content = (TextView) view.findViewById(R.id.item_comment_comment);
                holder.comment_title = (TextView) view.findViewById(R.id.item_comment_title);


                holder.comment_praiseBtn = (LinearLayout) view.findViewById(R.id.item_comment_detail_support_collection);

                holder.comment_supportCount = (TextView) view.findViewById(R.id.item_comment_detail_support_count_tv);
                holder.comment_replyCount = (TextView) view.findViewById(R.id.item_comment_detail_reply_count_tv);
                return holder;
            }

            @Override
            protected void setHolderView(CommentViewHolder holder, Json_Comment data, View view, int position) {
                holder.comment_supportCount.setText(data.getGoodcount());
                holder.comment_replyCount.setText(data.getReplycount());
                // point must be an integer string, or parseInt throws NumberFormatException. The
                // value is used as the bar's progress, not as its star rating.
                holder.comment_ratingBar.setProgress(Integer.parseInt(data.getPoint()));
                holder.comment_user_name.setText(data.getUsername());
                holder.comment_date.setText(data.getCommenttime());
                // Content and title are trimmed, so surrounding whitespace in the data is not
                // shown.
                holder.comment_content.setText(data.getContent().trim());
                holder.comment_title.setText(data.getTitle().trim());
            }

            @Override
            protected View createView(Context context) {
                View v = View.inflate(context, R.layout.phone_item_listview_comment, null);
                return v;
            }
        };
    }

    /**
     * Keeps the id in the fragment's arguments, which survive the system recreating the fragment.
     */
    public static InnerCommentFragment newInstance(long bookid) {
        InnerCommentFragment fragment = new InnerCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(BOOKID, bookid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundleData(@NonNull Bundle bundle) {
        // A missing key gives 0.
        bookid = bundle.getLong(BOOKID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.book_detail_comment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View setup waits for onViewCreated, so the buttons and list are looked up in the view
        // that onCreateView returned.
        initVies(view);
    }

    private void initVies(View parentView) {

        ListView listView = (ListView) parentView.findViewById(R.id.view_book_comment_listview);

        // The best button loads type 1 and the latest button type 0.
        Button bestBtn = (Button) parentView.findViewById(R.id.view_book_comment_btn_best);
        bestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComment(1);
            }
        });

        Button latestBtn = (Button) parentView.findViewById(R.id.view_book_comment_btn_latest);
        latestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComment(0);
            }
        });

        Button commentBtn = (Button) parentView.findViewById(R.id.view_book_comment_btn_comment);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView.setAdapter(adapter);
        // The adapter also serves as the item-click listener, so list clicks are handed to it.
        listView.setOnItemClickListener(adapter);

        // The first load uses type 0, the same as the latest button.
        loadComment(0);
    }

    /**
     * Sends the book id as a string, the given type, and the fixed arguments 1 and 3; each button
     * press repeats the same call with only the type changed.
     */
    void loadComment(int type) {
        Lounger.getCommentByEbookid(getActivity(), String.valueOf(bookid), type, 1, 3, new Lounger.LoungerListener<Result_Comment>() {
            @Override
            public void onResponse(Result_Comment response) {
                // A null response leaves the current list as it was.
                if (response != null) {
                    // datas is cast to a raw List to fit setDatas.
                    adapter.setDatas((List) response.datas);
                }
            }

            @Override
            public void onError(String error) {
                // Runs the listener's default onError first, then shows the message with Toaster.
                super.onError(error);
                Toaster.show(error);
            }
        });
    }
}

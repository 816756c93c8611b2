/*
 * Left panel of the reading-notes screen: it shows the current book's cover, name and author and
 * offers two actions on all of that book's notes, exporting them by email and deleting them. The
 * book is handed in through newInstance or setBookSuperMode and kept only in a field. onCreateView
 * finds the views, and onActivityCreated fills them and attaches the click listener. Deleting
 * works together with ReadingBookNoteRightFragment, looked up in the same fragment manager by id,
 * and announces the change through SCConfig.updateChanger.
 */
package com.evderen.shucheng.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Note;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 * 阅读界面笔记中左边fragment
 */
public class ReadingBookNoteLeftFragment extends Fragment implements View.OnClickListener {
    /**
     * Held only in a field, not in the arguments, so it has to be set again if the fragment is
     * recreated; initView skips filling the views while it is null.
     */
    private Json_SimpleBook currentBook;
    private ImageView logoImageView;
    private TextView nameTV;
    private Button exportNoteBtn;
    private Button deleteNoteBtn;
    private TextView authorTV;
    private TextView noteNum;

    static ReadingBookNoteLeftFragment newInstance(Json_SimpleBook b) {
        ReadingBookNoteLeftFragment f = new ReadingBookNoteLeftFragment();
        f.setBookSuperMode(b);
        return f;
    }

    public void setBookSuperMode(Json_SimpleBook b) {
        currentBook = b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_reading_book_note_left, null);
        findViewById(parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void findViewById(View parentView) {
        logoImageView = (ImageView) parentView.findViewById(R.id.book_logo);
        nameTV = (TextView) parentView.findViewById(R.id.book_comment_name);
        authorTV = (TextView) parentView.findViewById(R.id.book_comment_author);
        noteNum = (TextView) parentView.findViewById(R.id.book_comment_num);
        exportNoteBtn = (Button) parentView.findViewById(R.id.btn_export_note);
        deleteNoteBtn = (Button) parentView.findViewById(R.id.btn_delete_note);
    }

    private void initView() {
        // Without a book the text and cover stay as the layout defines them, but the buttons still
        // get their listener.
        if (currentBook != null) {
            nameTV.setText(currentBook.name);
            authorTV.setText(currentBook.authorname);
            setBookLogo(logoImageView,currentBook);
            getNoteNum(currentBook);
        }
        exportNoteBtn.setOnClickListener(this);
        deleteNoteBtn.setOnClickListener(this);
    }

    private void getNoteNum(Json_SimpleBook b) {
    }

    public void setBookLogo(ImageView imgV, Json_SimpleBook b) {
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(getActivity());
        // The default drawable is passed to ImageLoadUtil together with the book's logo URL.
        imageLoadUtil.display(imgV, b.logourl, R.drawable.recommend_book_default_logo_big);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_export_note:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; if
                    // none exists, startActivity throws and the catch below shows the
                    // unsupported-device toast.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "《" + currentBook.name + "》的笔记");
                    // Requests page 1 with size 50, the same argument order the right-hand list
                    // uses with size 20, so only that first page of notes goes into the mail.
                    String content = getEmailContent(UserDataDao.getAllNoteForBook(currentBook.id, 1, 50));
                    data.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(data);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的设备不支持此功能！", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.btn_delete_note:
                //删除笔记
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage("您确定要删除这本书的所有笔记吗？");
                // The labels are swapped against the button roles: the positive button only
                // dismisses, and the negative button carries out the deletion.
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every note of the book from storage, empties the right-hand
                        // list and tells the personal centre.
                        UserDataDao.deleteAllNoteByEbookId(currentBook.id);
                        ((ReadingBookNoteRightFragment) getFragmentManager().findFragmentById(R.id.reading_book_note_right)).clearNotes();
                        SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.person_of_center_note);
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * 将笔记信息转换为邮件内容
     *
     * @param lists 笔记集合
     * @return 笔记组成的字符串
     */
    private String getEmailContent(List<Note> lists) {
        // Each note becomes a dashed header holding the part of its time before the first space,
        // then its content, then a blank line. For example, a time "X Y" gives the header
        // "----------X----------".
        StringBuilder builder = new StringBuilder();
        for (Note n : lists) {
            String date = n.getTime();
            // A time without a space makes indexOf return -1, and substring then throws; during
            // export that ends in onClick's catch and its toast.
            date = date.substring(0, date.indexOf(" "));
            builder.append("----------" + date + "----------");
            builder.append('\n');
            builder.append(n.getContent());
            builder.append('\n');
            builder.append('\n');
        }
        return builder.toString();
    }
}

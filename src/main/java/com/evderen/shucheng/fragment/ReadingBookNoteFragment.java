/*
 * Tablet container that places a left and a right child fragment side by side; newInstance passes
 * the same book to both children.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 平板: 某本书的笔记 -- 左边书的信息(导出、全部删除), 右边笔记列表
 */
public class ReadingBookNoteFragment extends BasePageFragment {

    private Json_SimpleBook currentBook;

    public static ReadingBookNoteFragment newInstance(Json_SimpleBook b) {
        ReadingBookNoteFragment fragment = new ReadingBookNoteFragment();
        fragment.currentBook = b;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the reading_book_note_left and reading_book_note_right
        // containers that the transaction below fills.
        return inflater.inflate(R.layout.fragment_reading_book_note, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a recreation the child fragment manager restores both children itself, and adding
        // them again here would stack duplicate fragments in each pane.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.reading_book_note_left, ReadingBookNoteLeftFragment.newInstance(currentBook))
                    .add(R.id.reading_book_note_right, ReadingBookNoteRightFragment.newInstance(currentBook))
                    .commit();
        }
    }
}

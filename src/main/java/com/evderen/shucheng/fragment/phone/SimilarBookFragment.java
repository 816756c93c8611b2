/*
 * Shows books similar to one given book as a paged strip with a dot indicator underneath.
 * newInstance stores the book id in the arguments, getBundleData reads it back into a field, and
 * onViewCreated uses it to request the similar books. When the response arrives an anonymous pager
 * adapter is built, filled and attached, and tapping a book opens that book's detail page.
 */
package com.evderen.shucheng.fragment.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.SubPagerAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class SimilarBookFragment extends SliceFragment {
    /**
     * Argument key shared by newInstance and getBundleData.
     */
    private static final String BOOKID = "BOOKID";

    public static SimilarBookFragment newInstance(long bookid) {
        SimilarBookFragment fragment = new SimilarBookFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(BOOKID, bookid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private long bookid;

    @Override
    protected void getBundleData(@NonNull Bundle bundle) {
        bookid = bundle.getLong(BOOKID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.book_detail_associated_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final ViewPager pager = (ViewPager) view.findViewById(R.id.similar_book_pager);
        final CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.similar_book_pager_indicator);

        // The request completes later through the listener, so the pager and indicator are
        // captured as finals and stay empty until onResponse fills them; the literal arguments are
        // passed through as they stand.
        Lounger.GetSimilarBookById(getActivity(), "0", String.valueOf(bookid), 9, new Lounger.LoungerListener<Result_SimpleBook>() {
            @Override
            public void onResponse(Result_SimpleBook response) {
                // With a null response nothing is built, the pager keeps no adapter and the
                // indicator is never bound.
                if (response != null) {
                    SubPagerAdapter<Json_SimpleBook> adapter = new SubPagerAdapter<Json_SimpleBook>() {
                        @Override
                        protected View getSubView(Context context, int position, Json_SimpleBook data) {
                            // Each book gets a fresh item view holding its name, type mark and
                            // cover image, with a default cover drawable handed to the image
                            // loader.
                            View view = View.inflate(context, R.layout.item_book, null);
                            TextView name = (TextView) view.findViewById(R.id.item_book_name);
                            ImageView logo = (ImageView) view.findViewById(R.id.item_book_logo);
                            TextView mark = (TextView) view.findViewById(R.id.item_book_type_mark);

                            name.setText(data.name);
                            SimilarBookFragment.setBookTypeMark(mark, data);
                            ImageLoadUtil.staticLoad(logo, data.logourl, R.drawable.recommend_book_default_logo_big);
                            return view;
                        }
                    };
                    // Sub count and click listener are configured before the data is supplied and
                    // the adapter is handed to the pager.
                    adapter.setSubCount(3);
                    adapter.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<Json_SimpleBook>() {
                        @Override
                        public void onClick(View v, int position, Json_SimpleBook target) {
                            SimilarBookFragment.this.openFragment(BookDetailFragment.newInstance(target));
                        }
                    });
                    // The raw List cast lets the response list reach the typed setDatas without a
                    // compile-time element check.
                    adapter.setDatas((List) response.datas);
                    pager.setAdapter(adapter);
                    // Bound only after the pager has its adapter, since CirclePageIndicator
                    // rejects a pager without one.
                    indicator.setViewPager(pager);
                }
            }

            @Override
            public void onError(String error) {
                // Runs the listener's default error handling first, then shows the message as a
                // toast.
                super.onError(error);
                Toaster.show(error);
            }
        });
    }
}

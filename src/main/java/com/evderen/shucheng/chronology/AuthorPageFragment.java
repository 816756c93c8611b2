/*
 * Shows one author's page: name, an intro that collapses to four lines behind a toggle, a star
 * rating parsed from a "level" string, and two paged carousels, one of books and one of goods.
 * newInstance packs the arguments, onCreate reads them back, onCreateView fills the text and
 * rating, and onViewCreated starts two Lounger requests. Each request's callback inflates its
 * carousel only while the activity is alive and the list is non-empty. Items per page follow
 * orientation (5 in landscape, 3 in portrait), both when a carousel is built and in
 * onConfigurationChanged, which updates any adapter already created. Tapping a book opens
 * BookDetailFragment, and tapping a goods item opens PicFragment with the whole list.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evderen.shucheng.R;
import com.evderen.shucheng.adapter.SubPagerAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.util.EntityUtil;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者页面
 */
public class AuthorPageFragment extends BasePageFragment {
    public static final String TAG = "AuthorPage";
    /**
     * Reset to false in onCreate and set to true once onSaveInstanceState runs.
     */
    boolean onSaveInstanceState = false;
    private ChrnonlogyItem chronologyItem;
    private String produceid;
    private String name;
    /**
     * Last orientation seen; written by inflateBooks, inflateGoods and onConfigurationChanged.
     */
    int ori;
    /**
     * Both adapters stay null until their data arrives, which is why onConfigurationChanged checks
     * them for null.
     */
    private PicPagerAdapter goodsPagerAdapter;
    private BookPagerAdapter bookPagerAdapter;

    /**
     * The keys written here ("name", "chronologyid", "authorid") must match the ones onCreate
     * reads; produceid is stored under "authorid".
     */
    public static AuthorPageFragment newInstance(String name, ChrnonlogyItem chronologyid, String produceid) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putSerializable("chronologyid", chronologyid);
        args.putString("authorid", produceid);
        AuthorPageFragment authorPage = new AuthorPageFragment();
        authorPage.setArguments(args);
        return authorPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null unless setArguments was called, so this fragment must be built
        // through newInstance.
        Bundle bundle = getArguments();
        produceid = bundle.getString("authorid");
        chronologyItem = (ChrnonlogyItem) bundle.getSerializable("chronologyid");
        name = bundle.getString("name");
        onSaveInstanceState = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.authorpop, container, false);
        final TextView intro_text = (TextView) root.findViewById(R.id.author_intro);
        final TextView name_text = (TextView) root.findViewById(R.id.author_name);
        final RatingBar author_rating_bar = (RatingBar) root.findViewById(R.id.author_rating_bar);
        name_text.setText(name);
        // The intro is looked up by author id and chronology item id with the key "detail", so
        // chronologyItem must be non-null by now.
        intro_text.setText(ChronologyDataGetter.getAuthorInfo(getActivity(), produceid, chronologyItem.id, "detail"));

        final ToggleButton ct = (ToggleButton) root.findViewById(R.id.intro_check_tv);
        // Collapsed height of the intro, in lines; the toggle and the pre-draw check both use it.
        final int linecontrol = 4;
        intro_text.setMaxLines(linecontrol);
        // Line count is only known after layout, so it is checked just before the first draw. The
        // listener removes itself so the check runs once. The layout keeps every line even under
        // maxLines 4, so a count of 5 or more means text is cut off and the toggle is shown.
        intro_text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                intro_text.getViewTreeObserver().removeOnPreDrawListener(this);
                int currentline = intro_text.getLineCount();
                if (currentline > linecontrol) {
                    ct.setVisibility(View.VISIBLE);
                } else {
                    ct.setVisibility(View.GONE);
                }
                // Returning false cancels this draw pass, so the next frame is drawn with the
                // toggle's new visibility.
                return false;
            }
        });
        ct.setText("全部");
        // Checked lifts the line limit to Integer.MAX_VALUE and relabels the toggle "收起";
        // unchecked restores 4 lines and "全部". requestLayout makes the TextView remeasure to the
        // new height.
        ct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    intro_text.setMaxLines(Integer.MAX_VALUE);
                    intro_text.requestLayout();
                    ct.setText("收起");
                } else {
                    intro_text.setMaxLines(linecontrol);
                    intro_text.requestLayout();
                    ct.setText("全部");
                }
            }
        });
        // The level string becomes the star count; a null or non-numeric value leaves bar at 0.
        // For example, "3" gives three stars, all filled.
        String level = ChronologyDataGetter.getAuthorInfo(getActivity(), produceid, chronologyItem.id, "level");
        int bar = 0;
        try {
            bar = Integer.valueOf(level);
        } catch (Exception e) {
        }
        // Setting numStars and rating to the same value fills every star shown.
        author_rating_bar.setNumStars(bar);
        author_rating_bar.setRating(bar);

        return root;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a successful response that has data fills the books carousel, and errors are
        // dropped. The view is captured so the callback can find the pager when it arrives.
        Lounger.getBooksByAuthorNameInNB(name, 1, 50, new Lounger.LoungerListener<Result_SimpleBook>() {
            @Override
            public void onResponse(Result_SimpleBook response) {
                if (response != null && response.isSuccessAndHasData()) {
                    inflateBooks(view, response.datas);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        // The Boolean result is ignored: once the update call answers, goods are always re-read
        // through ChronologyDataGetter.getGoods, so stored goods still show after a false
        // response.
        UpdateLounger.updateChronologyGoods(base_goods.class, produceid, chronologyItem.id, new Lounger.LoungerListener<Boolean>() {
            @Override
            public void onResponse(Boolean responce) {
                List<base_goods> goods = ChronologyDataGetter.getGoods(chronologyItem.id, produceid);
                inflateGoods(view, goods);
            }
        });
    }

    /**
     * The callback can arrive after the user has left, so nothing is touched unless the activity
     * exists and is not finishing. With a null or empty list the books section is never made
     * visible here.
     */
    protected void inflateBooks(View root, List<Json_SimpleBook> response) {
        if (getActivity() != null && !getActivity().isFinishing() && response != null && response.size() > 0) {
            // 横竖屏切换视图
            for (Json_SimpleBook book : response) {
                EntityUtil.getBookType(book);
            }
            int sub;
            Configuration mConfiguration = getResources().getConfiguration();
            ori = mConfiguration.orientation;
            // Landscape gives 5 per page, portrait 3, and any other value (such as undefined)
            // falls back to 5. The same mapping appears in inflateGoods and
            // onConfigurationChanged, so change all three together.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                sub = 5;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                sub = 3;
            } else {
                sub = 5;
            }

            root.findViewById(R.id.author_books_layout).setVisibility(View.VISIBLE);
            ViewPager pager = (ViewPager) root.findViewById(R.id.author_book_viewpager);
            // A new adapter is made on each call and kept in the field so later orientation
            // changes can resize its pages.
            bookPagerAdapter = new BookPagerAdapter();
            bookPagerAdapter.setSubCount(sub);
            bookPagerAdapter.setDatas(response);
            bookPagerAdapter.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<Json_SimpleBook>() {
                @Override
                public void onClick(View v, int position, Json_SimpleBook data) {
                    BasePageFragment fragment = BookDetailFragment.newInstance(data);
                    openFragment(fragment);
                }
            });
            pager.setAdapter(bookPagerAdapter);
            CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.author_book_pager_indicator);
            // The indicator is bound after the adapter is set, so it sees the pager's pages.
            indicator.setViewPager(pager);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        onSaveInstanceState = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int sub;
        ori = newConfig.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            sub = 5;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            sub = 3;
        } else {
            sub = 5;
        }

        if (goodsPagerAdapter != null) {
            goodsPagerAdapter.setSubCount(sub);
        }
        if (bookPagerAdapter != null) {
            bookPagerAdapter.setSubCount(sub);
        }
    }

    /**
     * Mirrors inflateBooks for goods: it needs a live activity and at least one item, and the
     * pictures section is only made visible here.
     */
    protected void inflateGoods(View root, @Nullable List<base_goods> result) {
        if (getActivity() != null && !getActivity().isFinishing() && result != null && result.size() > 0) {
            // 横竖屏切换视图
            int sub;
            Configuration mConfiguration = getResources().getConfiguration();
            ori = mConfiguration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                sub = 5;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                sub = 3;
            } else {
                sub = 5;
            }

            root.findViewById(R.id.author_pic_ll).setVisibility(View.VISIBLE);
            ViewPager pager = (ViewPager) root.findViewById(R.id.author_pic_hv);
            goodsPagerAdapter = new PicPagerAdapter();
            goodsPagerAdapter.setSubCount(sub);
            goodsPagerAdapter.setDatas(result);
            goodsPagerAdapter.setOnItemClickListener(new SubPagerAdapter.OnItemClickListener<base_goods>() {
                @Override
                public void onClick(View v, int position, base_goods data) {
                    // PicFragment receives the full goods list under "TRAN", the chronology item
                    // under "ITEM" and the tapped index under "POSITION". putSerializable needs
                    // the list as an ArrayList, so getDatas must return one.
                    ArrayList<base_goods> goods = (ArrayList<base_goods>) goodsPagerAdapter.getDatas();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TRAN", goods);
                    bundle.putSerializable("ITEM", chronologyItem);
                    bundle.putInt("POSITION", position);
                    BasePageFragment fragment = new PicFragment();
                    fragment.setArguments(bundle);
                    openFragment(fragment);
                }
            });
            pager.setAdapter(goodsPagerAdapter);
            CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.author_pic_hv_indicator);
            indicator.setViewPager(pager);
        }
    }

    /**
     * Builds the cell for one book: cover, name, author name and a price label.
     */
    private class BookPagerAdapter extends SubPagerAdapter<Json_SimpleBook> {

        @Override
        protected View getSubView(Context context, int position, Json_SimpleBook book) {
            View view = View.inflate(context, R.layout.author_book_item_4_pad, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.author_img_item_img);
            TextView name_txt = (TextView) view.findViewById(R.id.author_img_item_name);
            TextView intro_txt = (TextView) view.findViewById(R.id.author_img_item_intro);
            TextView price_txt = (TextView) view.findViewById(R.id.author_img_item_price);
            name_txt.setText(book.name);
            intro_txt.setText(book.authorname);
            String price;
            // Free and limited-free books show "免费"; others show "￥ " plus oprice, so an oprice of
            // 12.5 gives "￥ 12.5". The paper-book check runs afterwards and replaces any of these
            // with "试读".
            if (book.bookPriceType == Json_SimpleBook.BookPriceType.免费 || book.bookPriceType == Json_SimpleBook.BookPriceType.限免) {
                price = "免费";
            } else {
                price = "￥ " + book.oprice;
            }
            if (book.getTypes() == Json_SimpleBook.DataTypes.纸书) {
                price = "试读";
            }
            price_txt.setText(price);
            // The default cover is shown while the image loads and again if loading fails.
            Picasso.with(getActivity()).load(book.logourl).placeholder(R.drawable.recommend_book_default_logo_big).error(R.drawable.recommend_book_default_logo_big).into(imageView);
            return view;
        }
    }

    private class PicPagerAdapter extends SubPagerAdapter<base_goods> {

        @Override
        protected View getSubView(Context context, int position, base_goods good) {
            View convertView = View.inflate(context, R.layout.author_img_item_4pad, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.author_img_item_img);
            TextView name_txt = (TextView) convertView.findViewById(R.id.author_img_item_name);
            TextView intro_txt = (TextView) convertView.findViewById(R.id.author_img_item_intro);
            TextView author_img_item_from = (TextView) convertView.findViewById(R.id.author_img_item_from);
            RatingBar bar = (RatingBar) convertView.findViewById(R.id.author_img_item_star);
            // An unparsable level is logged and leaves 0 stars, the same rule the author rating in
            // onCreateView follows.
            int star = 0;
            try {
                star = Integer.valueOf(good.level);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bar.setNumStars(star);
            bar.setRating(star);
            name_txt.setText(good.name);
            StringBuilder sb = new StringBuilder();
            // The size text depends on the chronology item's name. For "工艺美术年表" each part is
            // labelled: length 10 and width 5 give "长:10 cm, 宽:5 cm", radius starts a new line and
            // weight is in kg. Otherwise only length, width and height are joined by " x ", e.g.
            // "10 cm x 5 cm x 3 cm". Empty fields are skipped, and a separator is added only when
            // text already precedes it.
            if ("工艺美术年表".equals(chronologyItem.name)){
                if (!TextUtils.isEmpty(good.sizelength)) {
                    sb.append("长:" + good.sizelength + " cm");
                }
                if (!TextUtils.isEmpty(good.sizewidth)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append("宽:" + good.sizewidth + " cm");
                }
                if (!TextUtils.isEmpty(good.sizehight)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append("高:" + good.sizehight + " cm");
                }
                if (!TextUtils.isEmpty(good.radius)) {
                    if (sb.length() > 0) {
                        // The radius goes on its own line after any earlier dimensions.
                        sb.append(" \n");
                    }
                    sb.append("径长: " + good.radius + " cm");
                }
                if (!TextUtils.isEmpty(good.weight)) {
                    if (sb.length() > 0) {
                        sb.append(" , ");
                    }
                    sb.append("重量: " + good.weight + " kg");
                }
            }else {
                if (!TextUtils.isEmpty(good.sizelength)) {
                    sb.append(good.sizelength + " cm");
                }
                if (!TextUtils.isEmpty(good.sizewidth)) {
                    if (sb.length() > 0) {
                        sb.append(" x ");
                    }
                    sb.append(good.sizewidth + " cm");
                }
                if (!TextUtils.isEmpty(good.sizehight)) {
                    if (sb.length() > 0) {
                        sb.append(" x ");
                    }
                    sb.append(good.sizehight + " cm");
                }
            }

            String size = sb.toString();
            // The view is inflated fresh on each call, so hiding an empty size line here never
            // carries over to another item.
            if (TextUtils.isEmpty(size)) {
                intro_txt.setVisibility(View.GONE);
            }
            intro_txt.setText(size);
            author_img_item_from.setText(good.collectionplace);

            // With no logourl Picasso is not called, so the image keeps whatever the layout sets
            // and no placeholder is applied.
            if (!TextUtils.isEmpty(good.logourl)){
                Picasso.with(getActivity()).load(good.logourl).placeholder(R.drawable.logo_big_bg).error(R.drawable.logo_big_bg).into(imageView);
            }
            return convertView;
        }
    }
}

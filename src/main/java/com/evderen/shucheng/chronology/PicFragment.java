/*
 * Shows a swipeable gallery of chronology goods with a caption panel and a share action. Each page
 * first shows the item's thumbnail through Picasso. When a page becomes primary, its
 * high-resolution file is fetched with DownloadManager into a local folder, or taken from disk if
 * already there, then opened with MuPDFCore and its first page rendered to fit the screen. A
 * completion broadcast links finished downloads back to the page still in front. While zoomed, the
 * visible area is re-rendered sharply as an overlay. The fragment's current field ties page
 * selection to the caption, the share content and the file path used after a download.
 */
package com.evderen.shucheng.chronology;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.URLS;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.onekeyshare.OnekeyShare;
import com.evderen.shucheng.share.ShareContentCustomizeDemo;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.util.BitmapUtils;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.FileUtils;
import com.evderen.shucheng.util.WidgetContentSetter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicFragment extends BasePageFragment {

    public static final String ITEM = "ITEM";
    public static final String TRAN = "TRAN";
    public static final String POSITION = "POSITION";
    /**
     * Folder holding downloaded high-resolution files, named by goods id plus the hdurl suffix;
     * see getImgFile.
     */
    File base;
    DownloadManager manager;
    Picasso picasso;
    MuPDFCore core;
    /**
     * Screen size in pixels, captured in onCreateView and used by LoadFirstTask to fit the first
     * rendered page.
     */
    int w;
    int h;
    private ArrayList<base_goods> goods;
    private int position;
    private View bottomIntroView;
    private base_goods current;
    private ChrnonlogyItem chronologyItem;
    private SamplePagerAdapter pagerAdapter;
    protected static final String TAG = "PicFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic, container, false);
        // All three arguments are required: goods and position are dereferenced in init, and an
        // out-of-range position throws in goods.get.
        goods = (ArrayList<base_goods>) getArguments().getSerializable(TRAN);
        chronologyItem = (ChrnonlogyItem) getArguments().getSerializable(ITEM);
        position = getArguments().getInt(POSITION);
        base = new File(SCConfig.getBaseStorage(), "chronology_pic");
        // mkdirs result is ignored; an already-existing folder is fine.
        base.mkdirs();
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        w = p.x;
        h = p.y;
        manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        picasso = Picasso.with(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onDestroyView() {
        // The adapter registered a broadcast receiver on the activity in its constructor, so it
        // must be unregistered when the view goes away or the receiver outlives the fragment.
        if (pagerAdapter != null) {
            pagerAdapter.unregister();
            pagerAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Fills the caption panel for one goods item. The title is read from current, which both call
     * sites set to data just before calling.
     */
    private void initIntro(base_goods data, TextView name_txt, TextView size_txt, TextView author_txt, TextView intro_txt, RatingBar bar) {
        setTitle(current.name);
        name_txt.setText(data.name);
        // A level that is missing or not an integer is caught, leaving zero stars.
        int star = 0;
        try {
            star = Integer.valueOf(data.level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bar.setNumStars(star);
        bar.setRating(star);

        StringBuilder sb = new StringBuilder();
        // For this one chronology name, each present measurement gets its own label and unit,
        // joined by " , ". Weight is in kg; the other values are in cm.
        if (chronologyItem != null && "工艺美术年表".equals(chronologyItem.name)) {
            if (!TextUtils.isEmpty(data.sizelength)) {
                sb.append("长 : " + data.sizelength + " cm");
            }
            if (!TextUtils.isEmpty(data.sizewidth)) {
                if (sb.length() > 0) sb.append(" , ");
                sb.append("宽 : " + data.sizewidth + " cm");
            }
            if (!TextUtils.isEmpty(data.sizehight)) {
                if (sb.length() > 0) sb.append(" , ");
                sb.append("高 : " + data.sizehight + " cm");
            }

            if (!TextUtils.isEmpty(data.radius)) {
                if (sb.length() > 0) sb.append(" , ");
                sb.append("径长 : " + data.radius + " cm");
            }
            if (!TextUtils.isEmpty(data.weight)) {
                if (sb.length() > 0) sb.append(" , ");
                sb.append("重量 : " + data.weight + " kg");
            }
        } else {
            // Other items show only length, width and height, joined with "x": length "30" and
            // width "20" give "30 cmx20 cm". With no fields set, the size string is empty.
            if (!TextUtils.isEmpty(data.sizelength)) {
                sb.append(data.sizelength + " cm");
            }
            if (!TextUtils.isEmpty(data.sizewidth)) {
                if (sb.length() > 0) sb.append("x");
                sb.append(data.sizewidth + " cm");
            }
            if (!TextUtils.isEmpty(data.sizehight)) {
                if (sb.length() > 0) sb.append("x");
                sb.append(data.sizehight + " cm");
            }
        }


        String size = sb.toString();
        WidgetContentSetter.setTextOrHideSelf(size_txt, size);
        // The raw field is passed alongside the decorated text, so the decision to show or hide
        // can rest on the field itself rather than on the suffix or prefix added here.
        WidgetContentSetter.setTextOrHideSelfAdv(author_txt, data.collectionplace, data.collectionplace + "藏");
        WidgetContentSetter.setTextOrHideSelfAdv(intro_txt, data.detail, "图注\n" + data.detail);
    }

    @Override
    protected void title_left_click() {
        onBack();
    }

    @Override
    protected void title_right_click() {
        // Shares the current page's logo and a text of its name, a newline, "+", and its detail;
        // it has no platform, so the share dialog lets the user choose.
        showShare(false, null, current.logourl, current.name + "\n" + "+" + current.detail);
    }

    private void showShare(final boolean silent, String platform, final String imgurl, final String text) {

        final OnekeyShare oks = new OnekeyShare(DevicesUtil.getScreenDensity(getActivity()), getActivity());
        // The configuration runs in doInBackground because the logo is fetched with a blocking
        // Picasso get(). Each call builds a new cached thread pool to run it on.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
                oks.setTitle(current.name);
                String backUrl = URLS.getWeixinshareurl("4", current.id);
                oks.setTitleUrl(backUrl);
                oks.setText(getString(R.string.share_content) + current.detail + "@" + "示例应用");
                oks.setUrl(backUrl);
                oks.setComment(getString(R.string.share));
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(backUrl);
                oks.setSilent(silent);

                oks.setDialogMode();

                oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
                String path = null;
                try {

                    // The share cache folder is wiped before each share, so only the latest image
                    // remains; the timestamp in the name keeps each path distinct.
                    File shareFile = SCConfig.getCacheFile("share");
                    if (shareFile.exists()) {
                        FileUtils.RecursionDeleteFile(shareFile);
                    }
                    path = new File(shareFile, "share_img" + System.currentTimeMillis() + ".png").getAbsolutePath();
                    // If saving fails or loading throws IOException, path becomes null and
                    // onPostExecute falls back to passing the remote logo URL.
                    if (!BitmapUtils.saveBitmap(Picasso.with(getActivity()).load(current.logourl).get(), path)) {
                        path = null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    path = null;

                }
                return path;
            }

            @Override
            protected void onPostExecute(String imagePath) {
                if (imagePath != null) {
                    oks.setImagePath(imagePath);
                } else {
                    oks.setImageUrl(current.logourl);
                }


                // platform is captured by this anonymous class, so it must be effectively final.
                if (platform != null) {
                    oks.setPlatform(platform);
                }

                oks.show(getActivity());
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());

    }

    private void init(View view) {
        bottomIntroView = view.findViewById(R.id.fragment_pic_scroll);
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_pic_pager);

        final TextView name_txt = (TextView) view.findViewById(R.id.fragment_pic_name_txt);
        final TextView size_txt = (TextView) view.findViewById(R.id.fragment_pic_size_txt);
        final TextView zuthor_txt = (TextView) view.findViewById(R.id.fragment_pic_author_txt);
        final TextView intro_txt = (TextView) view.findViewById(R.id.fragment_pic_intro_txt);

        final RatingBar bar = (RatingBar) view.findViewById(R.id.author_img_item_star);

        // Sets the caption before the pager exists; setCurrentItem below then shows the same item.
        current = goods.get(position);
        initIntro(current, name_txt, size_txt, zuthor_txt, intro_txt, bar);

        SamplePagerAdapter adapter = new SamplePagerAdapter();
        pagerAdapter = adapter;
        adapter.setDatas(goods);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the fragment's current in step with the visible page; title_right_click,
                // showShare and SamplePagerAdapter.loadItem all read it.
                current = goods.get(position);
                initIntro(current, name_txt, size_txt, zuthor_txt, intro_txt, bar);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Without this the pager would open at page 0 whatever position was passed in.
        pager.setCurrentItem(position);
    }

    private String getImgSuffix(base_goods goods) {
        String url = goods.hdurl;
        // Takes everything from the last dot on: "img/p.jpg" gives ".jpg". An hdurl with no dot
        // makes lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
        String suffix = url.substring(url.lastIndexOf("."));
        return suffix;
    }

    private String getImgName(base_goods goods) {
        String suffix = getImgSuffix(goods);
        return goods.id + suffix;
    }

    /**
     * Goods id 42 with suffix ".jpg" maps to base/42.jpg. The same file is the download
     * destination in loadImgDb, so a finished download is found here next time.
     */
    private File getImgFile(base_goods goods) {
        String suffix = getImgSuffix(goods);
        File imgfile = new File(base, goods.id + suffix);
        return imgfile;
    }

    /**
     * If the file already exists, the callback runs at once and null is returned. If this hdurl is
     * already paused, pending or running, null is returned and there is no callback. Otherwise the
     * hdurl download is enqueued and its id returned. In that last case, failed and other active
     * entries, and finished entries for this hdurl, are removed first, so at most one image
     * downloads at a time.
     */
    public synchronized Long loadImgDb(base_goods goods, ImgBack back) {
        File imgfile = getImgFile(goods);
        // A directory of that name counts as missing, so the download branch runs.
        if (!imgfile.exists() || !imgfile.isFile()) {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor c = manager.query(query);
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                Long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        manager.remove(id);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        if (uri.equals(goods.hdurl)) {
                            // The cursor is closed before this early return as well as after the
                            // loop, so no exit path leaves it open.
                            c.close();
                            return null;
                        }
                        manager.remove(id);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (uri.equals(goods.hdurl)) {
                            manager.remove(id);
                        }
                        break;
                }
            }
            c.close();
            // Because the destination is the file checked above, a successful download makes later
            // calls take the existing-file branch. The download is hidden from notifications and
            // the downloads UI.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(goods.hdurl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
            request.setDestinationUri(Uri.fromFile(getImgFile(goods)));
            long id = manager.enqueue(request);
            return id;
        } else {
            // The callback runs synchronously on the caller's thread, before null is returned.
            back.load(imgfile.getAbsolutePath());
            return null;
        }
    }

    /**
     * Receives the absolute path of a high-resolution file that already exists on disk.
     */
    interface ImgBack {
        void load(String imgFileStr);
    }

    /**
     * Each page is a ViewItem whose layout is the pager's view. The adapter keeps one completion
     * receiver, the ids it enqueued and the item currently in front.
     */
    class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<base_goods> datas;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Here current is the adapter's own int field, starting at -1, not the fragment's
            // goods field. The work runs only when the primary position changes, even if ViewPager
            // calls this again for the same page.
            if (current != position && getDatas() != null && position < getDatas().size()) {
                final base_goods goods = getDatas().get(position);
                ViewItem item = (ViewItem) object;
                currentItem = item;
                PhotoView view = ((ViewItem) object).photoView;

                // Pages already rendered from their file (isDb) get no spinner and no new
                // download. For other pages the callback may fire inside loadImgDb itself when the
                // file exists.
                if (view != null && !item.isDb) {
                    item.addWaitting();
                    final ViewItem tempItem = item;
                    Long id = loadImgDb(goods, new ImgBack() {
                        @Override
                        public void load(String imgFileStr) {
                            loadInitImage(imgFileStr, tempItem);
                        }
                    });
                    // A non-null id means a download was enqueued; storing it on the item lets
                    // loadItem match the completion broadcast to this page.
                    if (id != null) {
                        tempItem.id = id;
                        downloads.add(id);
                    }
                }
                current = position;
            }
        }

        /**
         * Last primary position handled; -1 makes the first setPrimaryItem call always proceed.
         */
        int current = -1;

        public void unregister() {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        }

        /**
         * Fires for every DownloadManager completion the activity receives, including downloads
         * this adapter did not enqueue; loadItem filters by id.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to 0 when the extra is absent.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                if (downloads != null) {
                    // The id is boxed to Long here, so this removes the entry by value, not by
                    // index.
                    downloads.remove(id);
                }
                loadItem(id);
            }
        };

        ArrayList<Long> downloads = new ArrayList<>();

        /**
         * Set in setPrimaryItem; LoadFirstTask compares against it to drop renders for pages no
         * longer in front.
         */
        ViewItem currentItem;

        public SamplePagerAdapter() {
            getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        protected void loadItem(long id) {
            // Renders only when the finished download belongs to the page in front and that page
            // is not rendered yet. The file path comes from the fragment's current goods, which
            // onPageSelected keeps in step with that page.
            if (currentItem != null && currentItem.id == id && !currentItem.isDb) {
                loadInitImage(getImgFile(PicFragment.this.current).getAbsolutePath(), currentItem);
            }
        }


        /**
         * Opens a file with MuPDFCore off the main thread and renders page 0 to fit the screen. On
         * success the core is handed to the ViewItem.
         */
        class LoadFirstTask extends AsyncTask<String, Void, Bitmap> {
            private ViewItem item;
            private MuPDFCore core;

            public LoadFirstTask(ViewItem item) {
                this.item = item;
            }

            @Override
            protected synchronized Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    // core belongs to this task, so the zoom re-render in onMatrixChanged draws
                    // from this page's file.
                    core = new MuPDFCore(getActivity(), params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (core != null) {
                    core.countPages();
                    PointF point = core.getPageSize(0);
                    // Fits the page inside the screen and keeps its aspect: on a 1080x1920 screen
                    // a 540x1200 page gives min(2.0, 1.6) = 1.6, so the bitmap is 864x1920.
                    float initScale = Math.min(w / point.x, h / point.y);
                    // If the primary page changed to an item with a different download id while
                    // the file was opening, the render is skipped. Cancelling routes the result to
                    // onCancelled, which frees the core.
                    if (item != null && item.id != currentItem.id) {
                        cancel(true);
                    } else {
                        //子线程渲染
                        bitmap = core.drawPage(0, (int) (point.x * initScale), (int) (point.y * initScale), 0, 0, (int) (point.x * initScale), (int) (point.y * initScale));
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null && item != null) {
                    // A page rendered before keeps its earlier core until here; that core is
                    // released before the new one is attached, so only one core per item stays
                    // open.
                    if (item.core != null) {
                        item.core.onDestroy();
                    }
                    item.core = core;
                    item.setFirstDB(result);
                    PhotoView view = item.photoView;
                    PhotoViewAttacher attacher = ((PhotoViewAttacher) view.getIPhotoViewImplementation());
                    // Re-renders on every zoom or pan change, on the main thread, using the core
                    // this task opened.
                    attacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            if (core != null) {
                                // When the zoomed page leaves a gap at the top or bottom, or is
                                // smaller than the view in either size, no full-view patch can be
                                // drawn, so overlays are removed and the fitted bitmap shows.
                                if (rectF.top > 0
                                        || rectF.bottom < view.getHeight()
                                        || rectF.width() < view.getWidth()
                                        || rectF.height() < view.getHeight()) {
                                    item.clear();
                                } else {
                                    // Renders the page at the zoomed size but only a view-sized
                                    // patch offset by the page's position: left -200, top -300 at
                                    // 2160x3840 on a 1080x1920 view covers x 200 to 1280 and y 300
                                    // to 2220.
                                    Bitmap db = core.drawPage(0, (int) rectF.width(), (int) rectF.height(), -(int) rectF.left, -(int) rectF.top, view.getWidth(), view.getHeight());
                                    ImageView dbImg = new ImageView(getActivity());
                                    dbImg.setImageBitmap(db);
                                    item.addDBView(db);
                                }
                            }
                        }

                        public void clear() {
                            item.clear();
                        }
                    });
                } else if (core != null) {
                    core.onDestroy();
                }
            }

            @Override
            protected void onCancelled(Bitmap result) {
                if (core != null) {
                    core.onDestroy();
                }
            }
        }

        /**
         * A null path is ignored and nothing is rendered.
         */
        protected void loadInitImage(String imgFileStr, ViewItem item) {
            if (imgFileStr != null) {
                LoadFirstTask task = new LoadFirstTask(item);
                task.execute(imgFileStr);
            }
        }

        @Override
        public int getCount() {
            return getDatas() == null ? 0 : getDatas().size();
        }

        /**
         * One pager page: a black PhotoView at child index 0 of a RelativeLayout. Later children
         * are a spinner or zoom overlays, stacked above it.
         */
        class ViewItem {
            RelativeLayout layout;
            PhotoView photoView;
            long id;
            MuPDFCore core;
            /**
             * Becomes true once the first full render has been shown; afterwards setPrimaryItem no
             * longer downloads and loadItem no longer renders for this page.
             */
            boolean isDb = false;

            public ViewItem() {
                isDb = false;
                layout = new RelativeLayout(getActivity());
                photoView = new PhotoView(getActivity());
                photoView.setBackgroundColor(Color.BLACK);
                photoView.setOnPhotoTapListener(clickListener);
                layout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            /**
             * The spinner sits centred above the PhotoView until clear() removes it, which
             * setFirstDB does after the first render.
             */
            public void addWaitting() {
                if (!isDb) {
                    ProgressBar bar = new ProgressBar(getActivity());
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layout.addView(bar, p);
                }
            }

            /**
             * Applies only once per item: later results are ignored because isDb is already true.
             */
            public void setFirstDB(Bitmap result) {
                if (photoView != null && result != null && !isDb) {
                    isDb = true;
                    clear();
                    photoView.setImageBitmap(result);
                }
            }

            /**
             * Each zoom change replaces the previous overlay, so at most one overlay stays above
             * the PhotoView.
             */
            public void addDBView(Bitmap db) {
                if (layout != null) {
                    clear();
                    ImageView dbImg = new ImageView(getActivity());
                    dbImg.setImageBitmap(db);
                    layout.addView(dbImg);
                }
            }

            public void clear() {
                if (layout != null) {
                    // Removes every child above index 0, so the PhotoView itself always stays.
                    while (layout.getChildAt(1) != null) {
                        layout.removeViewAt(1);
                    }
                }
            }

            public void load(base_goods data) {
                // Low-resolution thumbnail used as a placeholder until the MuPDF render replaces
                // it.
                picasso.load(data.logourl).into(photoView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final base_goods data = getDatas().get(position);
            final ViewItem item = new ViewItem();
            // Asks the VM for a collection before each new page allocates its views and bitmap.
            System.gc();
            container.addView(item.layout);
            item.load(data);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Frees the page's MuPDF core when the pager drops the page, and nulls it so it is not
            // freed twice.
            if (((ViewItem) object).core != null) {
                ((ViewItem) object).core.onDestroy();
                ((ViewItem) object).core = null;
            }
            container.removeView(((ViewItem) object).layout);
        }

        public String getCurrentImgUrl(int position) {
            String url = null;
            // Returns null for a position past the end; a negative position still throws.
            if (position < datas.size()) {
                url = datas.get(position).logourl;
            }
            return url;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager matches its child views to the layout stored in each ViewItem.
            return view == ((ViewItem) object).layout;
        }

        PhotoViewAttacher.OnPhotoTapListener clickListener = new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Tapping the photo shows or hides the caption panel.
                bottomIntroView.setVisibility(bottomIntroView.isShown() ? View.GONE : View.VISIBLE);
            }
        };

        public ArrayList<base_goods> getDatas() {
            return datas;
        }

        /**
         * Replaces the list without copying it and tells the pager to rebuild its pages.
         */
        public void setDatas(ArrayList<base_goods> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }


}

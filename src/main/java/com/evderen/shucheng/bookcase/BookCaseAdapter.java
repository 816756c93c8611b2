/*
 * Drives a grid of bookcase entries, where each entry is either a single book or a folder showing
 * up to four child covers, and can narrow the grid to entries whose book name or author contains a
 * keyword. setBaseDatas keeps the unfiltered list that the filter searches, and the filter's
 * result list is passed back to the base adapter through set. Every inflated row holder is also an
 * Observer of DownloadService.OBSERVER. Download events for the row's book redraw its progress bar
 * in place and write the new state back onto the book. release() must be called when the grid
 * goes, so these holders stop receiving events.
 */
package com.evderen.shucheng.bookcase;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.table.ecity_userdata_favorites;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.evderen.shucheng.util.WidgetContentSetter;
import com.downloader.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 功能描述：书架
 */
public class BookCaseAdapter extends BaseDyGridAdapter<ecity_userdata_favorites> implements Filterable{

    /**
     * Unfiltered source list for the filter; it is null until setBaseDatas runs, and
     * publishResults falls back to it when filtering returns null results.
     */
    List<? extends Bookcase_Item<ecity_userdata_favorites>> basedata;

    /**
     * Keeps the full list for later filtering, then shows it unfiltered via set; calling this
     * again replaces what any later filter searches.
     */
    public void setBaseDatas(List<? extends Bookcase_Item<ecity_userdata_favorites>> datas) {
        this.basedata = datas;
        set(datas);
    }


    /** Rows registered for download events, taken off them again by release(). */
    private final List<CheeseViewHolder> holders = new ArrayList<>();

    /**
     * The column count is only passed through to the base grid adapter.
     */
    public BookCaseAdapter(Context context, int cloums) {
        super(context, cloums);
    }

    /** Takes this adapter's rows off the download events; called when its grid goes. */
    public void release() {
        // Holds every holder inflated since the last release, including ones whose views are still
        // on screen.
        for (CheeseViewHolder holder : holders) {
            DownloadService.OBSERVER.deleteObserver(holder);
        }
        // Clearing drops the references so the holders can be collected, and makes a second
        // release a no-op.
        holders.clear();
    }

    /**
     * Returns a row for one bookcase entry, reusing contentView and its tagged holder when the
     * grid offers one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
    public View getView(Bookcase_Item<ecity_userdata_favorites> data, int pos, View contentView, ViewGroup parent) {
        View view = null;

        CheeseViewHolder holder = null;
        // The holder is registered with DownloadService.OBSERVER only when a view is inflated. A
        // recycled view keeps its single registration, and build() just rebinds it to the new
        // item. release() ends the registrations.
        if (contentView == null) {
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the grid.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_bookcase_grid, null);
            holder = new CheeseViewHolder(view);
            DownloadService.OBSERVER.addObserver(holder);
            holders.add(holder);
            // The tag is how a recycled view finds its holder again in the branch below.
            view.setTag(holder);
        } else {
            view = contentView;
            holder = (CheeseViewHolder) view.getTag();
        }

        // Runs for new and recycled rows alike, so every row is fully rebound to the current
        // entry, including its book_data used by download events.
        holder.build(data);

        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Standard Android Filter: performFiltering builds the results off the UI thread, and
     * publishResults applies them on the UI thread.
     */
    private Filter filter=new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // With no source list there is nothing to search; the null results make publishResults
            // call set(basedata) with that null list.
            if (basedata == null) {
                results=null;
            } else {
                // A null or empty keyword returns the whole source list unchanged.
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<Bookcase_Item<ecity_userdata_favorites>> filterTarget = new ArrayList<>();

                    //筛选有关键字的书籍（书名、作者任一有关键字即可）
                    for (Bookcase_Item<ecity_userdata_favorites> shelfData:basedata) {
                        ecity_userdata_favorites item = shelfData.getData();
                        // Entries without data or book can never match, so they drop out of any
                        // keyword search.
                        if (item==null || item.book==null) {
                            continue;
                        }
                        // Any exception while testing an entry is swallowed, so that entry is
                        // simply left out of the results.
                        try {
                            // String.contains is case-sensitive and needs the keyword as one run;
                            // for example the keyword "红楼" keeps a book named "红楼梦" or any book
                            // whose author contains "红楼".
                            if ((item.book.name!=null && item.book.name.contains(constraint))
                                    || (item.book.authorname!=null && item.book.authorname.contains(constraint)) ) {
                                filterTarget.add(shelfData);
                            }
                        } catch (Exception e) {
                        }


                    }
                    // count and values always describe the same new list, so the source list is
                    // never modified by a search.
                    results.count=filterTarget.size();
                    results.values=filterTarget;
                }else{
                    results.count=basedata.size();
                    results.values=basedata;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results only come from a null source list, so the grid is reset to that list.
            if (results==null) {
                set(basedata);
                return;
            }
            // The unchecked cast holds because performFiltering only stores either the new
            // ArrayList or basedata here.
            if (results.values!=null) {
                List<Bookcase_Item<ecity_userdata_favorites>> target=(List<Bookcase_Item<ecity_userdata_favorites>>) results.values;
                set(target);
            }
        }
    };




    /**
     * Caches the row's child views and, for book rows, the bound book, so download events can find
     * and redraw the matching row.
     */
    private class CheeseViewHolder implements Observer {
        private ProgressBar pb;
        private TextView pb_txt;
        private TextView titleText;
        private TextView infoText;
        private TextView item_book_type_mark;
        private ImageView image;
        private ImageView download;
        private ViewSwitcher switcher;
        /**
         * Null while the row shows a folder, which makes updateProgress ignore every event for
         * that row.
         */
        private Bookcase_book<ecity_userdata_favorites> book_data;


        private CheeseViewHolder(View v) {
            pb = (ProgressBar) v.findViewById(R.id.bc_progress_pro);
            pb_txt = (TextView) v.findViewById(R.id.bc_progress_txt);
            titleText = (TextView) v.findViewById(R.id.bc_name);
            titleText = (TextView) v.findViewById(R.id.bc_name);
            infoText = (TextView) v.findViewById(R.id.bc_info);
            item_book_type_mark = (TextView) v.findViewById(R.id.item_book_type_mark);
            image = (ImageView) v.findViewById(R.id.bc_image);
            download = (ImageView) v.findViewById(R.id.bc_down_btn);
            switcher = (ViewSwitcher) v.findViewById(R.id.bc_switcher);
        }

        /**
         * Picks a layout by entry kind: folders show a cover mosaic on switcher child 1, books
         * show one cover plus download status on child 0.
         */
        void build(Bookcase_Item<ecity_userdata_favorites> item) {
            if (item.isFolder()) {
                Bookcase_folder<ecity_userdata_favorites> data = (Bookcase_folder<ecity_userdata_favorites>) item;
                // Clearing this matters for recycled holders: a row that showed a book before must
                // stop reacting to that book's download events.
                this.book_data = null;
                switcher.setDisplayedChild(1);
                // The four thumbnail slots are found by resource name item_img_0 to item_img_3;
                // for example with childCount 2, slots 0 and 1 get covers and slots 2 and 3 turn
                // INVISIBLE, keeping their space.
                int maxChildCount = 4;
                int childCount = data.getChildCount();


                for (int i = 0; i < maxChildCount; i++) {
                    int id = switcher.getContext().getResources().getIdentifier("item_img_" + i, "id", switcher.getContext().getPackageName());
                    ImageView v = (ImageView) switcher.findViewById(id);
                    // Made visible first because a recycled row may have hidden this slot for a
                    // smaller folder.
                    v.setVisibility(View.VISIBLE);

                    if (i < childCount) {
                        // WiFi books keep their cover as a local file path that is decoded
                        // directly, while other books load their cover through ImageLoadUtil with
                        // no placeholder.
                        if (data.getChild(i).getData().book.dataLevel == DataLevel.WIFI书籍) {
                            // decodeFile returns null when the file is missing or unreadable,
                            // which selects the default cover below.
                            Bitmap wifi_logo = BitmapFactory.decodeFile(data.getChild(i).getData().book.logourl);

                            if (wifi_logo != null) {
                                v.setImageBitmap(wifi_logo);
                            } else {
                                v.setImageResource(R.drawable.recommend_book_default_logo_big);
                            }
                        } else {//完整版从网络
                            ImageLoadUtil.staticLoad(v, data.getChild(i).getData().book.logourl, null);
                        }

                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }


                }

                //书夹名字
                titleText.setText(data.getName());
                // Clears any info text left from a book previously shown in this recycled row.
                infoText.setText(null);

            } else {//书
                Bookcase_book<ecity_userdata_favorites> data = (Bookcase_book<ecity_userdata_favorites>) item;
                this.book_data = data;
                DataLevel dataLevel;

                // The book's fields drive everything below; when it is null, only the switcher is
                // changed for this row.
                Json_SimpleBook book = book_data.getData().book;

                switcher.setDisplayedChild(0);

                if(book!=null){
                    titleText.setText(data.getName());
                    dataLevel=book.dataLevel;

                    // Same cover rule as the folder slots, except network covers here get the
                    // default cover as their placeholder.
                    if (dataLevel == DataLevel.WIFI书籍) {
                        Bitmap wifi_logo = BitmapFactory.decodeFile(book.logourl);
                        if (wifi_logo != null) {
                            image.setImageBitmap(wifi_logo);
                        } else {
                            image.setImageResource(R.drawable.recommend_book_default_logo_big);
                        }
                    } else {
                        ImageLoadUtil.staticLoad(image, book.logourl, R.drawable.recommend_book_default_logo_big);
                    }

                    infoText.setText(data.getInfo());



                    // Everything download-related is hidden first, so each state below only turns
                    // on what it needs and no bar or icon carries over from a recycled row.
                    download.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    pb_txt.setVisibility(View.GONE);
                    // Trial copies read the tryReadPdf fields and show the "试读" mark; downloaded,
                    // read and bought copies read the fullPdf fields and hide the mark.
                    switch (book.storeType) {
                        case 已试读:
                            WidgetContentSetter.setTextOrHideSelf(item_book_type_mark, "试读");

                            switch (book.tryReadPdfState) {
                                case FileExist:
                                    // The update icon appears only when the trial file exists and
                                    // an update is flagged.
                                    if ((book.hasBookUpdate_Try)) {//试读下载完成可以更新
                                        download.setVisibility(View.VISIBLE);
                                        download.setImageResource(R.drawable.book_click_update);
                                    } else {
                                        download.setVisibility(View.GONE);
                                    }
                                    break;
                                case Downloading:
                                    pb.setVisibility(View.VISIBLE);
                                    pb_txt.setVisibility(View.VISIBLE);
                                    // Progress is shown as a whole percent; for example a stored
                                    // progress of 42 shows "42 %" and fills the bar to 42.
                                    pb_txt.setText(book.tryReadPdfProgress + " %");
                                    pb.setProgress(book.tryReadPdfProgress);
                                    // The usual info text is replaced by the status word while a
                                    // download is running.
                                    infoText.setText("下载中");
                                    download.setVisibility(View.GONE);
                                    break;
                                case DownloadPause:
                                    pb.setVisibility(View.VISIBLE);
                                    pb_txt.setVisibility(View.VISIBLE);
                                    pb_txt.setText(book.tryReadPdfProgress + " %");
                                    pb.setProgress(book.tryReadPdfProgress);
                                    infoText.setText("暂停");
                                    download.setVisibility(View.GONE);
                                    break;
                                // With no file yet, the download icon invites the first download.
                                case None:
                                    download.setVisibility(View.VISIBLE);
                                    download.setImageResource(R.drawable.book_click_download);
                                    break;
                            }
                            break;
                        case 已下载:
                        case 已阅读:
                        case 已购买:
                            WidgetContentSetter.setTextOrHideSelf(item_book_type_mark, null);
                            // Same four-state handling as the trial branch, using the full copy's
                            // state, progress and update flag.
                            switch (book.fullPdfState) {
                                case FileExist:
                                    if ((book.hasBookUpdate_Full)) {//完整版下载完成可以更新
                                        download.setVisibility(View.VISIBLE);
                                        download.setImageResource(R.drawable.book_click_update);
                                    } else {
                                        download.setVisibility(View.GONE);
                                    }
                                    break;
                                case Downloading:
                                    pb.setVisibility(View.VISIBLE);
                                    pb_txt.setVisibility(View.VISIBLE);
                                    pb_txt.setText(book.fullPdfProgress + " %");
                                    pb.setProgress(book.fullPdfProgress);
                                    infoText.setText("下载中");
                                    download.setVisibility(View.GONE);
                                    break;
                                case DownloadPause:
                                    pb.setVisibility(View.VISIBLE);
                                    pb_txt.setVisibility(View.VISIBLE);
                                    pb_txt.setText(book.fullPdfProgress + " %");
                                    pb.setProgress(book.fullPdfProgress);
                                    infoText.setText("暂停");
                                    download.setVisibility(View.GONE);
                                    break;
                                case None:
                                    download.setVisibility(View.VISIBLE);
                                    download.setImageResource(R.drawable.book_click_download);
                                    break;
                            }
                            break;


                    }

                    // Runs after the storeType switch, so a WiFi book's "WiFi" mark replaces any
                    // "试读" set above.
                    switch (dataLevel) {

                        case WIFI书籍:
                            WidgetContentSetter.setTextOrHideSelf(item_book_type_mark, "WiFi");
                            break;

                        default:
                            break;
                    }
                }
            }
        }






        /**
         * Events that are not DownloadStateItem are ignored.
         */
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof DownloadService.DownloadStateItem) {
                DownloadService.DownloadStateItem item = (DownloadService.DownloadStateItem) data;
                updateProgress(item);
            }

        }

        /**
         * Only a book row that is not a WiFi book reacts, and only to events whose code matches
         * its full or trial copy, so rows for other books ignore the same broadcast.
         */
        private void updateProgress(DownloadService.DownloadStateItem item) {
            if (book_data != null && book_data.getData().book != null && book_data.getData().book.dataLevel != DataLevel.WIFI书籍) {
                if (book_data != null) {
                    if (book_data.getData().book.getCode().equals(item.code) || book_data.getData().book.getTryCode().equals(item.code)) {
                        // The bar is shown and the button hidden up front; the failure and
                        // completion cases below hide the bar again.
                        download.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        pb_txt.setVisibility(View.VISIBLE);
                        Json_SimpleBook.BookFileState state;
                        // Unlisted states map to None without touching the views, so the bar shown
                        // above stays visible until the next build.
                        switch (item.state) {
                            case 2: // downloading
                                state = Json_SimpleBook.BookFileState.Downloading;
                                pb_txt.setText(item.progress + " %");
                                pb.setProgress(item.progress);
                                infoText.setText("下载中");
                                break;
                            // On failure the download button comes back and the info text is
                            // restored, besides the toast.
                            case 6: // download failed
                                state = Json_SimpleBook.BookFileState.None;
                                pb.setVisibility(View.GONE);
                                pb_txt.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                                infoText.setText(book_data.getInfo());
                                Toaster.show("下载失败 , 请重新下载");
                                break;
                            case 5: // download complete
                                state = Json_SimpleBook.BookFileState.FileExist;
                                pb.setVisibility(View.GONE);
                                pb_txt.setVisibility(View.GONE);
                                // After completion the button stays hidden here; the next build
                                // decides whether an update icon is shown.
                                infoText.setText(book_data.getInfo());
                                break;
                            case 8: // waiting
                                state = Json_SimpleBook.BookFileState.Downloading;
                                // Waiting reuses the Downloading state but shows a word instead of
                                // a percent.
                                pb_txt.setText("下载中");
                                pb.setProgress(item.progress);
                                infoText.setText("下载中");
                                break;
                            case 3: // paused
                                state = Json_SimpleBook.BookFileState.DownloadPause;
                                pb.setProgress(item.progress);
                                pb_txt.setText(item.progress + " %");
                                infoText.setText("暂停");
                                break;
                            default:
                                state= Json_SimpleBook.BookFileState.None;
                                break;
                        }

                        // The mapped state and progress are written back onto the book so that
                        // the next build() of this item shows the same state. If the event code
                        // equals both the full code and the trial code, only the full copy's are
                        // updated.
                        if (item.code.equals(book_data.getData().book.getCode())) {
                            book_data.getData().book.fullPdfState = state;
                            // Progress is stored as received, so build shows the same number the
                            // bar last had.
                            book_data.getData().book.fullPdfProgress = item.progress;
                        } else if (item.code.equals(book_data.getData().book.getTryCode())) {
                            book_data.getData().book.tryReadPdfState = state;
                            book_data.getData().book.tryReadPdfProgress = item.progress;
                        }

                    }
                }
            }
        }
    }


}

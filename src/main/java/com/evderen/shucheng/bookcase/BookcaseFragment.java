/*
 * Shows the bookcase as a draggable grid of books and folders, with up to four recently read
 * covers above it and pull-to-refresh. Loading is event driven: updateBookCase asks the download
 * service to fetch favorites, and the resulting events in ob_updateChanger run LoadDataTask on the
 * shared executor, which fills the adapter and redraws the header. Tapping a folder snapshots the
 * body, splits the image at the tapped row and slides the halves apart to show a child grid.
 * Tapping a book opens, downloads or pauses its PDF. Drag edits go through
 * ConnectionInterfaceImple for the drop targets and ItemSetterImple for dialogs and persistence,
 * and each persisted change is followed by an upload command to the download service.
 */
package com.evderen.shucheng.bookcase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.bookcase.BaseDyGridAdapter.ConfirmBack;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.WIFIBookDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.fragment.WifiTransmitBookFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.pdf.ReadActivity;
import com.evderen.shucheng.table.ecity_userdata_favorites;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.downloader.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookcaseFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "BookcaseFragment";
    private DyGridView grid;
    private BookCaseAdapter adapter;
    /** 一行多少个 */
    private int column;
    /** 最近阅读的书 */
    private List<Json_SimpleBook> lasts;
    /** 最近阅读文字 */
    private View bc_header_latest_reading_txt;
    /**
     * Area that is snapshotted and split when a folder opens; its height sets the folder animation
     * geometry in clickFolder.
     */
    private View body;
    /**
     * Cached pool shared by LoadDataTask and the ItemSetterImple saves, deletes and moves, so
     * database work runs off the main thread.
     */
    private ExecutorService executor;
    /**
     * Upper and lower halves that slide apart to reveal a folder; tapping lip_v1 saves the folder
     * name and closes it.
     */
    private View lip_v1, lip_v2;
    private RelativeLayout bookcase_child_layout;
    private View bookcase_folder_name_layout;
    private View bookcase_lip_a_drawable;
    private EditText et_folder_name;
    private CheckBox boolcase_delete_btn;
    private CheckBox bookcase_child_to_top;
    /**
     * Created in onCreate, so it posts to that thread's looper; background deletes post header
     * refreshes through it.
     */
    Handler handler;
    private ScrollV bookcase_scroll;
    private View bookcase_search_et;
    /**
     * Disabled while the root grid is in drag edit mode and enabled again on drop.
     */
    SwipeRefreshLayout bookcase_swipe_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to SCConfig.updateChanger; its events arrive in ob_updateChanger and drive
        // every reload of the bookcase.
        lookAt(SCConfig.updateChanger);

        // Read from resources so it can differ per configuration; onConfigurationChanged reads it
        // again, and each folder's child grid uses the current value.
        column = getResources().getInteger(R.integer.bookcase_num_column);
        executor = Executors.newCachedThreadPool();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bookcase, container, false);
        bookcase_child_layout = (RelativeLayout) view.findViewById(R.id.bookcase_child_layout);
        bookcase_folder_name_layout = view.findViewById(R.id.bookcase_folder_name_layout);
        bookcase_lip_a_drawable = view.findViewById(R.id.bookcase_lip_a_drawable);
        lip_v1 = view.findViewById(R.id.bookcase_lip_a);
        lip_v2 = view.findViewById(R.id.bookcase_lip_b);
        et_folder_name = (EditText) view.findViewById(R.id.et_folder_name);
        boolcase_delete_btn = (CheckBox) view.findViewById(R.id.boolcase_delete_btn);
        bookcase_child_to_top = (CheckBox) view.findViewById(R.id.bookcase_child_to_top);

        grid = (DyGridView) view.findViewById(R.id.bookcase_grid);
        grid.setFocusable(false);
        grid.setFocusableInTouchMode(false);

        bookcase_swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.bookcase_swipe_layout);
        // A pull gesture calls onRefresh, which requests the same server fetch as the first load.
        bookcase_swipe_layout.setOnRefreshListener(this);
        bookcase_swipe_layout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);

        body = view.findViewById(R.id.bookcase_body);
        bc_header_latest_reading_txt = view.findViewById(R.id.bc_header_latest_reading_txt);
        bookcase_scroll = (ScrollV) view.findViewById(R.id.bookcase_scroll);
        bookcase_search_et = view.findViewById(R.id.bookcase_search_et);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid and its adapter must exist before updateBookCase, because the events it causes
        // hand loaded data to the adapter.
        initTitle();
        initGrid();
        // Only sends a command; the data arrives later through ob_updateChanger and LoadDataTask.
        updateBookCase();
    }

    @Override
    public void onDestroyView() {
        // The rows of both grids stop listening for download events with the view.
        adapter.release();
        release((DyGridView) bookcase_child_layout.findViewById(R.id.bookcase_grid_folder));
        super.onDestroyView();
    }

    /** Releases the rows of the folder's last adapter, if it had one. */
    private static void release(DyGridView childGrid) {
        if (childGrid.getAdapter() != null) {
            ((BookCaseAdapter) childGrid.getAdapter()).release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // grid is null if the view has not been created yet; the new column count is still kept
        // for later grids.
        column = scgetResources().getInteger(R.integer.bookcase_num_column);
        if (grid != null) {
            grid.setNumColumns(column);
        }
    }

    @Override
    protected void title_left_click() {
        ((MainActivity) getActivity()).setCurrentPosition(0);
    }

    @Override
    protected void title_right_click() {
        ((MainActivity) getActivity()).setCurrentPosition(2);
    }

    private void initTitle() {
        bookcase_search_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(BookcaseSearchFragment.newInstance());
            }
        });
    }

    private void initLastRead() {
        // The list is refreshed even when the header cannot be drawn, so the next inflatTop works
        // on current data.
        lasts = BookcaseDataCenter.getLatestReadBook();
        // This runs from background callbacks as well, so the header is drawn only while the
        // fragment is attached and has its view; getView and getActivity need that.
        if (isAdded() && getView() != null) {
            inflatTop();
        }
    }

    private void inflatTop() {
        // A null list counts as empty, and the placeholder text fades in only when there are no
        // recent books.
        int lastReadCount = lasts == null ? 0 : lasts.size();
        if (lastReadCount <= 0) {
            bc_header_latest_reading_txt.animate().alpha(1);
        } else {
            bc_header_latest_reading_txt.animate().alpha(0);
        }
        // Four fixed slots are looked up by resource name bc_header_img_0 to bc_header_img_3;
        // recent books past the fourth are not shown and slots without a book are hidden.
        for (int i = 0; i < 4; i++) {
            int id = SCConfig.getResources().getIdentifier("bc_header_img_" + i, "id", getActivity().getPackageName());
            final ImageView view = (ImageView) getView().findViewById(id);
            if (i < lastReadCount) {
                final Json_SimpleBook b = lasts.get(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WIFI books open directly; 书籍 books are dispatched on store type; any
                        // other level does nothing on tap.
                        if (b.dataLevel == DataLevel.WIFI书籍) {
                            readLocal(b);
                        } else if (b.dataLevel == DataLevel.书籍) {
                            int[] location = new int[2];
                            StoreType type = b.storeType;
                            switch (type) {
                                case 已购买:
                                case 已阅读:
                                case 已下载:
                                    // A null state is normalized to None first, since a switch on
                                    // a null enum throws NullPointerException.
                                    if (b.fullPdfState == null) {
                                        b.fullPdfState = Json_SimpleBook.BookFileState.None;
                                    }
                                    // Unlike clickBook, every state without a file, including
                                    // Downloading, shows a toast and starts the download.
                                    switch (b.fullPdfState) {
                                        case DownloadPause:
                                        case Downloading:
                                        case None:
                                            Toaster.show("pdf不存在 , 开始下载");
                                            download(b, false);
                                            break;
                                        case FileExist:
                                            view.getLocationInWindow(location);
                                            // Packs the window position of the cover and its width
                                            // and height into a Rect handed to ReadActivity.
                                            Rect rect = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
                                            read(b, false, rect);
                                            break;
                                    }
                                    break;
                                case 已试读:
                                    switch (b.tryReadPdfState) {
                                        case None:
                                        case Downloading:
                                        case DownloadPause:
                                            Toaster.show("pdf不存在 , 开始下载");
                                            download(b, true);
                                            break;
                                        case FileExist:
                                            view.getLocationInWindow(location);
                                            Rect rect = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
                                            read(b, true, rect);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                });
                view.setVisibility(View.VISIBLE);
                // Store books load their cover from logourl through ImageLoadUtil; for WIFI books
                // logourl is a local file path decoded directly, falling back to the placeholder
                // when decoding returns null.
                switch (b.dataLevel) {
                    case 书籍:
                        ImageLoadUtil.staticLoad(view, b.logourl, R.drawable.recommend_book_default_logo_big);
                        break;
                    case WIFI书籍:
                        Bitmap bm = BitmapFactory.decodeFile(b.logourl);
                        if (bm != null) {
                            view.setImageBitmap(bm);
                        } else {
                            view.setImageResource(R.drawable.recommend_book_default_logo_big);
                        }
                        break;
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void readLocal(Json_SimpleBook b) {
        ReadActivity.RawRead(getActivity(), b);
    }

    private void initGrid() {
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Turning off swipe refresh during edit mode keeps a vertical drag from starting a
                // refresh; the drop listener turns it back on.
                grid.startEditMode();
                bookcase_swipe_layout.setEnabled(false);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        grid.setOnDropListener(new DyGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                if (grid.isEditMode()) {
                    // Edit mode is stopped only if still active, but swipe refresh is re-enabled
                    // on every drop.
                    grid.stopEditMode();
                }
                bookcase_swipe_layout.setEnabled(true);
            }
        });
        // In the root grid only the delete target is active; the move-to-top target is used only
        // inside an open folder.
        grid.setConnectionInterface(new ConnectionInterfaceImple(bookcase_scroll) {

            @Override
            boolean isDeleteEnable() {
                return true;
            }

            @Override
            boolean isTopEnable() {
                return false;
            }

        });

        // Grid and adapter get the same column count.
        adapter = new BookCaseAdapter(getActivity(), column);
        grid.setNumColumns(column);
        ItemSetterImple itemSetter = new ItemSetterImple() {

            @Override
            public void specialtreatItem(Bookcase_book<ecity_userdata_favorites> data, ConfirmBack userConfirm) {
                // The root grid answers false here, while ItemSetterImple's default answers true.
                userConfirm.onBack(false);
            }
        };
        adapter.setItemSetter(itemSetter);
        grid.setAdapter(adapter);

        DyGridView.CustomOnItemClickListener clickListener = new DyGridView.CustomOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
                @SuppressWarnings("unchecked")
                Bookcase_Item<ecity_userdata_favorites> item = (Bookcase_Item<ecity_userdata_favorites>) data;
                if (item.isFolder()) {
                    int[] xy = new int[2];
                    int[] sxy = new int[2];
                    bookcase_scroll.getLocationInWindow(sxy);
                    view.getLocationInWindow(xy);
                    // y is the bottom edge of the tapped cell measured from the top of the scroll
                    // view; with the scroll view at window y 200 and a 180-high cell at y 500, y
                    // is 500 - 200 + 180 = 480.
                    int y = xy[1] - sxy[1];
                    y += view.getHeight();
                    // The instanceof checks skip items whose isFolder flag does not match their
                    // class.
                    if (item instanceof Bookcase_folder<?>) {
                        @SuppressWarnings("unchecked")
                        Bookcase_folder<ecity_userdata_favorites> folder = (Bookcase_folder<ecity_userdata_favorites>) item;
                        clickFolder(folder, y);
                    }
                } else {
                    if (item instanceof Bookcase_book<?>) {
                        @SuppressWarnings("unchecked")
                        Bookcase_book<ecity_userdata_favorites> book = (Bookcase_book<ecity_userdata_favorites>) data;
                        clickBook(view, book);
                    }
                }
            }
        };
        grid.setOnItemClickListener(clickListener);
    }

    /**
     * @param y 点击位置在视图上的Y点
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void clickFolder(final Bookcase_folder<ecity_userdata_favorites> clickedFolder, final int y) {
        // Geometry example with bodyH 1200 and y 480: y1 = 480, cutLine = 400, v1H = max(400, 480)
        // = 480, v2H = 720. y1 is clamped to the body, and v1H is at least a third of it so the
        // upper lip can be placed with its bottom at cutLine.
        final int bodyH = body.getHeight();
        final int y1 = y > bodyH ? bodyH : y;
        final int cutLine = bodyH / 3;
        final int v1H = Math.max(cutLine, y1);
        final int v2H = bodyH - y1;

        et_folder_name.setText(clickedFolder.getName());
        // The snapshot is taken before the lips become visible, so it shows the grid itself; the
        // upper part, y1 rows tall, goes on bookcase_lip_a_drawable and the lower part on lip_v2.
        final BitmapDrawable[] drawables = getBitmapFromView(body, y1);
        lip_v1.getLayoutParams().height = v1H;
        lip_v2.getLayoutParams().height = v2H;
        bookcase_lip_a_drawable.getLayoutParams().height = y1;
        bookcase_lip_a_drawable.setBackground(drawables[0]);
        lip_v2.setBackground(drawables[1]);
        lip_v1.setVisibility(View.VISIBLE);
        lip_v2.setVisibility(View.VISIBLE);
        // The upper lip moves from y1 - v1H to cutLine - v1H, so its bottom edge ends at cutLine;
        // in the example it goes from 0 to -80. The lower lip slides from y1 down to bodyH, 480 to
        // 1200.
        final ObjectAnimator va_open = ObjectAnimator.ofFloat(lip_v1, "y", new float[]{y1 - v1H, cutLine - v1H}).setDuration(500);
        final ObjectAnimator vb_open = ObjectAnimator.ofFloat(lip_v2, "y", new float[]{y1, bodyH}).setDuration(500);
        final ObjectAnimator folder_name_open = ObjectAnimator.ofFloat(bookcase_folder_name_layout, "alpha", new float[]{0, 1});

        // Close animators give only end values, so they run from wherever the lips are back to the
        // split positions of the open animation.
        final ObjectAnimator va_close = ObjectAnimator.ofFloat(lip_v1, "y", new float[]{y1 - v1H}).setDuration(500);
        final ObjectAnimator vb_close = ObjectAnimator.ofFloat(lip_v2, "y", new float[]{y1}).setDuration(500);
        final ObjectAnimator folder_name_close = ObjectAnimator.ofFloat(bookcase_folder_name_layout, "alpha", new float[]{1, 0});

        final AnimatorSet openset = new AnimatorSet();
        final AnimatorSet closeset = new AnimatorSet();

        // Each clickFolder call replaces this listener, so a tap always acts on the latest folder
        // and its own animator sets.
        lip_v1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_folder_name.getText().toString().trim();
                saveFolderName(name);
                // The close animation is not started while either set of this call is still
                // running; the name is saved and the adapter notified either way.
                if (!closeset.isRunning() && !openset.isRunning()) {
                    closeset.playTogether(va_close, vb_close, folder_name_close);
                    closeset.start();
                }
                adapter.notifyDataSetChanged();
            }

            private void saveFolderName(String name) {
                // Saves only a changed, non-empty name: the record's groups is updated, isupload
                // set to "0", saved locally, and an upload command sent.
                if (!clickedFolder.getName().equals(name) && !TextUtils.isEmpty(name)) {
                    clickedFolder.setName(name);
                    clickedFolder.getData().groups = name;
                    clickedFolder.getData().isupload = "0";
                    BookcaseDataCenter.saveFavorite(clickedFolder.getData());
                    DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
                }
            }
        });
        closeset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The lips are brought to the front so they draw over the child layout while
                // closing.
                lip_v1.bringToFront();
                lip_v2.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bookcase_scroll.setVisibility(View.VISIBLE);
                lip_v1.setVisibility(View.GONE);
                lip_v2.setVisibility(View.GONE);
                bookcase_child_layout.setVisibility(View.GONE);
                bookcase_lip_a_drawable.setBackground(null);
                // A folder left with no children, for example after every book was moved to the
                // root, is removed from the root adapter; the empty callback ignores the answer.
                if (clickedFolder.getChildCount() <= 0) {
                    adapter.remove(clickedFolder, new ConfirmBack() {
                        @Override
                        public void onBack(Boolean confirm) {
                        }
                    });

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        openset.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // INVISIBLE hides the root grid while keeping its space in the layout.
                bookcase_scroll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onAnimationEnd(Animator animation) {
                // The child grid is set up again on every opening, with listeners bound to the
                // folder just tapped.
                final DyGridView childGrid = (DyGridView) bookcase_child_layout.findViewById(R.id.bookcase_grid_folder);
                childGrid.setNumColumns(column);
                childGrid.requestFocus();
                // Inside a folder both the delete and move-to-top targets are active, and the drag
                // position is shifted by the child layout for the delete check.
                childGrid.setConnectionInterface(new ConnectionInterfaceImple(bookcase_child_layout) {

                    @Override
                    boolean isDeleteEnable() {
                        return true;
                    }

                    @Override
                    boolean isTopEnable() {
                        return true;
                    }

                });
                childGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        childGrid.startEditMode();
                        return false;
                    }
                });

                childGrid.setOnDropListener(new DyGridView.OnDropListener() {
                    @Override
                    public void onActionDrop() {
                        childGrid.stopEditMode();
                    }
                });
                BookCaseAdapter sub_adapter = new BookCaseAdapter(getActivity(), column);
                // Combining is refused inside a folder: both combine callbacks answer false.
                sub_adapter.setItemSetter(new ItemSetterImple() {
                    @Override
                    public void combineConfirmFolder(ConfirmBack userConfirm) {
                        userConfirm.onBack(false);
                    }

                    @Override
                    public void combineConfirmBook(ConfirmBack userConfirm) {
                        userConfirm.onBack(false);
                    }

                    @Override
                    public void toRootFolder(Bookcase_book<ecity_userdata_favorites> item) {
                        // Moving a book out gives it the maximum sort and the root folder id, puts
                        // it first in the root adapter, drops it from the folder's children, then
                        // super persists the record and sends the upload command.
                        item.setSort(UserDataCenter.getMaxSort());
                        item.setFolderid(BookcaseDataCenter.getRootFolderId());
                        adapter.addFirst(item);
                        clickedFolder.getChilds().remove(item);
                        adapter.notifyDataSetChanged();
                        super.toRootFolder(item);
                    }
                });
                // The previous folder adapter's rows are released before the new adapter replaces
                // it.
                release(childGrid);
                childGrid.setAdapter(sub_adapter);
                sub_adapter.set(clickedFolder.getChilds());

                DyGridView.CustomOnItemClickListener clickListener = new DyGridView.CustomOnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
                        @SuppressWarnings("unchecked")
                        Bookcase_Item<ecity_userdata_favorites> item = (Bookcase_Item<ecity_userdata_favorites>) data;
                        // Only books open from inside a folder; taps on nested folders are
                        // ignored.
                        if (!item.isFolder() && item instanceof Bookcase_book<?>) {
                            @SuppressWarnings("unchecked")
                            Bookcase_book<ecity_userdata_favorites> book = (Bookcase_book<ecity_userdata_favorites>) data;
                            clickBook(view, book);
                        }
                    }
                };
                childGrid.setOnItemClickListener(clickListener);
                // The child layout appears only after the open animation has ended.
                bookcase_child_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        if (!closeset.isRunning() && !openset.isRunning()) {
            openset.playTogether(va_open, vb_open, folder_name_open);
            openset.start();
        }
    }

    /**
     * Works like the header covers, except that Downloading pauses the download and a full book
     * with a pending update offers a dialog before reading.
     */
    protected void clickBook(final View view, final Bookcase_book<ecity_userdata_favorites> bookitem) {
        final Json_SimpleBook book = bookitem.getData(). book;
        if (book.dataLevel == DataLevel.WIFI书籍) {
            readLocal(book);
        } else if (book.dataLevel == DataLevel.书籍) {
            int[] location = new int[2];
            StoreType type = book.storeType;
            switch (type) {
                case 已购买:
                case 已阅读:
                case 已下载:
                    if (book.fullPdfState == null) {
                        book.fullPdfState = Json_SimpleBook.BookFileState.None;
                    }
                    switch (book.fullPdfState) {
                        case DownloadPause:
                            // A paused download is resumed by requesting it again.
                            download(book, false);
                            break;
                        case Downloading: // 点击暂停
                            pauseDownload(book, false);
                            break;
                        case None: // 点击下载
                            download(book, false);
                            break;
                        case FileExist:
                            // With an update pending, the dialog offers: download again (the local
                            // full PDF is deleted first), read the existing file, or cancel. The
                            // break skips the direct read below.
                            if (book.hasBookUpdate_Full) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                View diaview = View.inflate(getActivity(), R.layout.dialog_has_update_tip_bc, null);
                                builder.setView(diaview);
                                final AlertDialog dialog = builder.create();
                                diaview.findViewById(R.id.dialog_book_update_down).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PDFManager.getLocalFile(book.getCode(), false).delete();
                                        dialog.dismiss();
                                        download(book, false);
                                    }
                                });
                                diaview.findViewById(R.id.dialog_book_update_read).setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        int[] location = new int[2];
                                        view.getLocationInWindow(location);
                                        Rect rect = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
                                        read(book, false, rect);
                                    }
                                });
                                diaview.findViewById(R.id.dialog_book_update_cancel).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            view.getLocationInWindow(location);
                            Rect rect = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
                            read(book, false, rect);
                            break;
                    }
                    break;
                case 已试读:
                    // Normalized to None for the same reason as the full state: a switch on null
                    // throws.
                    if (book.tryReadPdfState == null) {
                        book.tryReadPdfState = Json_SimpleBook.BookFileState.None;
                    }
                    switch (book.tryReadPdfState) {
                        case DownloadPause:
                            download(book, true);
                            break;
                        case Downloading: // 点击暂停
                            pauseDownload(book, true);
                            break;
                        case None: // 点击下载
                            download(book, true);
                            break;
                        case FileExist:
                            view.getLocationInWindow(location);
                            Rect rect = new Rect(location[0], location[1], view.getWidth(), view.getHeight());
                            read(book, true, rect);
                            break;
                    }
                    break;
            }
        }

    }

    private void pauseDownload(Json_SimpleBook book, boolean isTryRead) {
        PDFManager.pauseDownload(book, isTryRead);
    }

    private void read(Json_SimpleBook book, boolean istry, Rect rect) {
        ReadActivity.Read(getActivity(), book, istry, rect);
    }

    /**
     * limit comes from the settings; when PDFManager reports it through onLimit, a dialog asks,
     * and continuing calls downloadConfirm, which requests again with limit false and the same
     * callback, so the check is not repeated.
     */
    private void download(final Json_SimpleBook data, final boolean isTryRead) {
        boolean limit = SCConfig.SETTINGS.LimitMobileNetwork;
        PDFManager.DownloadCallBack call = new PDFManager.DownloadCallBack() {

            @Override
            public void onStart() {
                // Clearing the update flag of the variant being downloaded keeps clickBook from
                // offering the update dialog again.
                if (isTryRead) {
                    data.hasBookUpdate_Try = false;
                } else {
                    data.hasBookUpdate_Full = false;
                }
            }

            @Override
            public void onError(String msg) {
                Toaster.show(msg);
            }

            @Override
            public void onPrepare() {
            }

            void downloadConfirm() {
                // Passes this same callback, so onStart and onError still apply to the confirmed
                // download.
                PDFManager.DownLoadPDF(data, isTryRead, false, this);
            }

            @Override
            public void onLimit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_fragment_style_pop);
                View view = View.inflate(getActivity(), R.layout.dialog_mobile_network_tip_bc, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                view.findViewById(R.id.dialog_mobile_network_continue).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadConfirm();
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.dialog_mobile_network_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
        PDFManager.DownLoadPDF(data, isTryRead, limit, call);
    }

    /**
     * Called on the executor from LoadDataTask.doInBackground.
     */
    private ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> getItems() {
        ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> list = BookcaseDataCenter.getBookCaseData();
        return list;
    }

    /**
     * Draws the view on a white background and splits the image at the given line
     * into an upper and a lower drawable.
     */
    private BitmapDrawable[] getBitmapFromView(View myView, int line) {
        int width = myView.getWidth();
        int height = myView.getHeight();
        // ARGB_4444 uses two bytes per pixel; the white fill makes transparent areas of the view
        // opaque in the snapshot.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        myView.invalidate();
        myView.draw(canvas);

        // Rows 0 to line - 1 form the upper part; the lower part exists only when rows remain
        // below line, otherwise d2 wraps a null bitmap.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, line);
        Bitmap bitmap2 = (height - line > 0) ? Bitmap.createBitmap(bitmap, 0, line, width, (height - line)) : null;

        BitmapDrawable d1 = new BitmapDrawable(getResources(), bitmap1);
        BitmapDrawable d2 = new BitmapDrawable(getResources(), bitmap2);
        return new BitmapDrawable[]{d1, d2};
    }

    @Override
    public void onRefresh() {
        updateBookCase();
    }

    private void updateBookCase() {
        // Completion comes back as bookcase_favorite_update_over in ob_updateChanger, which
        // reloads and hides the spinner.
        DownloadService.Action(DownloadService.Command.COMMEND_DOWN_BOOKCASE_FAVORITE);
    }

    @Override
    protected void ob_updateChanger(DataUpdateChanger.UpdateType up) {
        // update_over reloads, redraws the header and hides the spinner; change reloads and
        // redraws the header, with LoadDataTask showing and hiding the spinner itself;
        // update_start only shows it.
        switch (up) {
            case bookcase_favorite_update_over:
                new LoadDataTask().executeOnExecutor(executor);
                initLastRead();
                setRefreshShow(false);
                break;
            case bookcase_favorite_change:
                SCLogger.e(TAG, "bookcase_handle_change");
                new LoadDataTask().executeOnExecutor(executor);
                initLastRead();
                break;
            case bookcase_favorite_update_start:
                setRefreshShow(true);
                break;
            default:
                break;
        }
    }

    /**
     * setRefreshing is called only when the requested state differs from the current one.
     */
    private void setRefreshShow(boolean resresh) {
        if (bookcase_swipe_layout.isRefreshing() && !resresh) {
            bookcase_swipe_layout.setRefreshing(resresh);
        } else if (!bookcase_swipe_layout.isRefreshing() && resresh) {
            bookcase_swipe_layout.setRefreshing(resresh);
        }
    }

    @Override
    protected void title_mid_click() {
        // On tablets the WIFI transfer page opens as a popup, elsewhere as a full page.
        if (SCConfig.isTablet()) {
            popOpenFragment(WifiTransmitBookFragment.newInstance());
        } else {
            openFragment(WifiTransmitBookFragment.newInstance());
        }
    }

    /**
     * Drag feedback for one grid: it checks the delete and move-to-top buttons under the dragged
     * item and reports the target on drop. Subclasses choose which targets apply, and the
     * rectangles are cached after first use.
     */
    abstract class ConnectionInterfaceImple implements ConnectionInterface {
        Rect deleterect;
        Rect topRect;
        View container;

        /**
         * container is the view whose top and scroll offset convert drag positions for the delete
         * check; with null no conversion is applied.
         */
        public ConnectionInterfaceImple(View container) {
            this.container = container;
        }

        @Override
        public void moving(Point position) {
            // The top check uses the unshifted position, and any negative y counts as over the
            // target.
            if (isTopEnable()) {
                if (topRect == null) {
                    topRect = new Rect(bookcase_child_to_top.getLeft(), bookcase_child_to_top.getTop(), bookcase_child_to_top.getRight(), bookcase_child_to_top.getBottom());
                }
                if (position.y >= 0 && !topRect.contains(position.x, position.y)) {
                    bookcase_child_to_top.setChecked(false);
                } else {
                    bookcase_child_to_top.setChecked(true);
                }
            }
            if (isDeleteEnable()) {
                // offset changes the caller's Point in place, so the top check must stay before
                // it.
                if (container != null) {
                    position.offset(0, container.getTop() - container.getScrollY());
                }
                // Built from the button's current bounds on first use unless inEdit has already
                // set it.
                if (deleterect == null) {
                    deleterect = new Rect(boolcase_delete_btn.getLeft(), boolcase_delete_btn.getTop(), boolcase_delete_btn.getRight(),
                            boolcase_delete_btn.getBottom());
                }
                if (deleterect.contains(position.x, position.y)) {
                    boolcase_delete_btn.setChecked(true);
                } else {
                    boolcase_delete_btn.setChecked(false);
                }

            }
        }

        @Override
        public void getMovingDrawable(Drawable drawable) {

        }

        @Override
        public int droping() {

            // Returns 0 for delete, 1 for move to top and -1 for no target; delete wins when both
            // buttons are checked.
            return isDeleteEnable() && boolcase_delete_btn.isChecked() ? 0 : isTopEnable() && bookcase_child_to_top.isChecked() ? 1 : -1;
        }

        @Override
        public void inEdit() {
            // The button slides to x 0, so the rectangle is built at x 0 with the button's width
            // instead of its current left edge.
            boolcase_delete_btn.setChecked(false);
            boolcase_delete_btn.setVisibility(View.VISIBLE);
            boolcase_delete_btn.animate().x(0);
            deleterect = new Rect(0, boolcase_delete_btn.getTop(), boolcase_delete_btn.getWidth(), boolcase_delete_btn.getBottom());
        }

        @Override
        public void outEdit() {
            // Slides the delete button left by its own width, and the top button is unchecked for
            // the next drag.
            boolcase_delete_btn.animate().x(-boolcase_delete_btn.getWidth());
            bookcase_child_to_top.setChecked(false);
        }

        @Override
        public Rect getDeleteRect() {
            return deleterect;
        }

        abstract boolean isDeleteEnable();

        abstract boolean isTopEnable();

    }

    /**
     * Default dialogs and persistence for drag edits; each change is saved on the executor and
     * followed by an upload command sent from the calling thread.
     */
    class ItemSetterImple implements ItemSetter<ecity_userdata_favorites> {

        @Override
        public Bookcase_folder<ecity_userdata_favorites> getNewFolder(Bookcase_Item<ecity_userdata_favorites> target,
                                                                      Bookcase_Item<ecity_userdata_favorites> drag) {
            // The new folder record gets a default group name, an id from getNewFolderId, the root
            // folder as its parent, the sort of the target item, the current time, user and
            // device, and fixed flag strings.
            Bookcase_folder_imp folder_imp = new Bookcase_folder_imp();
            ecity_userdata_favorites favorites = new ecity_userdata_favorites();
            favorites.groups = "新建分类";
            favorites.id = BookcaseDataCenter.getNewFolderId(favorites.groups);
            favorites.types = BookcaseDataCenter.getRootFolderId();
            favorites.sorts = target.getSort() + "";
            favorites.modifytime = DateUtil.formatCurrentTime();
            favorites.usercode = SCConfig.USER.username;
            favorites.devicecode = SCConfig.getDeviceCode();
            favorites.relationshipstate = "1";
            favorites.issystem = "0";
            favorites.isfolder = "1";
            favorites.contentstype = "-1";
            folder_imp.setData(favorites);
            return folder_imp;
        }

        @Override
        public void saveItem(final Bookcase_Item<ecity_userdata_favorites>... data) {
            // The upload command is sent right after queuing, without waiting for the saves to
            // finish.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Bookcase_Item<ecity_userdata_favorites> item : data) {
                        ecity_userdata_favorites fav = item.getData();
                        fav.isupload = "0";
                        BookcaseDataCenter.saveFavorite(fav);
                    }
                }
            });
            DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);

        }

        /**
         * Answers in three states: true deletes the folder and its books, false deletes only the
         * folder, null cancels. An empty folder answers false without a dialog.
         */
        @Override
        public void remove(final Bookcase_folder<ecity_userdata_favorites> item, final ConfirmBack userConfirm) {
            final Bookcase_folder<ecity_userdata_favorites> folder = item;
            List<Bookcase_Item<ecity_userdata_favorites>> list = folder.getChilds();
            if (list != null && list.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = View.inflate(getActivity(), R.layout.dialog_delete_folder, null);
                final AlertDialog dialog = builder.setView(view).create();
                View deleteall = view.findViewById(R.id.dialog_delete_delete_all);
                View deleteonly = view.findViewById(R.id.dialog_delete_delete_only);
                View deletecancel = view.findViewById(R.id.dialog_delete_cancel);
                deleteall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userConfirm.onBack(true);
                        dialog.dismiss();
                    }
                });
                deleteonly.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userConfirm.onBack(false);
                        dialog.dismiss();
                    }
                });
                deletecancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userConfirm.onBack(null);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                userConfirm.onBack(false);
            }
        }

        /**
         * true confirms deleting the book, false cancels.
         */
        @Override
        public void remove(Bookcase_book<ecity_userdata_favorites> item, final ConfirmBack confirmBack) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = View.inflate(getActivity(), R.layout.dialog_delete_book, null);
            final AlertDialog dialog = builder.setView(view).create();
            View deleteall = view.findViewById(R.id.dialog_delete_delete_all);
            View deletecancel = view.findViewById(R.id.dialog_delete_cancel);
            deleteall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBack.onBack(true);
                    dialog.dismiss();
                }
            });
            deletecancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBack.onBack(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Marks each record deleted, moves it to the root and sets isupload to "0"; afterwards the
         * header is rebuilt through handler, since initLastRead touches views.
         */
        @Override
        public void deleteItem(final List<Bookcase_Item<ecity_userdata_favorites>> list) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Bookcase_Item<ecity_userdata_favorites> it : list) {
                        ecity_userdata_favorites fav = it.getData();
                        fav.isupload = "0";
                        fav.types = BookcaseDataCenter.getRootFolderId();
                        fav.relationshipstate = "0";// 删除的标记
                        BookcaseDataCenter.saveFavorite(fav);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initLastRead();
                        }
                    });
                }
            });
            DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
        }

        /**
         * WIFI books are removed together with their file, by the file name of fav.book.detail;
         * other records are marked deleted as in the list version.
         */
        @Override
        public void deleteItem(final Bookcase_Item<ecity_userdata_favorites>... list) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Bookcase_Item<ecity_userdata_favorites> it : list) {
                        ecity_userdata_favorites fav = it.getData();
                        if (DataLevel.WIFI书籍.getLevelStr().equals(fav.datatype)) {// 特殊情况 直接物理删除
                            WIFIBookDataCenter.deleteWifiBookAndFile(new java.io.File(fav.book.detail).getName());
                        } else {
                            fav.isupload = "0";
                            fav.relationshipstate = "0";// 删除的标记
                            fav.types = BookcaseDataCenter.getRootFolderId();
                            BookcaseDataCenter.saveFavorite(fav);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initLastRead();
                        }
                    });
                }
            });
            // Runs before the background loop finishes, so it may still see the old list; the
            // posted call redraws the header once the saves are done.
            initLastRead();
            DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
        }

        /**
         * Persists the move: root folder id, relationshipstate "1" and isupload "0".
         */
        @Override
        public void toRootFolder(final Bookcase_book<ecity_userdata_favorites> item) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ecity_userdata_favorites fav = item.getData();
                    fav.types = BookcaseDataCenter.getRootFolderId();
                    fav.isupload = "0";
                    fav.relationshipstate = "1";
                    BookcaseDataCenter.saveFavorite(fav);
                }
            });
            DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
        }

        /**
         * Default answer is true; the root grid overrides it to answer false.
         */
        @Override
        public void specialtreatItem(Bookcase_book<ecity_userdata_favorites> data, ConfirmBack userConfirm) {
            userConfirm.onBack(true);
        }

        /**
         * By default books may be combined into a new folder, but dropping onto a folder is
         * refused.
         */
        @Override
        public void combineConfirmBook(ConfirmBack userConfirm) {
            userConfirm.onBack(true);
        }

        @Override
        public void combineConfirmFolder(ConfirmBack userConfirm) {
            userConfirm.onBack(false);
        }

    }

    /**
     * Runs on the shared executor: it shows the spinner, loads items from BookcaseDataCenter in
     * the background, then hands them to the adapter, redraws the header and hides the spinner.
     */
    class LoadDataTask extends AsyncTask<Void, Void, ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>>> {
        @Override
        protected void onPreExecute() {
            setRefreshShow(true);
        }

        @Override
        protected ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> doInBackground(Void... params) {
            ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> list = getItems();
            return list;
        }

        @Override
        protected void onPostExecute(
                ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> result) {
            // adapter is null until initGrid runs, so a result arriving earlier is dropped, but
            // the spinner is still hidden.
            if (adapter != null) {
                adapter.set(result);
                initLastRead();
            }
            setRefreshShow(false);
        }
    }

}

/*
 * Keeps the ordered list of bookcase entries, books and folders, behind a grid and leaves only the
 * cell views to subclasses. Plain edits change mItems directly, pair each change with the matching
 * stable-id call and then notify. Deleting, merging and the special treatment of a book go through
 * the ItemSetter given to setItemSetter. The setter confirms through a ConfirmBack, and only then
 * does the adapter change mItems, redraw, report to the caller's ConfirmBack and ask the setter to
 * save or delete. Dragging rewrites sort values so they keep following grid position.
 */
package com.evderen.shucheng.bookcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.datacenter.UserDataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类提供了数据结构，以及一些方法的实现。子类需要提供视图元素即可<br>
 */
public abstract class BaseDyGridAdapter<T> extends AbstractDyGridAdapter {
    /**
     * Grid width returned by getColumnCount; change it through setColumnCount so the grid is
     * redrawn.
     */
    private int mColumnCount;
    /**
     * Display order of the grid: index here is the grid position used by every position-based
     * method.
     */
    protected ArrayList<Bookcase_Item<T>> mItems = new ArrayList<Bookcase_Item<T>>();
    private Context mContext;

    protected BaseDyGridAdapter(Context context, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前需要显示的数据
        Bookcase_Item<T> data = mItems.get(position);
        // Positions outside 0 to count-1 make ArrayList.get throw before the subclass is called.
        return getView(data, position, convertView, parent);
    }

    private void init(List<? extends Bookcase_Item<T>> items) {
        // Stable ids are registered before the items become visible in the list.
        addAllStableId(items);
        mItems.addAll(items);
    }

    /**
     * 重置该Adapter的内容
     */
    public void set(List<? extends Bookcase_Item<T>> items) {
        // clear already notifies, so a reset notifies twice: once empty, once filled.
        clear();
        this.init(items);
        notifyDataSetChanged();
    }

    public void clear() {
        clearStableIdMap();
        this.mItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 往列表末尾添加一个元素
     */
    public void add(Bookcase_Item<T> item) {
        addStableId(item);
        mItems.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * 往列表开头添加一个元素
     */
    public void addFirst(Bookcase_Item<T> item) {
        // Inserting at index 0 shifts every existing item one position later.
        addStableId(item);
        mItems.add(0, item);
        this.notifyDataSetChanged();
    }

    /**
     * 往列表末尾追加一组元素
     */
    public void add(List<Bookcase_Item<T>> items) {
        addAllStableId(items);
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * 根据position删除Item
     */
    @Override
    public void removeItem(int position, ConfirmBack back) {

        // Only the upper bound is checked; a position at or past the count does nothing and back
        // is never called.
        if (position < this.getCount()) {
            Bookcase_Item<T> item = this.mItems.get(position);
            this.remove(item, back);
        }

    }

    /**
     * 移除一项，由itemSetter确认后再处理
     */
    public void remove(final Bookcase_Item<T> item, final ConfirmBack resultBack) {
        // Without an ItemSetter nothing is removed and resultBack is never called.
        if (itemSetter != null) {
            // 文件夹和书对于删除动作流程分开处理
            if (item.isFolder()) {// 文件夹的删除
                final Bookcase_folder<T> folder = (Bookcase_folder<T>) item;
                itemSetter.remove(folder, new ConfirmBack() {
                    @Override
                    public void onBack(Boolean confirm) {
                        // The children are read when the answer arrives, not when removal was
                        // requested.
                        final List<Bookcase_Item<T>> list = folder.getChilds();
                        // A null answer means the action was dropped: the grid is redrawn
                        // unchanged and the caller gets false.
                        if (confirm == null) {
                            BaseDyGridAdapter.this.notifyDataSetChanged();
                            resultBack.onBack(false);
                        } else if (!confirm) {// 只删除文件夹，里面的书移回根目录
                            mItems.remove(folder);
                            removeStableID(folder);
                            // Each addFirst puts the child at index 0, so children a, b, c end up
                            // at the front as c, b, a, all with the current max sort. Every child
                            // is cast to a book.
                            for (Bookcase_Item<T> i : list) {
                                // 放在所有排序项最前面
                                i.setSort(UserDataCenter.getMaxSort());
                                // addFirst,保证排序.并更新排序
                                addFirst(i);
                                // 从文件夹里删除，
                                itemSetter.toRootFolder((Bookcase_book<T>) i);
                            }
                            // Each addFirst has already notified; this final call covers the
                            // folder removal.
                            notifyDataSetChanged();
                            resultBack.onBack(true);
                            //由业务逻辑本身删除item
                            itemSetter.deleteItem(folder);
                        } else if (confirm) {// 删除该文件夹以及其里面的书
                            mItems.remove(folder);
                            removeStableID(folder);
                            notifyDataSetChanged();
                            resultBack.onBack(true);
                            for (Bookcase_Item<T> i : list) {
                                //由业务逻辑本身删除item
                                itemSetter.deleteItem((Bookcase_book<T>) i);
                            }
                            //由业务逻辑本身删除item
                            itemSetter.deleteItem(folder);
                            // After deleting each book and the folder one by one, the setter also
                            // gets the whole child list.
                            itemSetter.deleteItem(list);
                        }
                    }
                });

            } else {
                final Bookcase_book<T> book = (Bookcase_book<T>) item;
                itemSetter.remove(book, new ConfirmBack() {
                    @Override
                    public void onBack(Boolean confirm) {
                        // Null and false both leave the book in place; only true removes it from
                        // the grid and then deletes it.
                        if (confirm == null) {
                            BaseDyGridAdapter.this.notifyDataSetChanged();
                            resultBack.onBack(false);
                        } else if (confirm) {
                            mItems.remove(book);
                            removeStableID(book);
                            BaseDyGridAdapter.this.notifyDataSetChanged();
                            resultBack.onBack(confirm);
                            //删除item
                            itemSetter.deleteItem(book);
                        } else {
                            BaseDyGridAdapter.this.notifyDataSetChanged();
                            resultBack.onBack(confirm);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void specialtreatItem(int position, ConfirmBack resultback) {
        /*
        特殊处理item
         */
        if (position < this.getCount()) {
            Bookcase_Item<T> item = mItems.get(position);
            // Folders are refused at once with false; only books reach the setter.
            if (!item.isFolder()) {
                Bookcase_book<T> book = (Bookcase_book<T>) item;
                this.specialtreatItem(book, resultback);
            } else {
                resultback.onBack(false);
            }
        }
    }

    /**
     * On true the book leaves the grid and is moved to the root folder; without an ItemSetter
     * nothing happens and resultBack is never called.
     */
    private void specialtreatItem(final Bookcase_book<T> book, final ConfirmBack resultBack) {
        if (itemSetter != null) {
            itemSetter.specialtreatItem(book, new ConfirmBack() {
                @Override
                public void onBack(Boolean confirm) {
                    if (confirm == null) {
                        BaseDyGridAdapter.this.notifyDataSetChanged();
                        resultBack.onBack(false);
                    } else if (confirm) {
                        mItems.remove(book);
                        removeStableID(book);
                        BaseDyGridAdapter.this.notifyDataSetChanged();
                        resultBack.onBack(confirm);
                        // 移到根目录
                        itemSetter.toRootFolder(book);
                    } else {
                        BaseDyGridAdapter.this.notifyDataSetChanged();
                        resultBack.onBack(confirm);
                    }
                }
            });

        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Bookcase_Item<T> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getColumnCount() {
        return this.mColumnCount;
    }

    /**
     * Redraws because the grid layout depends on the column count.
     */
    public void setColumnCount(int columnCount) {
        this.mColumnCount = columnCount;
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int dragPosition, int targetPosition) {
        // Target positions at or past the count are ignored. The sort values stay with the
        // positions while the items rotate.
        if (targetPosition < getCount()) {
            boolean isForward = targetPosition > dragPosition;
            // Example: drag 1 to target 3 with sorts 40, 30, 20 at positions 1 to 3. Item 3 takes
            // 30, item 2 takes 40, item 1 takes 20; after the move positions 1 to 3 still hold 40,
            // 30, 20.
            if (isForward) {
                // 每项取前一项的排序，拖拽项取目标位置原来的排序
                int startSort = getItem(targetPosition).getSort();
                // Walking down from the target reads position i-1 before that item is overwritten;
                // walking the other way would copy one sort value down the whole range.
                for (int i = targetPosition; i >= dragPosition; i--) {
                    Bookcase_Item<T> item = mItems.get(i);
                    int reSort;
                    if (i - 1 < dragPosition) {
                        reSort = startSort;
                    } else {
                        Bookcase_Item<T> replace = getItem(i - 1);
                        reSort = replace.getSort();
                    }
                    item.setSort(reSort);
                    if (itemSetter != null) {
                        itemSetter.saveItem(item);
                    }
                }
            } else {
                // 每项取后一项的排序，拖拽项取目标位置原来的排序
                int startSort = getItem(targetPosition).getSort();
                // Mirror case walking up, each item reading position i+1 before it changes. Equal
                // positions give one pass that keeps the item's own sort.
                for (int i = targetPosition; i <= dragPosition; i++) {
                    Bookcase_Item<T> item = mItems.get(i);
                    int reSort;
                    if (i + 1 > dragPosition) {
                        reSort = startSort;
                    } else {
                        Bookcase_Item<T> replace = getItem(i + 1);
                        reSort = replace.getSort();
                    }
                    item.setSort(reSort);
                    if (itemSetter != null) {
                        itemSetter.saveItem(item);
                    }
                }
            }
            // The list move happens after every changed sort has been handed to saveItem.
            Bookcase_Item<T> originalItem = mItems.remove(dragPosition);
            mItems.add(targetPosition, originalItem);
            notifyDataSetChanged();
        }
    }

    /**
     * 返回内部的mItems对象
     */
    public List<Bookcase_Item<T>> getItems() {
        // Returns the live list, not a copy, so edits through it skip the stable-id calls and
        // notification.
        return this.mItems;
    }

    protected Context getContext() {
        return mContext;
    }

    public void addItem(int position, Bookcase_Item<T> item, ConfirmBack resultback) {
        // The item goes in at position, from 0 up to the count (the end).
        if (position >= 0 && position <= getCount()) {
            addStableId(item);
            mItems.add(position, item);
            this.notifyDataSetChanged();
            resultback.onBack(true);
        } else {
            resultback.onBack(false);
        }
    }

    @Override
    public void intoFolder(final int targetPosition, final int fromPosition, final ConfirmBack resultBack) {
        // Neither position is bounds-checked.
        final Bookcase_Item<T> target = mItems.get(targetPosition);// 目标item,可能是书也可能是文件夹
        final Bookcase_Item<T> drag = mItems.get(fromPosition);// 拖动item
        if (target.isFolder()) {// 目标是文件夹
            if (drag.isFolder()) {// 如果拖动的是文件夹
                if (getItemSetter() != null) {
                    // Folder onto folder needs the setter's confirmation; with no setter the
                    // caller gets false.
                    getItemSetter().combineConfirmFolder(new ConfirmBack() {
                        @Override
                        public void onBack(Boolean confirm) {
                            if (confirm == null) {
                                resultBack.onBack(false);
                            } else if (confirm) {
                                // The setter builds a new folder holding the children of both
                                // folders. It takes target's place at targetPosition and drag is
                                // removed by identity. target and drag are passed to saveItem
                                // along with the new folder.
                                Bookcase_folder<T> folder = getItemSetter().getNewFolder(target, drag);
                                folder.addChild(((Bookcase_folder<T>) target).getChilds());
                                folder.addChild(((Bookcase_folder<T>) drag).getChilds());
                                getItemSetter().saveItem(folder, target, drag);
                                BaseDyGridAdapter.this.mItems.remove(target);
                                BaseDyGridAdapter.this.mItems.add(targetPosition, folder);
                                BaseDyGridAdapter.this.mItems.remove(drag);
                                BaseDyGridAdapter.this.notifyDataSetChanged();
                                // Stable ids follow the list: the new folder replaces target's
                                // entry and drag's entry is dropped.
                                replaceKey(target, folder);
                                removeStableID(drag);
                                resultBack.onBack(confirm);
                            } else {
                                BaseDyGridAdapter.this.notifyDataSetChanged();
                                resultBack.onBack(confirm);
                            }
                        }
                    });
                } else {
                    resultBack.onBack(false);
                }

            } else {// 如果拖动的是书籍
                // A book dropped on a folder joins it with no confirmation; only the book is
                // saved, and only if a setter is set.
                Bookcase_folder<T> folder = (Bookcase_folder<T>) target;
                folder.addChild(drag);
                if (getItemSetter() != null) {
                    getItemSetter().saveItem(drag);// 保存这本书
                }
                mItems.remove(drag);
                removeStableID(drag);
                notifyDataSetChanged();
                resultBack.onBack(true);
            }
        } else {// 目标是书籍
            if (drag.isFolder()) { // 如果是拖动的文件夹
                // A folder dropped on a book is always refused.
                resultBack.onBack(false);
            } else if (getItemSetter() == null) {
                resultBack.onBack(false);
            } else { // 如果拖动的是书籍
                getItemSetter().combineConfirmBook(new ConfirmBack() {
                    @Override
                    public void onBack(Boolean confirm) {
                        // Only an explicit true merges; null or false report false without a
                        // redraw.
                        if (confirm != null && confirm) {
                            Bookcase_folder<T> folder = getItemSetter().getNewFolder(target, drag);
                            folder.addChild(target);
                            folder.addChild(drag);
                            // The new folder inherits the target book's sort, so it keeps the
                            // target's place in the ordering.
                            folder.setSort(target.getSort());
                            getItemSetter().saveItem(folder, target, drag);
                            BaseDyGridAdapter.this.mItems.remove(target);
                            BaseDyGridAdapter.this.mItems.add(targetPosition, folder);
                            replaceKey(target, folder);
                            BaseDyGridAdapter.this.mItems.remove(drag);
                            removeStableID(drag);
                            notifyDataSetChanged();
                            resultBack.onBack(true);
                        } else {
                            resultBack.onBack(false);
                        }
                    }
                });
            }
        }
    }

    public ItemSetter<T> getItemSetter() {
        return itemSetter;
    }

    /**
     * Receives every confirmation, save and delete request; null disables removal, special
     * treatment and folder merging.
     */
    private ItemSetter<T> itemSetter;

    public void setItemSetter(ItemSetter<T> itemSetter) {
        this.itemSetter = itemSetter;
    }
    /**
     * Subclasses build the cell for data; position is its index in mItems.
     */
    public abstract View getView(Bookcase_Item<T> data, int position, View convertView, ViewGroup parent);

    /**
     * Callback with three states: true, false, or null for an action that was dropped. Every
     * handler here turns null into false for its caller.
     */
    public interface ConfirmBack {
        void onBack(Boolean confirm);
    }
}

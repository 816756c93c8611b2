package com.evderen.shucheng.bookcase;

import java.util.List;

/**
 * Operations on bookcase items of data type T: deleting and saving items, asking for confirmation
 * through BaseDyGridAdapter.ConfirmBack before combining or removing folders and books, building a
 * new Bookcase_folder from two items, and moving a dragged book to the root folder.
 */
public interface ItemSetter<T> {

	public void deleteItem(List<Bookcase_Item<T>> items);

	public void deleteItem(Bookcase_Item<T>... items);

	public void saveItem(Bookcase_Item<T>... items);

	public void combineConfirmFolder(final BaseDyGridAdapter.ConfirmBack confirm);

	public void remove(Bookcase_folder<T> item, BaseDyGridAdapter.ConfirmBack confirm);

	public void combineConfirmBook(BaseDyGridAdapter.ConfirmBack confirm);

	public void remove(Bookcase_book<T> item, BaseDyGridAdapter.ConfirmBack confirm);

	public void specialtreatItem(Bookcase_book<T> item, BaseDyGridAdapter.ConfirmBack confirm);

	public Bookcase_folder<T> getNewFolder(Bookcase_Item<T> item, Bookcase_Item<T> draggingItem);
	
	public void toRootFolder(Bookcase_book<T> draggingItem);

}

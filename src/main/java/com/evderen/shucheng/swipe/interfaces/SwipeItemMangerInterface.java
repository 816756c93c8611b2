package com.evderen.shucheng.swipe.interfaces;

import com.evderen.shucheng.swipe.SwipeLayout;
import com.evderen.shucheng.swipe.util.Attributes;

import java.util.List;

/**
 * Tracks which swipe items are open, both by adapter position and by SwipeLayout.
 */
public interface SwipeItemMangerInterface {

	/**
	 * open a SwipeLayout
	 * 
	 * @param position
	 *            position of the {@link SwipeLayout}'s data/item
	 */
	public void openItem(int position);

	/**
	 * close a SwipeLayout
	 * 
	 * @param position
	 *            position of the {@link SwipeLayout}'s data/item
	 */
	public void closeItem(int position);

	/**
	 * close all SwipeLayout that being previously opened; ignore all
	 * {@link SwipeLayout} being passed in the parameter
	 */
	public void closeAllExcept(SwipeLayout layout);
	
	public void closeAllItems();
	
	public List<Integer> getOpenItems();
	
	public List<SwipeLayout> getOpenLayouts();
	
	public void removeShownLayouts(SwipeLayout layout);
	
	public boolean isOpen(int position);
	
	public Attributes.Mode getMode();
	
	public void setMode(Attributes.Mode mode);

}

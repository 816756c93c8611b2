package com.evderen.shucheng.swipe.interfaces;

/**
 * 
 * Interfata for custom adapter that is used in an AdapterView
 * 
 */
public interface SwipeAdapterInterface {
	/**
	 * 
	 * @param position
	 *            of a clicked item in an adapter
	 * @return resource id's of a layout that has a swipe layout
	 */
	public int getSwipeLayoutResourceId(int position);

}

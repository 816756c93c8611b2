package com.evderen.library.widget.viewflow;

/**
 * A implementation of the ViewFlow indicator interface is needed if you show a {@link ViewFlow} in your view . The implemented methods
 * will set appropriate indicator parameters after your ViewFlow was scrolled.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the current ViewFlow.
	 * 
	 * @param view
	 *            The {@link ViewFlow}.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Is called from {@link ViewFlow} if it is scrolled with the parameters l, t, oldl, oldt.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}

package net.evderen.pdfpage.curl;

/**
 * Callback interface for getting notified about page curl events.
 */
interface CurlListener {

	/**
	 * Called when a page has been flipped over.
	 * 
	 * @param index
	 *            the current page index
	 */
	void curlOver(int index);

	/**
	 * Called with no arguments; ControlGroup passes it straight to the page change listener.
	 */
	public void toPageOver();

	/**
	 * Called when the page can not be turned or moved any further.
	 */
	void alert(int status);

}

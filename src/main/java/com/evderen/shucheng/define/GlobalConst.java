/*
 * Holds shared compile-time constants: folder and bitmap pixel sizes, the bookcase top-height
 * ratio, drag and animation timings, and integer codes for a book's download state.
 */
package com.evderen.shucheng.define;

public class GlobalConst {
	public final static int FOLDER_WIDTH = 142;
	public final static int FOLDER_HEIGHT = 187;
	public final static String FOLDER_NAME = "文件夹";
	/** 书架顶部高度占比 */
	public final static float BOOKCASE_TOP_HEIGHT_RATE = 0.34f;
	/** 正在下载的标识 */
	public static final int BOOK_DOWNLOADING_STATUS = -1;
	/**
	 * The in-progress and paused states are negative and the finished state is 0, so among these
	 * codes a value below 0 means the book is not fully downloaded.
	 */
	public static final int BOOK_DOWNLOAD_PAUSE_STATUS = -2;
	public static final int BOOK_DOWNLOAD_SUCCES_STATUS = 0;
	public static final String PACKAGE_NAME = "com.evderen.shucheng";

	public static final int BITMAP_WIDTH = 80;
	public static final int BITMAP_HEIGHT = 120;

	public static final int ANIMALTION_TIME = 500;
	public static final int DRAG_RESPONSE_MS = 300;
	public static final int SWAP_RESPONSE_MS = 500;
	public static final int DEVIATION_VALUE = 15;
	public static final int RL_LASTET_READING_HEIGHT = 364;
}

/*
 * Keeps one process-wide instance that opens a MuPDFCore for a document path and records its page
 * count, the screen size, a cached thread pool and bitmap decode options. The constructor also
 * calls PageTurningView.init, which sets the static screen size, shadows and text paint that page
 * views draw with. Later getProvider calls return the first instance and ignore their arguments.
 */
package net.evderen.pdfpage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.artifex.mupdfdemo.MuPDFCore;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HolderProvider {
	private static HolderProvider provider;

	private MuPDFCore core;
	public int page;

	private HolderProvider(Context context, int width, int height, String path) {
		this.context = context;
		screen = new Point(width, height);
		// Any failure here is only printed. core then stays null, page stays 0, and the executor
		// and options may be left unset.
		try {
			core = new MuPDFCore(context, path);
			page = core.countPages();
			PageTurningView.init(screen.x, screen.y);
			executorService = Executors.newCachedThreadPool();
			options = new BitmapFactory.Options();
			// A sample size of 8 decodes bitmaps at one eighth of their width and height.
			options.inSampleSize=8;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int CACHENUM = 3;
	Context context;
	Point screen;
	private static ExecutorService executorService;

	private static int currentIndex;
	static  BitmapFactory.Options options;
	public static HolderProvider getProvider(Context context, int width,
			int height, String path) {
		// Double-checked creation that locks on ViewCache.class rather than on this class.
		if (provider == null) {
			synchronized (ViewCache.class) {
				if (provider == null) {
					provider = new HolderProvider(context, width, height, path);
				}
			}
		}
		return provider;
	}

	static List<File> list;

	public static int getCurrentIndex() {
		return currentIndex;
	}

	public static void setCurrentIndex(int currentIndex) {
		HolderProvider.currentIndex = currentIndex;
		 
	}

}

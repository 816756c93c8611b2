/*
 * Renders PDF pages to thumbnail bitmaps through MuPDFCore, saves them as PNG files in a cache
 * directory, and shows them in ImageViews with Picasso. setimage records the requested position in
 * the static currentLock and tags the view. If a cache file already exists it loads it straight
 * away; otherwise it queues a Task on the cached thread pool that renders the page, saves it and
 * loads it only if the view still carries that tag. Tasks take the PDFThumbnail monitor, so
 * renders run one at a time, and each gives up when its page is more than skipRange from
 * currentLock at the moment it runs.
 */
package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFThumbnail {
	/**
	 * Largest page distance from currentLock at which a queued Task still renders; with 16, a Task
	 * for page 40 is dropped once currentLock is 60.
	 */
	public static int skipRange = 16;
	private static final String TAG = "PDFThumbnail";

	private MuPDFCore core;
	/**
	 * Pixel width (x) and height (y) of every rendered thumbnail; 150 by 200 until setSize
	 * replaces it.
	 */
	private Point thumbnail_size;
	private File cacheFile;
	/**
	 * Shared by loadImg and every Task; the pool itself does not serialize work, the lock in Task
	 * does.
	 */
	private ExecutorService executorService;

	public PDFThumbnail(MuPDFCore core) {
		this.core = core;
		executorService = Executors.newCachedThreadPool();
		thumbnail_size = new Point(150, 200);
	}

	public void setSize(Point p) {
		this.thumbnail_size = p;
	}

	public Point getSize() {
		return thumbnail_size;
	}

	public void setCacheFile(File f) {
		this.cacheFile = f;
	}

	/**
	 * Receives loadImg's result on the main thread after the background pass ends.
	 */
	public interface LoadOver {
		void over(boolean over);
	}

	@Deprecated
	public void loadImg(final LoadOver loadOver) {
		// Renders pages 0 to countPages()-1 in order, writing each to the cache and recycling its
		// bitmap once saved; it always reports true.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				int count = core.countPages();
				for (int i = 0; i < count; i++) {
					Bitmap b = getBitmap(i);
					if (b != null) {
						cache(i, b);
						if (!b.isRecycled())
							b.recycle();
					}
				}
				return true;
			}

			protected void onPostExecute(final Boolean success) {
				if (loadOver != null)
					loadOver.over(success);
			}
		}.executeOnExecutor(executorService);
	}

	/**
	 * Receives the saved file, or null when the Task skipped its page or got no bitmap.
	 */
	interface CacheBack {
		public void over(File cacheFile);
	}

	class Task extends AsyncTask<Integer, Void, File> {
		CacheBack back;

		public Task(CacheBack back) {
			this.back = back;
		}

		@Override
		protected File doInBackground(Integer... params) {
			// Holding the outer instance's lock means one render at a time; currentLock is read
			// when the Task actually starts, so Tasks queued for pages the user has scrolled away
			// from are dropped.
			synchronized (PDFThumbnail.this) {
				// skip pages that are too far from the one currently requested
				if (Math.abs(params[0] - currentLock) > skipRange) {
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
					// CacheBack is not called for a skipped page.
					this.cancel(true);
					Log.e(TAG, "cancel ... ");
					return null;
				}
				File file = null;
				Bitmap b = getBitmap(params[0]);
				if (b != null) {
					file = cache(params[0], b);
					if (!b.isRecycled())
						b.recycle();
				}
				return file;
			}
		}

		@Override
		protected void onPostExecute(File result) {
			if (back != null)
				back.over(result);
		}
	}

	/**
	 * Static, so the latest position from any PDFThumbnail instance governs the skip test in every
	 * Task.
	 */
	static Integer currentLock;

	public void setimage(final Picasso picasso, final Integer position,
			final ImageView view, final Callback callback) {
		currentLock = position;
		// The tag is what the later callback checks, so a view reused for another position before
		// the render finishes is not overwritten.
		view.setTag(position);
		File file = getcacheFile(position);
		// A null file here means no cache directory was set, which also forces a render.
		if (file == null || !file.exists() || !file.isFile()
				|| view.getTag() != position) {
			Task task = new Task(new CacheBack() {
				@Override
				public void over(File file) {
					// Loads only when the save produced a regular file and the view still shows
					// this position.
					if (file != null && file.exists() && file.isFile()
							&& view.getTag() == position) {
						picasso.load(file).into(view, callback);
					}
				}
			});
			task.executeOnExecutor(executorService, position);
		} else {
			picasso.load(file).into(view, callback);
		}
	}

	/**
	 * Draws the whole page into a new ARGB_8888 bitmap: page size and patch size are both
	 * thumbnail_size and the patch starts at 0,0, so the full page is scaled into the thumbnail.
	 */
	public Bitmap getBitmap(int page) {
		Bitmap b = Bitmap.createBitmap(thumbnail_size.x, thumbnail_size.y,
				Bitmap.Config.ARGB_8888);
		core.drawPage(b, page, thumbnail_size.x, thumbnail_size.y, 0, 0,
				thumbnail_size.x, thumbnail_size.y, core.new Cookie());
		return b;
	}

	/**
	 * Returns 0 when there is no core.
	 */
	public int getCount() {
		int count = 0;
		if (core != null)
			count = core.countPages();
		return count;
	}

	public File cache(int index, Bitmap bitmap) {
		String file = getName(index);
		return saveBitmap(bitmap, file);

	}

	/**
	 * Decodes the cached PNG for a page; null when no cache directory is set or the file is
	 * missing.
	 */
	public Bitmap getcache(int index) {
		Bitmap bitmap = null;
		if (cacheFile != null) {
			File file = new File(cacheFile, getName(index));
			if (file.exists() && file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.toString());
			}
		}

		return bitmap;
	}

	/**
	 * Only builds the path; callers must check that the file exists.
	 */
	public File getcacheFile(int index) {
		File file = null;
		if (cacheFile != null) {
			file = new File(cacheFile, getName(index));
		}
		return file;
	}

	/**
	 * Prefixes the index with core.toString(), so files written for core objects with different
	 * strings do not share a name; without a core, page 3 is just "3".
	 */
	String getName(int index) {
		String str = index + "";
		if (core != null) {
			str = core.toString() + index + "";
		}
		return str;
	}

	/**
	 * Removes any old file, then writes the bitmap as PNG, a lossless format for which the quality
	 * value 80 is ignored.
	 */
	public File saveBitmap(Bitmap bm, String fileName) {
		File f = new File(cacheFile, fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws.
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned even when writing failed, since exceptions are only printed; callers test
		// exists() before use.
		return f;

	}
}

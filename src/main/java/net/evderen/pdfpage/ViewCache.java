/*
 * Opens a document once through MuPDFCore and keeps one shared instance that hands out page views,
 * holding at most three in a window around the current page. Callers open it with
 * getCache(context, width, height, path), later fetch it with getCache(), and destory releases it.
 * turn refills the window with the pages before, at and after an index, getView reuses a held view
 * or builds one, and alarm drops all but one page.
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

public class ViewCache
{

	/**
	 * 页总数
	 */
	public int page;
	private MuPDFCore core;
	static BitmapFactory.Options options;
	Context context;
	Point screen;
	private List<File> list;

	private Vcache vcache;
	private ExecutorService executorService;
	public static ViewCache cache = null;

	public static int CACHENUM = 3;

	private ViewCache(Context context, int width, int height, String path) throws Exception
	{
		this.context = context;
		screen = new Point(width, height);
		vcache = new Vcache();
		try
		{
			core = new MuPDFCore(context, path);
			page = core.countPages();
			PageTurningView.init(screen.x, screen.y);
			PageTurningView.current = 0;
			executorService = Executors.newCachedThreadPool();
			options = new BitmapFactory.Options();
			// BitmapFactory decodes with these options at one eighth of the width and height.
			options.inSampleSize = 8;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception();
		}
	}

	/**
	 * Double-checked creation under the class lock; on failure null is returned and a later call
	 * tries again. Arguments are ignored once an instance exists.
	 */
	public static ViewCache getCache(Context context, int width, int height, String path)
	{
		if (cache == null)
			synchronized (ViewCache.class)
			{
				if (cache == null)
				{
					try
					{
						cache = new ViewCache(context, width, height, path);
					}
					catch (Exception e)
					{
						cache = null;
					}
				}
			}
		return cache;
	}

	public void turn(int currIndex)
	{
		vcache.turn(currIndex);
	}

	public MuPDFCore getCore()
	{
		if (core != null)
			return core;
		return null;
	}

	public static ViewCache getCache()
	{
		return cache;
	}

	/**
	 * Returns null outside 0..page-1. A view whose load was cancelled is replaced. With reload false the new view is
	 * not cached, so each call builds a fresh one.
	 */
	public PageTurningView getView(int position, boolean reload)
	{
		PageTurningView res = null;
		if (position >= 0 && position < page)
		{
			res = vcache.get(position);
			if (res == null || res.loadCancelled)
			{
				if (res != null && res.loadCancelled)
					vcache.remove(res);
				res = new PageTurningView(context, position);
				if (reload)
					vcache.add(res);
			}
		}
		return res;
	}

	public void alarm(int current)
	{
		vcache.alarm(current);
	}

	/**
	 * Releases the document and its threads and clears the instance, so the next
	 * getCache(context, ...) opens the document again.
	 */
	public static void destory()
	{
		if (cache != null)
		{
			cache.core.onDestroy();
			cache.executorService.shutdown();
		}
		cache = null;
		PageTurningView.distory();
	}

	public void setList(List<File> list)
	{
		this.list = list;
	}

	public boolean setPsd(String psd)
	{
		// True when there is no document or no password is needed; otherwise the result of the
		// password check.
		boolean ans = true;
		if (core != null && core.needsPassword())
			ans = core.authenticatePassword(psd);
		return ans;
	}

	public static synchronized boolean block(int index)
	{
		// True for the current page and its two neighbours: with current 5, indices 4 to 6.
		return index >= PageTurningView.current - 1 
				&& index <= PageTurningView.current + 1;
	}

	class Vcache
	{
		private PageTurningView[] views = new PageTurningView[3];

		public Vcache()
		{

		}

		public void add(PageTurningView v)
		{
			// Fills the first empty slot; when all three are taken, the new view replaces slot 1
			// if its page is at or above the integer mean of the held pages, else slot 2. Holding
			// 4, 5, 6 gives mean 5, so page 7 replaces slot 1 and page 3 replaces slot 2.
			int sum = 0;
			for (int i = 0; i < 3; i++)
			{
				if (views[i] == null)
				{
					views[i] = v;
					return;
				}
				sum += views[i].index;
			}
			// 缓存已满，按页号与平均页号的比较替换
			if (v.index >= sum / 3)
				views[1] = v;
			else
			{
				views[2] = v;
			}
		}

		public void alarm(int current)
		{
			// Keeps only the view of the given page and requests garbage collection after each
			// dropped one.
			for (int i = 0; i < 3; i++)
			{
				if (views[i] != null && views[i].index != current)
				{
					views[i] = null;
					System.gc();
				}
			}
		}

		private void turn(int currIndex)
		{
			// getView with reload false reuses a view held here or builds an uncached one;
			// neighbours outside 0..page-1 come back null.
			PageTurningView curr = getView(currIndex, false);
			PageTurningView last = getView(currIndex + 1, false);
			PageTurningView before = getView(currIndex - 1, false);

			// 将从后向前依次调入视图
			views[0] = before;
			views[1] = curr;
			views[2] = last;
		}

		private PageTurningView get(int key)
		{
			for (int i = 0; i < 3; i++)
			{
				if (views[i] != null && views[i].index == key)
					return views[i];
			}
			return null;
		}

		public void remove(PageTurningView v)
		{
			for (int i = 0; i < 3; i++)
			{
				if (views[i] != null && views[i] == v)
					views[i] = null;
			}
		}

	}

}

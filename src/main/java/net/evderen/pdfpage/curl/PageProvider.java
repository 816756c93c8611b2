/*
 * Feeds a CurlView with page textures and turn limits for a PDF opened through MuPDFCore, leaving
 * rendering to PDFBitmapProvider and index rules to PageDecider. The constructor reads the page
 * count and calls updateOrientation, which stores the left and right index bounds and the start
 * index for single (1) or two-page (2) mode. updatePage first lays out the LEFT, RIGHT and CENTER
 * edges from the view size if needed, then requests one bitmap for a single page, or a front and a
 * mirrored back for a sheet, setting each as a texture when it arrives. getDBPatch renders a
 * zoomed sub-rectangle of a page side.
 */
package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.artifex.mupdfdemo.MuPDFCore;

import net.evderen.pdfpage.curl.PageEdge.Side;

public class PageProvider implements CurlView.PageProvider {

	private static final String TAG = "PageProvider";
	private PDFBitmapProvider pdfBitmapProvider;
	public void setLeftPage(int leftPage) {
		this.leftPage = leftPage;
	}

	public void setRightPage(int rightPage) {
		this.rightPage = rightPage;
	}

                    	 
	/**
	 * Computed in updateOrientation and returned unchanged by getStartIndex.
	 */
	private int startPage;
	private int count;
	private int leftPage;
	private int rightPage;

	public PDFBitmapProvider getPdfBitmapProvider() {
		return pdfBitmapProvider;
	}

	public PageProvider(MuPDFCore core, int viewMode) {
		super();
		pdfBitmapProvider = new PDFBitmapProvider(core);
		count = pdfBitmapProvider.countPages();

		updateOrientation(viewMode);
	}

	/**
	 * Returns null for an index outside the document, when the clip and patch do not overlap, or
	 * when the clip already covers the patch, unless forceRefresh is set.
	 */
	public Bitmap getDBPatch(final int index, final float zoom,
			final RectF clippingRect, RectF patchArea, Side side,
			boolean forceRefresh) {
			if (index < 0) {
				return null;
			}
			if(index>=pdfBitmapProvider.countPages())
				return null;

			// A copy is needed because tranXY changes patchArea in place; after the first call its
			// corner is 0,0, so passing patchArea as the origin again would not shift
			// clippingRect.
			RectF origin = new RectF(patchArea);
			tranXY(origin, patchArea);
			tranXY(origin, clippingRect);

			RectF clipped = new RectF(clippingRect);
			boolean b = clipped.intersect(patchArea);

			if (!forceRefresh && (clippingRect.contains(patchArea) || clippingRect.equals(patchArea) || !b)) {
				Log.e(TAG, "contains or not need...");
				return null;
			}
		Bitmap bitmap = null;
		// Works on a clone so that setScreen below does not replace the shared edge's layout for
		// this side.
		PageEdge edge = (PageEdge) pdfBitmapProvider.getEdge(side).clone();
		patchArea.left *= zoom;
		patchArea.right *= zoom;
		patchArea.top *= zoom;
		patchArea.bottom *= zoom;

		clipped.left *= zoom;
		clipped.right *= zoom;
		clipped.top *= zoom;
		clipped.bottom *= zoom;
		// Laying the page out in the zoomed patch area makes gl_rect the page's position in zoomed
		// pixels.
		edge.setScreen(new Rect((int) (patchArea.left), (int) (patchArea.top),
				(int) (patchArea.right), (int) (patchArea.bottom)), side);

		// Makes the visible part relative to the page's top-left corner, the patch origin drawPage
		// expects.
		clipped.offset(-edge.getGl_rect().left, -edge.getGl_rect().top);

		bitmap = drawPageOr(index, edge.getGl_rect().width(),
				edge.getGl_rect().height(), clipped.left, clipped.top,
				clipped.width(), clipped.height());
		return bitmap;
	}

	/**
	 * Moves zoomRect's top-left to the origin and flips the y axis: origin (-1,1), rect
	 * (-1,1,1,-1) becomes (0,0,2,-2) and then (0,0,2,2).
	 */
	protected void tranXY(RectF zoomRect, RectF clippingRect) {
		clippingRect.offset(0-zoomRect.left, 0-zoomRect.top);
		clippingRect.bottom *= -1;
		clippingRect.top *= -1;
	}

	/**
	 * Rendering is asynchronous: the bitmap goes to loadOver, with mirror set for the back of a
	 * sheet.
	 */
	protected void drawPage(int w, int h, int index, boolean mirror,
			LoadOver loadOver) {

		pdfBitmapProvider.getBitmap(index, mirror, loadOver);
	}

	/**
	 * Any non-positive size, such as a zero-width overlap, gives null; the float values are
	 * truncated to ints.
	 */
	protected Bitmap drawPageOr(int index, float pageSizeX, float pageSizeY,
			float patchX, float patchY, float patchW, float patchH) {
		Bitmap bitmap = null;
		if (pageSizeX <= 0 || pageSizeY <= 0 || patchH <= 0 || patchW <= 0)
			return null;
		bitmap = pdfBitmapProvider.drawPage(index, (int) (pageSizeX),
				(int) (pageSizeY), (int) (patchX), (int) (patchY),
				(int) (patchW), (int) (patchH));
		return bitmap;
	}

	@Override
	public void updatePage(final CurlPage page, final CurlView curlView, int w, int h, final int index) {
		initEdge(w, h);
		// view mode 1: single page
		if (curlView.getViewMode() == 1) {
			// In single-page mode both slots hold the same page number, negated when desc is set.
			int index_tr = PageDecider.tranPage2Index_fb(index, false)[0];
			drawPage(w, h, index_tr, false, new LoadOver() {
				@Override
				public void over(Bitmap front) {
					page.setTexture(front, 3);
					page.setColor(Color.argb(127, 255, 255, 255),
							2);
				}
				@Override
				public void before() {
				}
			});
		} else {
			// Front page goes to texture 1, and the back page, drawn mirrored, to texture 2.
			int[] index_fb = PageDecider.tranPage2Index_fb(index, true);
			drawPage(w, h, index_fb[0], false, new LoadOver() {
				@Override
				public void over(Bitmap front) {
					page.setTexture(front, 1);
				}
				@Override
				public void before() {
				}
			});
			drawPage(w, h, index_fb[1], true, new LoadOver() {
				@Override
				public void over(Bitmap front) {
					page.setTexture(front, 2);
				}
				@Override
				public void before() {
				}
			});
		}
	}

	@Override
	public boolean canLeft(int index, boolean doublePage) {
		return PageDecider.canLeft(doublePage, index, leftPage,count);
	}

	@Override
	public boolean canRight(int index, boolean doublePage) {
		return PageDecider.canRight(doublePage, index, rightPage,count);
	}

	@Override
	public int fixIndex(int index, boolean doublePage ) {
		return PageDecider.fixIndex(doublePage, index, leftPage, rightPage);
	}

	@Override
	public int getStartIndex() {
		return startPage;
	}

	@Override
	public boolean canUpdateLeft(int index) {
		return PageDecider.canUpdateLeft(index, leftPage);
	}

	@Override
	public boolean canUpdateRight(int index) {
		return PageDecider.canUpdateRight(index, rightPage);
	}

	/**
	 * A null gl_rect is taken to mean that side has not been laid out; later size changes are left
	 * to updateOutline.
	 */
	private void initEdge(int w, int h) {
		if (pdfBitmapProvider.getEdge(Side.LEFT).getGl_rect() == null)
			pdfBitmapProvider.setScreen(w, h, Side.LEFT);
		if (pdfBitmapProvider.getEdge(Side.RIGHT).getGl_rect() == null)
			pdfBitmapProvider.setScreen(w, h, Side.RIGHT);
		if (pdfBitmapProvider.getEdge(Side.CENTER).getGl_rect() == null)
			pdfBitmapProvider.setScreen(w, h, Side.CENTER);
	}

	public void clearCache() {
		if (pdfBitmapProvider != null)
			pdfBitmapProvider.clear();
	}

	/**
	 * Orientation 1 lays out only the CENTER edge; any other value lays out LEFT and RIGHT.
	 */
	public void updateOutline(int w, int h, int orientation) {

		if (orientation == 1) {
			pdfBitmapProvider.setScreen(w, h, Side.CENTER);
		} else {
			pdfBitmapProvider.setScreen(w, h, Side.LEFT);
			pdfBitmapProvider.setScreen(w, h, Side.RIGHT);
		}
	}

	public int[] getShowDBIndex(int index, boolean doublePage) {
		return PageDecider.getShowDBIndex_lr(index, doublePage);
	}

	/**
	 * Value 2 selects two-page mode; any other value keeps single-page. With 10 pages, single-page
	 * gives [0,9] and start 0; two-page without flyleaf or desc gives count 11, bounds [0,5] and
	 * start 1. The PageDecider flags are read now, so this must run again after changing them.
	 */
	public void updateOrientation(int orientation) {
		boolean doublePage=false;
		switch (orientation) {
		case 1:
			doublePage=false;
			break;
		case 2:
			doublePage=true;
			break;
		}
		int[] LR = PageDecider.getLRbyCount(count, doublePage);
		setLeftPage(LR[0]);
		setRightPage(LR[1]);
		startPage = PageDecider.getStartIndex(doublePage, leftPage, rightPage);
	}
}

package net.evderen.pdfpage.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the CurlMeshes of a CurlView. Coordinates: the view rect runs from -w/h to w/h across and
 * from 1 (top) to -1 (bottom). Zoom: a point p of the pages shows at (p + position) * scale.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

	public static final int PAGE_LEFT = 1;
	public static final int PAGE_RIGHT = 2;
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 2.5f;

	public interface Observer {
		/** Called on every frame, before drawing. */
		public void onDrawFrame();

		/** The size, in pixels, a page bitmap should have. */
		public void onPageSizeChanged(int width, int height);

		/** A new surface: textures must be loaded again. */
		public void onSurfaceCreated();
	}

	private final Observer mObserver;
	private final List<CurlMesh> mCurlMeshes = new ArrayList<CurlMesh>();
	private int mBackgroundColor;
	private final RectF mMargins = new RectF();
	private final RectF mPageRectLeft = new RectF();
	private final RectF mPageRectRight = new RectF();
	private final RectF mViewRect = new RectF();
	private int mViewMode = SHOW_ONE_PAGE;
	private int mViewportWidth;
	private int mViewportHeight;
	private float mScale = 1f;
	private final PointF mPosition = new PointF();

	public CurlRenderer(Observer observer) {
		mObserver = observer;
	}

	public synchronized void addCurlMesh(CurlMesh mesh) {
		removeCurlMesh(mesh);
		mCurlMeshes.add(mesh);
	}

	public synchronized void removeCurlMesh(CurlMesh mesh) {
		while (mCurlMeshes.remove(mesh))
			;
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		mObserver.onDrawFrame();
		gl.glClearColor(Color.red(mBackgroundColor) / 255f, Color.green(mBackgroundColor) / 255f,
				Color.blue(mBackgroundColor) / 255f, Color.alpha(mBackgroundColor) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(mViewRect.left, mViewRect.right, mViewRect.bottom, mViewRect.top, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glScalef(mScale, mScale, 1f);
		gl.glTranslatef(mPosition.x, mPosition.y, 0f);
		for (CurlMesh mesh : mCurlMeshes) {
			mesh.onDrawFrame(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		synchronized (this) {
			mViewportWidth = width;
			mViewportHeight = height;
			float ratio = (float) width / height;
			mViewRect.set(-ratio, 1f, ratio, -1f);
		}
		updatePageRects();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mObserver.onSurfaceCreated();
	}

	public synchronized void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	/** Margins as fractions of the view (0 to 1). */
	public void setMargins(float left, float top, float right, float bottom) {
		synchronized (this) {
			mMargins.set(left, top, right, bottom);
		}
		updatePageRects();
	}

	public void setViewMode(int viewmode) {
		synchronized (this) {
			mViewMode = viewmode;
		}
		updatePageRects();
	}

	/** PAGE_LEFT or PAGE_RIGHT; the live rect. */
	public synchronized RectF getPageRect(int page) {
		return page == PAGE_LEFT ? mPageRectLeft : mPageRectRight;
	}

	public synchronized RectF getViewRect() {
		return mViewRect;
	}

	/** Where the pages show at the current zoom, in view coordinates. */
	public synchronized RectF getScaleViewRect() {
		return new RectF((mViewRect.left + mPosition.x) * mScale, (mViewRect.top + mPosition.y) * mScale,
				(mViewRect.right + mPosition.x) * mScale, (mViewRect.bottom + mPosition.y) * mScale);
	}

	public synchronized int getmViewPortHeight() {
		return mViewportHeight;
	}

	/** Screen pixels to view coordinates, in place. */
	public synchronized void translate(PointF pt) {
		pt.x = mViewRect.left + mViewRect.width() * pt.x / mViewportWidth;
		pt.y = mViewRect.top - (mViewRect.top - mViewRect.bottom) * pt.y / mViewportHeight;
	}

	/** Screen pixels to page coordinates at the current zoom, in place. */
	public synchronized void translateByScale(PointF pt) {
		translate(pt);
		pt.x = pt.x / mScale - mPosition.x;
		pt.y = pt.y / mScale - mPosition.y;
	}

	public synchronized float getScale() {
		return mScale;
	}

	public synchronized void setScale(float scale) {
		mScale = scale;
	}

	/** Zooms to scale keeping the page point center (see translateByScale) where it shows. */
	public synchronized void setScale(float scale, PointF center) {
		if (center == null) {
			mScale = scale;
			return;
		}
		float x = (center.x + mPosition.x) * mScale;
		float y = (center.y + mPosition.y) * mScale;
		mScale = scale;
		mPosition.set(x / scale - center.x, y / scale - center.y);
	}

	public synchronized PointF getPosition() {
		return new PointF(mPosition.x, mPosition.y);
	}

	/** Moves the pages by a scroll distance in screen pixels (y up). */
	public synchronized void setPosition(PointF distance) {
		if (mViewportHeight == 0) {
			return;
		}
		float unit = (mViewRect.top - mViewRect.bottom) / mViewportHeight / mScale;
		mPosition.x -= distance.x * unit;
		mPosition.y -= distance.y * unit;
	}

	public synchronized void setPositionOrg(PointF position) {
		mPosition.set(position);
	}

	public synchronized boolean isMinScale() {
		return Math.abs(mScale - MIN_SCALE) < 0.001f;
	}

	public synchronized boolean lassThanMinScale() {
		return mScale < MIN_SCALE - 0.001f;
	}

	/** Out of the zoom range, or the pages leave part of the view empty. */
	public synchronized boolean needRestore() {
		if (mScale < MIN_SCALE - 0.001f || mScale > MAX_SCALE + 0.001f) {
			return true;
		}
		RectF s = getScaleViewRect();
		return s.left > mViewRect.left + 0.001f || s.right < mViewRect.right - 0.001f
				|| s.top < mViewRect.top - 0.001f || s.bottom > mViewRect.bottom + 0.001f;
	}

	/** Page rects from the view rect and margins; tells the observer the page bitmap size. */
	private void updatePageRects() {
		int bitmapW;
		int bitmapH;
		synchronized (this) {
			if (mViewRect.width() == 0 || mViewportWidth == 0) {
				return;
			}
			float w = mViewRect.width();
			float h = mViewRect.top - mViewRect.bottom;
			RectF area = new RectF(mViewRect.left + mMargins.left * w, mViewRect.top - mMargins.top * h,
					mViewRect.right - mMargins.right * w, mViewRect.bottom + mMargins.bottom * h);
			if (mViewMode == SHOW_TWO_PAGES) {
				float middle = (area.left + area.right) / 2;
				mPageRectLeft.set(area.left, area.top, middle, area.bottom);
				mPageRectRight.set(middle, area.top, area.right, area.bottom);
			} else {
				mPageRectRight.set(area);
				mPageRectLeft.set(area);
				mPageRectLeft.offset(-area.width(), 0);
			}
			bitmapW = Math.round(mPageRectRight.width() * mViewportWidth / w);
			bitmapH = Math.round((mPageRectRight.top - mPageRectRight.bottom) * mViewportHeight / h);
		}
		mObserver.onPageSizeChanged(bitmapW, bitmapH);
	}
}

/*
 * Draws one PDF page with a page-turn effect controlled by touchX. When touchX equals screenWidth
 * the page is drawn flat, and any other value draws a front part, a mirrored back strip and
 * shadows. Pinch scaling goes through scale and scaleUp, and restore and bound return the page to
 * its fitted size. Screen size, page size, fit scale, drawables and the current page index are
 * static, so all instances share them: init sets them and distory clears some of them. Each view
 * starts a LoadHolder on construction, which computes the fit scale for pages within two of
 * current.
 */
package net.evderen.pdfpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * <p>
 * Description: 在绘画时，进行测量的坐标需要注意，中心坐标，原点坐标都应该以 整个移动后缩放后的位置计算
 * </p>
 */
public class PageTurningView extends PageView {
	final static String tag = "PageTurningView";
	/**
	 * Displayed page size in pixels. It starts as original times sourceScale, is multiplied by
	 * every scale factor and is reset by restore.
	 */
	private PointF viewSize;
	/**
	 * Page size read from the first page that loads. It is shared, so every view sizes itself from
	 * that one page.
	 */
	private static PointF original;

	public static int current;// 当前页码索引.
	private int touchX;
	private static ColorDrawable drawable;
	public int index;

	private LoadHolder load;
	private MuPDFCore core;
	/**
	 * Fit scale, the smaller of the width and height ratios. For example, a 1080x1920 screen and a
	 * 612x792 page give min(1.765, 2.424) = 1.765. Zero means not yet computed.
	 */
	private static float sourceScale = 0;// 开始原始缩放比例.
	static float sourceMaxScale = 1;// 设置最大缩放率.

	/**
	 * Largest display ratio reached so far. It starts at the fit scale.
	 */
	public float beyondScale = 0;
	public boolean loadCancelled = false;
	private Listener listener;
	/**
	 * Set when zooming in passes beyondScale. scaleUp then restarts loading and clears it.
	 */
	private boolean needScare = false;
	static float SCALESIZE = 3;

	/**
	 * <p>
	 * Description:
	 * 构造一个pageview，因为初始时显示翻页的情况，所以touchX初始化为width。
	 * </p>
	 * 
	 * @param context
	 */

	public PageTurningView(Context context, int index) {
		super(context);
		if (drawable == null) {
			drawable = new ColorDrawable();
		}
		setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
		setDrawingCacheEnabled(false);
		core = ViewCache.getCache().getCore();
		// touchX equal to screenWidth is the flat, unturned state that onDraw checks for.
		this.touchX = screenWidth;
		this.index = index;
		start();
	}

	public static void setBGColor(int color) {
		if (drawable == null) {
			drawable = new ColorDrawable();
		}
		drawable.setColor(color);
	}

	public static float getSourceMaxScale() {
		return sourceMaxScale;
	}

	public static void setSourceMaxScale(float sourceMaxScale) {
		PageTurningView.sourceMaxScale = sourceMaxScale;
	}

	/**
	 * <p>
	 * Title: changeView
	 * </p>
	 * <p>
	 * Description: 根据拖动点的位置改变hold的显示.
	 * </p>
	 * 
	 * @param x
	 * @param y
	 * @param forward
	 */
	@Override
	public void changeView(int x, int y, boolean forward) {
		if (forward) {
			// A forward move brings touchX only halfway toward the finger. For example, touchX
			// 1000 and x 600 give an offset of 200 and a new touchX of 800.
			int offset = (touchX - x) / 2;
			touchX = x + offset;
		} else {
			touchX = x;
		}
		invalidate();
		requestLayout();
	}

	static void init(int width, int height) {
		PageTurningView.screenWidth = width;
		PageTurningView.screenHeight = height;
		// The second color has zero alpha, so each shadow fades from dark to transparent.
		int[] color = { 0xb0333333, 0x333333 };
		shadowDrawableRL = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, color);
		shadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowDrawableLR = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, color);
		shadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		textPaint = new Paint();
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private static GradientDrawable shadowDrawableRL;
	private static GradientDrawable shadowDrawableLR;
	private static Paint textPaint;

	/**
	 * Clears original and sourceScale so the next load computes them again. The drawables and
	 * paint are kept.
	 */
	public static void distory() {
		current = 0;
		screenWidth = 0;
		screenHeight = 0;
		original = null;
		sourceScale = 0f;

	}

	void drawevent(Canvas canvas) {
		// touchRX is the midpoint between touchX and the right edge. For example, a width of 1080
		// and touchX 600 give 840.
		int touchRX = touchX + (screenWidth - touchX) / 2;
		if (touchRX > 0 && touchRX < PageTurningView.screenWidth) {
			// Background is painted only up to touchRX, leaving the area to its right clear.
			drawable.setBounds(0, 0, touchRX, screenHeight);
			drawable.draw(canvas);
		}
		Rect rect = new Rect(touchX, 0, touchRX, PageTurningView.screenHeight);
		canvas.save();
		canvas.clipRect(rect, Region.Op.INTERSECT);
		// Mirroring around touchRX fills the strip from touchX to touchRX with page content from
		// touchRX to the right edge. With touchX 600 and touchRX 840, that is content from 840 to
		// 1080.
		canvas.scale(-1, 1, touchRX, screenHeight / 2);
		super.onDraw(canvas);
		// LIGHTEN blends this color into the mirrored strip so it reads as the back of the page.
		canvas.drawColor(0xffdacab0, PorterDuff.Mode.LIGHTEN);
		canvas.restore();
		canvas.save();
		Path p = new Path();
		p.addRect(
				new RectF(0, 0, touchX, PageTurningView.screenHeight),
				Path.Direction.CW);
		// The front of the page shows only left of touchX.
		canvas.clipPath(p, Region.Op.INTERSECT);
		super.onDraw(canvas);
		canvas.restore();
		if (touchRX > 0 && touchRX < PageTurningView.screenWidth) {
			// Three 50 px shadows are drawn: two ending at touchX and at touchRX, and one starting
			// at touchRX.
			shadowDrawableRL
					.setBounds(touchX - 50, 0, touchX, PageTurningView.screenHeight);
			shadowDrawableRL.draw(canvas);
			shadowDrawableRL.setBounds(touchRX - 50, 0, touchRX,
					PageTurningView.screenHeight);

			shadowDrawableRL.draw(canvas);
			if (touchRX > 0 && touchRX < PageTurningView.screenWidth) {
				shadowDrawableLR.setBounds(touchRX,0, touchRX+50,
						PageTurningView. screenHeight);
				shadowDrawableLR.draw(canvas);
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While flat, the page is drawn only once an image is set. Until then a loading text
		// appears, unless the load was cancelled for being out of range.
		if (touchX == PageTurningView.screenWidth) {
			if (this.getDrawable() != null) {
				drawable.draw(canvas);
				super.onDraw(canvas);
			}else  if (!loadCancelled) {
				canvas.drawText("加载中..", screenWidth / 2, screenHeight / 2,
						textPaint);
			}
			
		} else {
			drawevent(canvas);
		}
	}

	public static float getSCALESIZE() {
		return SCALESIZE;
	}

	public static void setSCALESIZE(float sCALESIZE) {
		SCALESIZE = sCALESIZE;
	}

	class LoadHolder extends AsyncTask<Void, Void, Void> {
		public LoadHolder() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
		}

		@Override
		protected void onPreExecute() {
		};

		@Override
		protected void onCancelled() {
		};

		@Override
		protected Void doInBackground(Void... params) {
			// Locks on the class because original and sourceScale are static and shared by every
			// view's task.
			synchronized (PageTurningView.class) {
				// Only pages within two of current are prepared; others are cancelled and marked loadCancelled.
				if (index < current - 2 || index > current + 2) {
					cancel(true);
					// This flag suppresses the loading text in onDraw.
					loadCancelled = true;
				} else {
					loadCancelled = false;
					// Runs once per shared state, so whichever page loads first fixes the fit
					// scale.
					if (original == null || sourceScale == 0) {

						original = core.getPageSize(index);
						sourceScale = Math.min(screenWidth / original.x,
								screenHeight / original.y);
						beyondScale = sourceScale;
					}
					if (viewSize == null) {
						viewSize = new PointF(original.x * sourceScale,
								original.y * sourceScale);
					}

					// The target size is capped at original times sourceMaxScale. For example,
					// original.x 612, sourceMaxScale 1 and viewSize.x 1080 give 612.
					int newWidth = (int) (viewSize.x > original.x
							* sourceMaxScale ? original.x * sourceMaxScale
							: viewSize.x);
					int newHeight = (int) (viewSize.y > original.y
							* sourceMaxScale ? original.y * sourceMaxScale
							: viewSize.y);
				}
				/**
				 * 不能对ui操作.
				 */
				return null;
			}

		}

		/**
		 * ui线程.
		 */
		@Override
		protected void onPostExecute(Void result) {
		};
	}

	/**
	 * 加载清晰图片.
	 * 
	 * <p>
	 * Title: start
	 * </p>
	 */
	public void start() {
		// Any earlier load is cancelled before a new one starts.
		clean();
		load = new LoadHolder();
		load.execute();

	}

	/**
	 * <p>
	 * Title: clean
	 * </p>
	 * <p>
	 * Description: 清理高清加载.如果没有执行doinbackground可以终止执行.
	 * </p>
	 */
	public void clean() {
		if (load != null) {
			load.cancel(true);
			load = null;
		}
	};

	/**
	 * <p>
	 * Title: scaleUp
	 * </p>
	 * <p>
	 * Description: 缩放结束.
	 * </p>
	 */
	public void scaleUp() {
		// A load is restarted only if the zoom since the last load went past beyondScale.
		if (needScare) {
			start();
			needScare = false;
		}

	}

	/**
	 * <p>
	 * Title: scale
	 * </p>
	 * 
	 * @param scaleFactor
	 * @param point
	 * @param froce
	 */
	public void scale(float scaleFactor, PointF point, boolean froce) {

		if (getDrawable() != null) {
			// Each edge moves away from the focus point by the factor. For example, point.x 500,
			// left 0, right 1080 and factor 2 give left -500 and right 1660, so the width doubles.
			int left = (int) (point.x - (point.x - getLeft()) * scaleFactor);
			int right = (int) (point.x + (point.x - getRight()) * -scaleFactor);
			int top = (int) (point.y - (point.y - getTop()) * scaleFactor);
			int bottom = (int) (point.y + (point.y - getBottom()) * -scaleFactor);
			// viewSize is multiplied before the size check below, so it changes even when that
			// check returns without laying out.
			viewSize.x *= scaleFactor;
			viewSize.y *= scaleFactor;

			// Below sourceMaxScale, zooming in records a new maximum ratio. At or above it, a
			// width over original.x times (SCALESIZE + 0.1) is refused unless froce is set. For
			// example, 612 × 3.1 gives a limit of 1897.2.
			if (beyondScale < sourceMaxScale) {
				if (scaleFactor > 1
						&& Math.max(viewSize.x / original.x, viewSize.y
								/ original.y) > beyondScale) {
					beyondScale = Math.max(viewSize.x / original.x, viewSize.y
							/ original.y);
					needScare = true;
				}

			} else {
				if ((right - left > original.x * (SCALESIZE + 0.1f)) && !froce) {
					return;
				}
			}

			layout(left, top, right, bottom);
		}

	}

	@Override
	protected void bound() {
		// Runs after a rebound animation. If the view is more than 3 px smaller than the screen in
		// both directions, it is reset to the fitted size and the listener is notified.
		if (getRight() - getLeft() < PageTurningView.screenWidth - 3
				&& getBottom() - getTop() < PageTurningView.screenHeight - 3) {
			restore();
			if (listener != null) {
				listener.roundOver();
			}
		}

	}

	public void restore() {
		touchX = PageTurningView.screenWidth;
		if (viewSize != null && original != null) {
			viewSize.x = original.x * sourceScale;
			viewSize.y = original.y * sourceScale;
		}
		// Lays the view out over the whole screen and sets touchX back to the flat state.
		layout(0, 0, screenWidth, screenHeight);
		invalidate();

	}

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void initOrientation(int state) {
		if (state == -1) {
			// With touchX at minus screenWidth, touchRX is 0, so drawevent draws no background, no
			// shadows and an empty front clip. The page is shown fully turned away.
			touchX = -PageTurningView.screenWidth;
		} else {
			touchX =PageTurningView. screenWidth;
		}
		invalidate();
	}

	public void interrupt() {
		// Unlike clean, this keeps the reference in load.
		if (load != null) {
			load.cancel(true);
		}
	}

	/**
	 * roundOver is called by bound after the view has been restored.
	 */
	interface Listener {
		public void roundOver();
	}
}

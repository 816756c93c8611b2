/*
 * Shows one page of a paged document at a time, turns pages by dragging or by an animated jump,
 * and zooms a page by pinch or double tap. Touches go first to a ScaleGestureDetector and, while
 * no pinch runs, to a GestureDetector whose callbacks drive mode, orientation, index and
 * expectIndex. A drag picks a direction and target, then requestLayout lets onLayout stack two
 * views from ViewCache, and finger or Scroller positions reach the upper one through changeView.
 * When the Scroller stops with no finger down, goNext makes the target current, moves the cache
 * window and tells the listener.
 */
package net.evderen.pdfpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.Scroller;

import net.evderen.pdfpage.curl.PageChangeListener;

public class Pgroup extends FrameLayout implements
		GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnGestureListener
{

	static final String tag = "xm";

	/**
	 * 无动作
	 */
	final static int NONE = 0;
	/**
	 * 滑动动画中
	 */
	final static int SCROLL = 1;
	/**
	 * 缩放中
	 */
	final static int SCALE = 2;

	/**
	 * 后退方向，上一页
	 */
	final static int LEFT = -1;
	/**
	 * 前进方向，下一页
	 */
	final static int RIGHT = 1;

	/**
	 * 监听接口，翻页后调用
	 */
	private PageChangeListener myListener;

	private final ScaleGestureDetector mScaleGestureDetector;
	private final GestureDetector mGestureDetector;
	/**
	 * 滑动动画
	 */
	Scroller scroller;

	/**
	 * 当前状态
	 */
	private int mode = NONE;

	private int x;// 滑动新起点
	/**
	 * 当前/前一个页号
	 */
	private int index = 0;

	/**
	 * 预期页号
	 */
	int expectIndex = index;

	/**
	 * 手指是否按在屏幕上
	 */
	boolean userIn = false;

	/**
	 * 滑动动画方向
	 */
	int orientation = 0;

	/**
	 * True from pinch start until onScaleEnd; while set, onTouchEvent skips the GestureDetector
	 * and returns false.
	 */
	private boolean mScaling;
	/**
	 * Fixed pivot for every scale step of one pinch or double tap; onScale does not follow the
	 * moving focus.
	 */
	private PointF centerPoint;

	float bcale = 0;


	/**
	 * 整个页面的总宽高
	 */
	int w, h;

	/**
	 * 对ViewCache的引用
	 */
	ViewCache cache;

	/**
	 * 当前控件
	 */
	private PageTurningView topView;
	/**
	 * 后继(下一页为RIGHT)，或者缩放存在的时候，叠加在底部
	 */
	private PageTurningView bgView;

	/**
	 * 缩放页面
	 */
	private PageTurningView scaleView;


	/**
	 * Needs ViewCache opened beforehand through getCache(context, ...), since the no-argument
	 * getCache used here only returns the existing instance.
	 */
	public Pgroup(Context context, int w, int h, int index)
	{
		super(context);
		this.w = w;
		this.h = h;
		this.index = index;
		this.setBackgroundColor(Color.WHITE);
		cache = ViewCache.getCache();
		cache.turn(index);
		x = w;
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mGestureDetector = new GestureDetector(context, this);
		scroller = new Scroller(context);
		PageTurningView.current = index;
	}


	/**
	 * Has no effect until onLayout has set topView. Drags pass slow as true and the Scroller
	 * animation passes false.
	 */
	public void changeView(int x, boolean slow)
	{
		if (topView != null)
		{
			topView.changeView(x, 0, slow);
			invalidate();
			requestLayout();
		}
	}

	/**
	 * 前进一步
	 */
	private synchronized void goNext()
	{
		// 已经换页，或者手指仍按在屏幕上时不处理
		if (expectIndex != index && !userIn)
			takeExpectedPage();
	}

	/**
	 * The expected page becomes the current one: the static current page and the cache window
	 * both move to it before the listener is told.
	 */
	private void takeExpectedPage()
	{
		index = expectIndex;
		PageTurningView.current = index;
		// 通知换页
		cache.turn(index);
		if (myListener != null)
			myListener.changViewIndex(index);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// With no turn direction any leftover target collapses to the current page, so only one
		// view is shown.
		if (orientation == NONE)
			expectIndex = index;
		if (index == expectIndex)
		{
			// 不缩放不滚动，一般为初次显示
			bgView = cache.getView(expectIndex, true);
			if (bgView != null)
			{
				int ch = indexOfChild(bgView);
				if (ch < 0)
				{
					addView(bgView, 0);
					bgView.layout(l, t, r, b);

					// The newly placed page becomes the only child, which also drops the second
					// page left from a finished turn.
					while (getChildAt(1) != null)
						removeViewAt(1);
				}
				else if (ch > 0)
				{
					// 总是把找到的view移到0位置
					for (int i = 0; i < ch; i++)
						removeViewAt(0);
				}
				topView = bgView;
			}
		}
		else if (index != expectIndex)
		{
			// 滚动中，topView一般是第一个，下一个页面视图在底部，
			// 长时间拖动，或者中途滑动页产生的缺页，一般是在底部
			int bot = Math.min(index, expectIndex);
			int top = Math.max(index, expectIndex);
			// 底部页
			bgView = cache.getView(top, true);
			if (bgView != null)
			{
				bgView.restore();
				int ch = indexOfChild(bgView);
				if (ch < 0)
				{
					addView(bgView, 0);
				}
				else if (ch > 0)
				{
					// 总是把找到的view移到0位置
					for (int i = 0; i < ch; i++)
						removeViewAt(0);
				}
				// After this layout, children from position 2 (RIGHT + 1) onward are removed so
				// only the two turning pages stay.
				bgView.layout(l, t, r, b);

				// 删除bottom以下的所有视图
				while (getChildAt(RIGHT + 1) != null)
					removeViewAt(RIGHT + 1);
			}

			// 顶部页
			topView = cache.getView(bot, true);
			if (topView != null)
			{
				int ch = indexOfChild(topView);
				// A newly fetched upper page is reset for the turn direction before insertion; one
				// already at position 1 keeps its curl state.
				if (ch < 0)
				{
					// 删除bottom以上的所有视图
					while (getChildAt(1) != null)
						removeViewAt(1);
					// 重新初始化，翻页效果
					topView.initOrientation(orientation);
					addView(topView, 1);
					topView.layout(l, t, r, b);
				}
				else if (ch > 1)
				{
					// 删除bottom以上的所有视图
					for (int i = 1; i < ch; i++)
						removeViewAt(1);
				}
			}
		}
	}

	/**
	 * Runs with each redraw. While the Scroller moves, its x goes to the upper page; once it stops
	 * and no finger is down, a finished SCROLL commits the target page.
	 */
	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			int cx = scroller.getCurrX();
			changeView(cx, false);
		}
		else if (!userIn)
		{
			if (mode == SCROLL)
			{
				mode = NONE;
				// 翻页
				goNext();
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 如果是双指缩放，解析事件
		mScaleGestureDetector.onTouchEvent(event);

		// 缩放未完成，收集单指事件
		if (!mScaling)
		{
			// 解析事件
			mGestureDetector.onTouchEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				// 双指事件
				case MotionEvent.ACTION_POINTER_DOWN:
				{

					requestLayout();// 触发onLayout
					// A second finger during a zoom leaves the zoom state as it is.
					if (mode == SCALE)
					{
						Log.e(tag, "break");
						break;
					}

					// 滑动中则还原页面
					if (mode == SCROLL)
					{
						// A second finger mid-drag returns both page views to their unturned state
						// before zoom mode starts.
						if (topView != null)
							topView.restore();
						if (bgView != null)
							bgView.restore();
					}

					mode = SCALE;
					mScaling = true;
					// Midpoint of the first two pointers: (100, 200) and (300, 400) give (200,
					// 300).
					centerPoint = new PointF(
							(event.getX(0) + event.getX(1)) / 2.0f,
							(event.getY(0) + event.getY(1)) / 2.0f);
					break;
				}
				// 单指事件
				case MotionEvent.ACTION_DOWN:
				{
					// scroller.isFinished()==false时，
					// 不处理另一只手的
					if (!scroller.isFinished())
						return true;
					x = (int) event.getX();
					if (mode == SCROLL && !scroller.isFinished())
					{
						scroller.abortAnimation();
						topView.initOrientation(-orientation);
						goNext();
						requestLayout();
						mode = NONE;
					}
					// Marks the finger as down so goNext holds back a page change until release.
					userIn = true;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					userIn = false;
					x = (int) event.getX();
					if (mode == SCROLL)
					{
						// A released drag runs on to the far edge over 800 ms and the page is then
						// committed in computeScroll; this branch has no path back to the start.
						if (scroller.isFinished())
						{
							// The animation ends at -w going forward and at w going back: with w
							// 1080 and release at 300, forward scrolls by -1380 and backward by
							// 780.
							int sx = (int) event.getX();
							int slen = 0;
							if (orientation == RIGHT)
							{
								slen = -w - sx;
								if (topView != null)
									topView.interrupt();
							}
							else if (orientation == LEFT)
							{
								slen = w - sx;
								if (bgView != null)
									bgView.interrupt();
							}
							scroller.startScroll(sx, 0, slen, 0, 800);
							invalidate();
							requestLayout();
						}
					}
					else
					{
						// 缩放结束
						if (scaleView != null)
							scaleView.onRebound();
					}
					break;
				}
				default:
					break;
			}
			// Claiming the event keeps the following moves and the release coming to this view.
			return true;
		}
		return false;
	}


	/**
	 * Applies the detector's step factor around centerPoint; scaleView is set in onScaleBegin,
	 * which runs first.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		// 缩放操作
		scaleView.scale(detector.getScaleFactor(), centerPoint, false);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		Log.e(tag, "onScaleBegin");

		// A half-done turn is cancelled. topView holds the lower page, so going backward it
		// becomes the current page, told to the cache and the listener as goNext does, and going
		// forward the current page stays. With no page yet there is nothing to scale.
		scaleView = topView;
		if (scaleView == null)
			return false;
		if (orientation == RIGHT)
			expectIndex = index;
		else if (orientation == LEFT)
			takeExpectedPage();

		orientation = NONE;

		// Mid-turn the second page is removed so only the page being zoomed stays visible.
		if (topView != bgView)
		{
			removeView(bgView);
			bgView = null;
		}

		// 再缩放的时候使用
		scaleView.setListener(new PageTurningView.Listener()
		{
			@Override
			public void roundOver()
			{
				// 缩放回弹动画结束时设置状态NONE
				mode = NONE;
			}
		});

		// Returning false declines the pinch, so the detector sends no onScale for it.
		if (mode == SCROLL || scaleView.getDrawable() == null)
			return false;

		mode = SCALE;
		mScaling = true;
		centerPoint = new PointF(detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		mScaling = false;
		// The factor here is the last step's; only when it is above 1 are all cached views except
		// the current page's dropped.
		if (detector.getScaleFactor()>1)
		{
			cache.alarm(index);
		}
		scaleView.scaleUp();
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// 响应页面点击
		if (myListener != null)
			myListener.onClick(e);
		return false;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// Double tap toggles: a zoomed page is restored, an unzoomed one is enlarged 1.5 times
		// around the tap point.
		if (mode == SCALE)
		{
			scaleView.restore();
			mode = NONE;
		}
		else if (mode == NONE)
		{
			centerPoint = new PointF(e.getX(), e.getY());
			mode = SCALE;

			// Takes the cached view of the current page when present; otherwise a new uncached
			// view is built.
			scaleView = cache.getView(index, false);
			scaleView.scale(1.5f, centerPoint, true);
			scaleView.scaleUp();
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * 设置滑动方向，前进为正、后退为负.
	 */
	private void decide(float distanceX)
	{
		// GestureDetector reports distanceX as previous minus current x, so a positive value means
		// the finger moved left, toward the next page.
		if (distanceX > 0)
		{
			// 向左滑，下一页
			if (index >= cache.page - 1)
			{
				// At the last page (index 9 with 10 pages) no turn starts and the listener only
				// gets the limit signal.
				orientation = NONE;
				expectIndex = index;
				// 末页，翻页占位
				if (myListener != null)
					myListener.scrollLimit(RIGHT);
			}
			else
			{
				orientation = RIGHT;
				expectIndex = index + 1;
			}
		}
		else
		{
			if (index <= 0)
			{
				// 重新初始化
				orientation = NONE;
				expectIndex = index;
				// 首页，翻页占位
				if (myListener != null)
					myListener.scrollLimit(LEFT);
			}
			else
			{
				orientation = LEFT;
				expectIndex = index - 1;
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// 尚无动作时，判断滑动方向
		if (mode == NONE)
		{
			decide(distanceX);
			// 触发页面视图(bgView/topView)建立
			requestLayout();
			// Only a real direction starts SCROLL; at either end mode stays NONE and each later
			// move calls decide again.
			if (orientation != NONE)
			{
				mode = SCROLL;
			}
		}
		if (mode == SCROLL)
		{
            /*
             * e1：The first down motion event that started the scrolling. e2：
             * The move motion event that triggered the current onScroll.
             * distanceX：The distance along the X axis that has been scrolled
             * since the last call to onScroll. This is NOT the distance between
             * e1 and e2. distanceY：The distance along the Y axis that has been
             * scrolled since the last call to onScroll. This is NOT the
             * distance between e1 and e2. 类似touch
             */
			x = (int) e2.getX();
			changeView(x, true);
		}
		if (mode == SCALE)
		{
			// The zoomed page follows the finger: a 20 px move to the left gives distanceX 20 and
			// shifts all four edges 20 px left.
			scaleView.layout(scaleView.getLeft() - (int) distanceX, scaleView.getTop()
					- (int) distanceY, scaleView.getRight() - (int) distanceX,
					scaleView.getBottom() - (int) distanceY);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	/**
	 * 跳转到指定页，带翻页动画
	 * 
	 * @param position
	 */
	public void setIndexDraw(int position)
	{
		// Positions below 0 or at or beyond the page count only report a limit to the listener;
		// the current page is left as it is.
		if (position == index)
			return;
		else if (position < 0)
		{
			// 滑到首页
			if (myListener != null)
				myListener.scrollLimit(LEFT);
		}
		else if (position >= cache.page)
		{
			// 滑到末页
			if (myListener != null)
				myListener.scrollLimit(RIGHT);
		}
		else
		{
			// 设置目标页
			expectIndex = position;
			// The static current page moves to the target before the animation, whereas a drag
			// moves it only when the turn ends.
			PageTurningView.current = expectIndex;

			if (mode == SCALE)
			{
				// 退出缩放状态
				scaleView.restore();
				mode = NONE;
			}
			orientation = expectIndex > index ? RIGHT : LEFT;
			// While a turn animation runs (SCROLL) the target is stored but no new animation
			// starts.
			if (mode == NONE)
			{
				// 不缩放不移动
				// 触发onLayout
				requestLayout();
				if (orientation != NONE)
				{
					mode = SCROLL;
				}
				if (!scroller.isFinished())
				{
					scroller.abortAnimation();
				}
				// Forward runs from w to -w, backward from -w to w; with w 1080 forward calls
				// startScroll(1080, 0, -2160, 0, 800).
				int startX = 0;
				int endX = 0;
				if (orientation == RIGHT)
				{
					startX = w;
					endX = -w - startX;
				}
				else if (orientation == LEFT)
				{
					startX = -w;
					endX = w - startX;
				}
				scroller.startScroll(startX, 0, endX, 0, 800);
				invalidate();
			}
		}
	}


	public void setListener(PageChangeListener myListener)
	{
		this.myListener = myListener;
	}
}

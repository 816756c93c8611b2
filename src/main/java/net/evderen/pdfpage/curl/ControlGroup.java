/*
 * Hosts the page-curl view and, above it, a bitmap overlay that is built once a touch gesture
 * ends. Each touch event goes to the scale detector first and, unless a pinch is running, to the
 * gesture detector. At minimum scale, scrolls turn pages; when zoomed in, they pan. On release, a
 * runnable stamped with the release time loads bitmaps through the listener's LoadDB. Only the
 * runnable from the latest release acts, and a new touch removes the overlay.
 */
package net.evderen.pdfpage.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ControlGroup extends FrameLayout implements
		GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener,GestureDetector.OnGestureListener{

	private static final String TAG ="ControlGroup";
	
	private CurlView mCurlView;
	
	private LinearLayout dbLayout;

	private ScaleGestureDetector mScaleGestureDetector;
	
	private GestureDetector mGestureDetector;
	
	private boolean onScale;
	
	private PointF center;

	private PageChangeListener changeListener;

	private Handler handler;

	private boolean loadDB=true;

	long uptime=0;
	private boolean userIn;

	/**
	 * Wires a CurlListener into the CurlView that forwards its events to the given listener;
	 * curlOver is posted to this view's queue so changViewIndex runs on the UI thread.
	 */
	public void setPageChangeListener(PageChangeListener l) {
		changeListener = l;
		if (mCurlView != null)
			mCurlView.setCurlListener(new CurlListener() {

				@Override
				public void curlOver(final int index) {
					post(new Runnable() {
						
						@Override
						public void run() {
							changeListener.changViewIndex(index);
						}
					});

				}

				@Override
				public void toPageOver() {
					changeListener.toPageOver();

				}

				@Override
				public void alert(int limit) {
					if (changeListener != null) {
						changeListener.scrollLimit(limit);
					}

				}
			});
	}

	public ControlGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ControlGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ControlGroup(Context context) {
		super(context);
		init();

	}

	/**
	 * The CurlView becomes child 0. Every later child, at index 1 or above, is an overlay that
	 * other methods remove in a loop.
	 */
	private void init() {
		handler = new Handler();
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		mGestureDetector = new GestureDetector(getContext(),this);
		
		mCurlView = new CurlView(getContext());
		removeAllViews();
		addView(mCurlView);
	}

	public CurlView getmCurlView() {
		return mCurlView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The super call still delivers the event to children and to onTouchEvent; always
		// returning true keeps this view receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled=false;
		CurlRenderer renderer = mCurlView.getmRenderer();
		// While a pinch is in progress the gesture detector is skipped, so scroll and tap
		// callbacks cannot fire mid-pinch, and the curl animation time is cleared instead.
		mScaleGestureDetector.onTouchEvent(ev);
		if(onScale)mCurlView.clearCurlAnimTime();
		else mGestureDetector.onTouchEvent(ev);
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			userIn=true;
			// A new touch removes every overlay so the live CurlView is shown again.
			while (getChildAt(1) != null) {
				removeViewAt(1);
			}
			break;
		case MotionEvent.ACTION_UP:
			userIn=false;
			// At minimum scale no overlay is scheduled; the curl is finished and the method
			// returns false.
			if (renderer.isMinScale()) {
				mCurlView.finishCurl();
				return handled;
			}
			// Stamps this release. Releases at 1000 and 1300 ms leave uptime at 1300, so the first
			// runnable finds 1000 != 1300 and does nothing.
			uptime=System.currentTimeMillis();
			Runnable runnable=new addRunnable(uptime, renderer);
			boolean needTime = mCurlView.startRestore();
			if(!renderer.lassThanMinScale()){
				// If startRestore reports an animation, loading waits for its duration plus 200 ms
				// so the overlay matches the settled position.
				if (needTime) {
					handler.postDelayed(runnable,
							CurlView.mAnimationDurationTime + 200);
				} else {
					handler.post(runnable);
				}
			}
			break;
		}
		return true;
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		scaleView(mCurlView, detector);
		return true;
	}
	


	private void scaleView(View view, ScaleGestureDetector detector) {
		// The detector gives an incremental factor, so the absolute scale is factor times current
		// scale, e.g. 1.5 × 1.1 = 1.65, applied about the focus saved in onScaleBegin.
		final float scalesize = detector.getScaleFactor()*((CurlView)view).getmRenderer().getScale();
		((CurlView) view).scale(scalesize,center);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		onScale= true;
		// This focus point is reused by every onScale call of the same pinch.
		center = new PointF(detector.getFocusX(), detector.getFocusY());
		mCurlView.finishCurl();
		CurlRenderer renderer = mCurlView.getmRenderer();
		renderer.translateByScale(center);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		onScale=false;
		mCurlView.requestRender();;
	}
	
	
	/**
	 * Resets zoom to 1 and origin to (0,0), drops overlays, then reports the index read back from
	 * the CurlView, not position itself, to the listener.
	 */
	public void toIndex(int position) {
		mCurlView.getmRenderer().setScale(1.f);
		mCurlView.getmRenderer().setPositionOrg(new PointF(0,0));
		while(getChildAt(1)!=null){
			removeViewAt(1);
		}
		mCurlView.setCurrentIndex(position);
		changeListener.changViewIndex(mCurlView.getCurrentIndex());
	}
	


	class addRunnable implements Runnable {
		private long time;
		private CurlRenderer renderer;

		public addRunnable(long time,CurlRenderer renderer) {
			this.time=time;
			this.renderer=renderer;
		}

		@Override
		public void run() {
			synchronized (addRunnable.class) {
				// only the runnable from the latest ACTION_UP loads the patch
				if(uptime==time){
					// getShowDBIndex yields the left and right page numbers for the current index;
					// single-page mode in addDB uses only lr[1].
					int[] lr = ((PageProvider)mCurlView.getPageProvider()).getShowDBIndex(mCurlView.getCurrentIndex(),mCurlView.isDoublePage());
					addDB(lr[0], lr[1], renderer);	
				}
			}
		}
	}
	
	private synchronized void addDB(int pageL,int pageR,CurlRenderer renderer){
		RectF vrect = new RectF(renderer.getViewRect());
		RectF srect = new RectF(renderer.getScaleViewRect());
		// Viewport height divided by the view rect's height, e.g. 1000 / (1 - (-1)) = 500.
		float scale=renderer.getmViewPortHeight()/(vrect.top-vrect.bottom);
		if(changeListener!=null&&loadDB&&userIn==false){
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1,-1);
			// Mode 1 shows one page: a single bitmap stretched over the whole view; a null result
			// leaves the current children unchanged.
			if(mCurlView.getViewMode()==1){
				Bitmap b = changeListener.LoadDB(pageR,scale,vrect,srect,PageEdge.Side.CENTER,false);
				if(b==null)return;
				ImageView img=new ImageView(getContext());
				img.setImageBitmap(b);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				while(getChildAt(1)!=null){
					removeViewAt(1);
				}
				if(userIn==false){
					dbLayout = new LinearLayout(getContext());
					dbLayout.setOrientation(LinearLayout.HORIZONTAL);
					dbLayout.addView(img,params);
					addView(dbLayout,params);
				}
			
			}else{
				// Splits the scaled rect at its horizontal midpoint, e.g. left 0 and right 800
				// give halves 0–400 and 400–800, one per page.
				RectF sleft=new RectF(srect.left,srect.top,(srect.right+srect.left)/2.f,srect.bottom);
				RectF sright=new RectF((srect.right+srect.left)/2.f,srect.top,(srect.right),srect.bottom);
				
				Bitmap bleft = changeListener.LoadDB(pageL,scale,new RectF(vrect),sleft,PageEdge.Side.LEFT,false);
				Bitmap bright = changeListener.LoadDB(pageR,scale,new RectF(vrect),sright,PageEdge.Side.RIGHT,false);
				dbLayout = new LinearLayout(getContext());
				dbLayout.setOrientation(LinearLayout.HORIZONTAL);
				ImageView img1=new ImageView(getContext());
				img1.setImageBitmap(bleft);
				ImageView img2=new ImageView(getContext());
				img2.setImageBitmap(bright);
				// With one half missing, the other is pushed toward the opposite edge; if both are
				// null, LEFT wins because its check comes last.
				int gravity=Gravity.CENTER;
				if(bleft==null){
					gravity=Gravity.RIGHT;
				}
				if(bright==null){
					gravity=Gravity.LEFT;
				}
				dbLayout.setGravity(gravity);
				dbLayout.addView(img1);
				dbLayout.addView(img2);
				while(getChildAt(1)!=null){
					removeViewAt(1);
				}
				if(userIn==false){
					addView(dbLayout,params);
				}

			}
		}
		
		
	}
	
	/**
	 * Above scale 1.1 with an overlay present, returns the overlay's drawing cache; otherwise
	 * loads the current pages with force set to true.
	 */
	public synchronized Bitmap getScreenShot(){
		CurlRenderer renderer = mCurlView.getmRenderer();
		Bitmap b = null;
		if(renderer.getScale()>1.1f&&dbLayout!=null){
			dbLayout.setDrawingCacheEnabled(true);
			dbLayout.buildDrawingCache();
			b = dbLayout.getDrawingCache();
			if(b!=null)return b;
		}
		RectF vrect = new RectF(renderer.getViewRect());
		RectF srect = new RectF(renderer.getScaleViewRect());
		float scale=renderer.getmViewPortHeight()/(vrect.top-vrect.bottom);
		int[] lr = ((PageProvider)mCurlView.getPageProvider()).getShowDBIndex(mCurlView.getCurrentIndex(),mCurlView.isDoublePage());
		if(mCurlView.getViewMode()==1){
			b = changeListener.LoadDB(lr[0],scale,vrect,srect,PageEdge.Side.CENTER,true);
		}else{
			RectF sleft=new RectF(srect.left,srect.top,(srect.right+srect.left)/2.f,srect.bottom);
			RectF sright=new RectF((srect.right+srect.left)/2.f,srect.top,(srect.right),srect.bottom);
			
			Bitmap bleft = changeListener.LoadDB(lr[0],scale,new RectF(vrect),sleft,PageEdge.Side.LEFT,true);
			Bitmap bright = changeListener.LoadDB(lr[1],scale,new RectF(vrect),sright,PageEdge.Side.RIGHT,true);
			if(bleft!=null&&bright!=null){
				// Joins the halves side by side: two 400×600 bitmaps give 800×600, using the left
				// bitmap's height. With one half, that half is returned; with none, null.
				b = Bitmap.createBitmap(bleft.getWidth()+bright.getWidth(), bleft.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(b);
				c.drawBitmap(bleft, 0, 0, null);
				c.drawBitmap(bright, bleft.getWidth(), 0, null);
				c.save();
				c.restore();
				return b;
			}else{
				if(bleft!=null)return bleft;
				if(bright!=null)return bright;
			}
			return b;
		}
		return b;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e(TAG, "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent down, MotionEvent me,
			float distanceX, float distanceY) {
		CurlRenderer renderer = mCurlView.getmRenderer();
		// At minimum scale the raw events drive the page curl; otherwise the deltas pan the page,
		// with distanceY negated.
		if(renderer.isMinScale()){
			mCurlView.onScroll(down, me, distanceX, distanceY);
		}else{
			mCurlView.setPosition(new PointF(distanceX, -distanceY));
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e(TAG, "onFling");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// The confirmed single tap goes to the listener, which decides between turning a page and
		// toggling its cover.
		if(changeListener!=null) changeListener.onClick(e);
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		CurlRenderer renderer = mCurlView.getmRenderer();
		PointF scalecenter = new PointF(e.getX(), e.getY());
		// The renderer is first translated about the tap point, then the animated zoom starts from
		// it.
		renderer.translateByScale(scalecenter);
		mCurlView.startAutoScale(scalecenter);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

}

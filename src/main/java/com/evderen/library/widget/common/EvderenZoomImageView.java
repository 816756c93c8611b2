/*
 * Zooms and pans an image by changing the view's own frame and layout within a screenW by screenH
 * area, rather than by transforming the image matrix. Setting a bitmap through setImageBitmap,
 * setImageResource or setBitmap runs InitImage, which records the bitmap size and a fitted size
 * (priWidth, priHeight); the screen size must already be set by the first constructor or setWH,
 * because InitImage divides by it. Touch input drives one-finger drags, pinch zoom in fixed steps,
 * and a double tap that toggles between the full and fitted sizes. After a gesture, adjustScale
 * clamps the size and adjustPosition snaps the view back into the screen, and both changes play as
 * one animation. While draw mode (mIsDraw) is on, drag and zoom are ignored.
 */
package com.evderen.library.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EvderenZoomImageView extends ImageView {
	private String TAG = "EvderenZoomImageView";
	private boolean mIsDraw = false;
	public int screenW;
	public int screenH;
	/**
	 * Pixel size of the current bitmap, recorded by InitImage.
	 */
	public int imageWidth;
	public int imageHeight;
	/**
	 * Size that fits the bitmap inside the screen, computed by InitImage; it serves as the lower
	 * limit and the home size for zooming.
	 */
	public int priWidth;
	public int priHeight;
	
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	public int mode = NONE;

	/**
	 * Finger distance at the last applied zoom step; each new step is measured against it.
	 */
	private float beforeLenght;
	private float afterLenght;
	/**
	 * The fraction of the current width and height added or removed by one zoom step.
	 */
	private float scale = 0.07f;
    private long firClick;
    private long secClick;
    private int touchCount = 0;
	/**
	 * Pinch midpoint as a fraction of the view size, multiplied by scale; setScale uses it to
	 * split one step's growth between the two sides.
	 */
	private float[] center;

	/**
	 * Last raw touch position, so each move event pans only by the distance moved since the
	 * previous one.
	 */
	private int stop_x;
	private int stop_y;
	/**
	 * Animations waiting to be played; adjustScale fills scales and adjustPosition combines it
	 * with trans.
	 */
	private TranslateAnimation trans;
	private ScaleAnimation scales;
	
	public String bitmapUrl;
	public Bitmap mBitmap;
	boolean isDrawPicture = false;

	public EvderenZoomImageView(Context context,int w, int h, boolean isDrawPicture) {
		super(context);
		setPadding(0, 0, 0, 0);
		screenW = w;
		screenH = h;
		this.isDrawPicture = isDrawPicture;
	}

	public EvderenZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private float piovtX = 0.5f;
	private float piovtY = 0.5f;
	/**
	 * Gets the midpoint of the first two pointers by taking the larger coordinate and subtracting
	 * half the gap; for example, x 100 and x1 300 give 300 - 100 = 200.
	 */
	private float[] centerPostion(MotionEvent event) {
		float[] center = new float[2];
		float x = event.getX(0) - getLeft();
		float y = event.getY(0) - getTop();
		float x1 = event.getX(1) - getLeft();
		float y1 = event.getY(1) - getTop();

		center[0] = Math.abs((x1 - x) / 2);
		center[1] = Math.abs((y1 - y) / 2);

		center[0] = Math.max(x, x1) - center[0];
		center[1] = Math.max(y, y1) - center[1];
		return center;
	}


	/**
	 * Entering draw mode first returns the image to its fitted size and position.
	 */
	public void setDraw(boolean isDraw) {
		if (isDraw) {
			ZoomToPri();
		}
		mIsDraw = isDraw;
	}
	
	public int getLayoutWidth(){
		return priWidth;
	}

	public int getLayoutHeight(){
		return priHeight;
	}
	
	public void setWH(int w, int h){
		setPadding(0, 0, 0, 0);
		screenW = w;
		screenH = h;
	}
	
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Reports true when either side equals the fitted size, meaning the image is not zoomed in.
	 */
	public boolean getImageState() {
		if (getHeight() == priHeight || getWidth() == priWidth)
			return true;
		return false;
	}
	
	public int getModeState(){
		return mode;
	}
	
	public boolean getDrawState(){
		return mIsDraw;
	}

	public void ZoomToBiggest() {
		// temp is half the width gap as a fraction of the current width, and it is applied to both
		// axes so the aspect ratio stays the same; for example, width 500 and imageWidth 1000 give
		// 0.5, so each side grows by 250 to reach 1000.
		float temp = (((float) imageWidth - getWidth()) / 2) / getWidth();
		setFrame(getLeft() - (int) (getWidth() * temp), getTop() - (int) (getHeight() * temp),
				getRight() + (int) (getWidth() * temp), getBottom() + (int) (getHeight() * temp));
		adjustScale();
		adjustPosition();
	}

	public void ZoomToPri() {
		float temp = (((float) priWidth - getWidth()) / 2) / getWidth();
		setFrame(getLeft() - (int) (getWidth() * temp), getTop() - (int) (getHeight() * temp),
				getRight() + (int) (getWidth() * temp), getBottom() + (int) (getHeight() * temp));
		adjustScale();
		adjustPosition();
	}
	
	public void ZoomToFitWidth(int width) {
		// Keeps the fitted aspect ratio: priWidth 400, priHeight 300 and width 800 give a height
		// of 600.
		layout(0, 0, width, (int)(((float)width/(float)priWidth)*(float)priHeight));
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			trans = null;
			scales = null;

			// two taps within 300 ms toggle between full image size and the fitted size
			touchCount++;
			if (touchCount == 1) {
				firClick = System.currentTimeMillis();
			} else if (touchCount == 2) {
				secClick = System.currentTimeMillis();
				if (secClick - firClick < 300) {
					// A double tap goes to full bitmap size unless both sides are already within 5
					// px of it, in which case it returns to the fitted size.
					if (Math.abs(getWidth() - imageWidth) >= 5 && Math.abs(getHeight() - imageHeight) >= 5) {
						ZoomToBiggest();
					} else {
						ZoomToPri();
					}
					touchCount = 0;
					firClick = 0;
					secClick = 0;
				} else {
					// The second tap came too late, so it starts a new double-tap window as the
					// first tap.
					touchCount = 1;
					firClick = System.currentTimeMillis();
				}
			}

			// At the fitted size outside draw mode, returning false for ACTION_DOWN stops this
			// view from receiving the rest of the gesture, so a parent can handle the swipe
			// instead.
			if (!(getHeight() == priHeight || getWidth() == priWidth) || mIsDraw) {
				if (!mIsDraw) {
					mode = DRAG;
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
					if (event.getPointerCount() == 2) {
						beforeLenght = spacing(event);
					}
				}
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mIsDraw) {
				// Releasing a drag snaps the view back so it leaves no gap inside the screen.
				if (mode == DRAG) {
					adjustPosition();
				}
				mode = NONE;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (!mIsDraw) {
				// The end of a pinch clamps the size first, so adjustPosition centres or pins the
				// final size and plays the scale animation that adjustScale prepared.
				adjustScale();
				adjustPosition();
				mode = NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDraw) {
				if (mode == DRAG) {
					int tempx = (int) event.getRawX();
					int tempy = (int) event.getRawY();
					if (getHeight() != priHeight) {
						// Panning moves all four edges by the same delta, and then the reference
						// point is reset so the next move event is measured from here.
						setPosition(getLeft() + tempx - stop_x, getTop() + tempy - stop_y,
								getRight() + tempx - stop_x, getBottom() + tempy - stop_y);
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
					}
				}
				else if (mode == ZOOM) {
					// Pinches with fingers within 10 px of each other are ignored. A step is
					// applied only after the distance changes by more than 5 px, and each step is
					// a fixed scale change, so a fast pinch does not zoom faster.
					if (spacing(event) > 10f) {
						afterLenght = spacing(event);
						float gapLenght = afterLenght - beforeLenght;
						if (gapLenght == 0) {
							break;
						} else if (Math.abs(gapLenght) > 5f) {
							if (gapLenght > 0) {
								setScale(scale, BIGGER);
							} else {
								setScale(scale, SMALLER);
							}
							beforeLenght = afterLenght;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			center = centerPostion(event);
			// center becomes a fraction of the size times scale: a midpoint at 100 in a 400 px
			// width gives 0.25 * 0.07 = 0.0175.
			piovtX = center[0] / getWidth();
			piovtY = center[1] / getHeight();
			center[0] = (center[0] / getWidth()) * scale;
			center[1] = (center[1] / getHeight()) * scale;

			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		}
		return true;
	}

	/**
	 * One step grows or shrinks the width by scale * width in total: left moves by center[0] *
	 * width and right by the rest. For example, at width 400 the step is 28 px, split into 7 px on
	 * the left and 21 px on the right, which keeps the pinch point roughly in place. It depends on
	 * ACTION_POINTER_DOWN having set center.
	 */
	private void setScale(float temp, int flag) {
		int l = 0;
		int t = 0;
		int r = 0;
		int b = 0;
		if (flag == BIGGER) {
			l = getLeft() - (int) (center[0] * getWidth());
			t = getTop() - (int) (center[1] * getHeight());
			r = getRight() + (int) ((scale - center[0]) * getWidth());
			b = getBottom() + (int) ((scale - center[1]) * getHeight());

		} else if (flag == SMALLER) {
			l = getLeft() + (int) (center[0] * getWidth());
			t = getTop() + (int) (center[1] * getHeight());
			r = getRight() - (int) ((scale - center[0]) * getWidth());
			b = getBottom() - (int) ((scale - center[1]) * getHeight());
		}
		setFrame(l, t, r, b);

	}

	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}



	public void setImageSise(int w, int h, int lw, int lh) {
		imageWidth = w;
		imageHeight = h;
		priWidth = lw;
		priHeight = lh;

	}

	/**
	 * Along each axis, a view that fits inside the screen is centred, and a view larger than the
	 * screen is pinned so that neither of its edges leaves a gap inside the screen.
	 */
	public void adjustPosition() {

		int disX = 0;
		int disY = 0;
		int toX = getLeft();
		int toY = getTop();
		disX = toX;
		disY = toY;

		if (getHeight() <= screenH && getWidth() <= screenW) {

			int leftx = (screenW - getWidth()) / 2;
			int topy = (screenH - getHeight()) / 2;
			if (getLeft() != leftx) {
				toX = leftx;
			}
			if (getTop() != topy) {
				toY = topy;
			}

		}
		if ((getHeight() > screenH || getWidth() > screenW)) {
			if (getHeight() > screenH && getWidth() > screenW) {
				if (getLeft() > 0)
					toX = 0;
				if (getTop() > 0)
					toY = 0;
				if (getRight() < screenW)
					toX = screenW - getWidth();
				if (getBottom() < screenH)
					toY = screenH - getHeight();

			}
			if (getHeight() > screenH && getWidth() <= screenW) {

				int leftx = (screenW - getWidth()) / 2;
				if (getLeft() != leftx) {

					toX = leftx;
				}
				if (getTop() > 0)
					toY = 0;
				if (getBottom() < screenH)
					toY = screenH - getHeight();
			}
			if (getHeight() <= screenH && getWidth() > screenW) {

				int topy = (screenH - getHeight()) / 2;
				if (getLeft() > 0)
					toX = 0;

				if (getTop() != topy) {

					toY = topy;
				}
				if (getRight() < screenW)
					toX = screenW - getWidth();
			}
		}

		
		
		layout(toX, toY, toX+getWidth(), toY+getHeight());

		// The animation starts offset by minus the jump, so the view appears to slide from its old
		// place to its new one.
		disX = toX - disX;
		disY = toY - disY;

		trans = null;
		if (disX != 0 || disY != 0)
			trans = new TranslateAnimation(-disX, 0, -disY, 0);
		// The set also plays any scale animation left by adjustScale, so adjustScale must run
		// before this method for the two to play together.
		AnimationSet as = new AnimationSet(true);
		if (trans != null)
			as.addAnimation(trans);
		if (scales != null)
			as.addAnimation(scales);
		as.setDuration(300);
		startAnimation(as);

	}

	/**
	 * Acts only after a pinch (ZOOM mode). If the bitmap is no larger than the fitted size, the
	 * view is capped at the fitted size; otherwise it is capped at the bitmap size. A view smaller
	 * than the fitted size is reset to the fitted size, centred on the screen. disS is the old
	 * height over the new one, for example 600 / 400 = 1.5, and the ScaleAnimation shrinks
	 * visually from that ratio to 1.
	 */
	public void adjustScale() {
		if (mode == ZOOM) {
			float disS = 1;
			if (imageHeight <= priHeight && imageWidth <= priWidth) {
				if ((imageHeight <= priHeight || imageWidth <= priWidth)
						&& (getHeight() > priHeight || getWidth() > priWidth)) {

					disS = (float) getHeight() / priHeight;
					setFrame(getLeft() + (getWidth() - priWidth) / 2, getTop() + (getHeight() - priHeight) / 2,
							getRight() - (getWidth() - priWidth) / 2, getBottom() - (getHeight() - priHeight) / 2);
				}
			} else if ((getHeight() > imageHeight || getWidth() > imageWidth)) {

				disS = (float) getHeight() / imageHeight;
				setFrame(getLeft() + (getWidth() - imageWidth) / 2, getTop()
						+ (getHeight() - imageHeight) / 2,
						getRight() - (getWidth() - imageWidth) / 2,
						getBottom() - (getHeight() - imageHeight) / 2);
			}
			if (getHeight() < priHeight || getWidth() < priWidth) {

				disS = (float) getHeight() / priHeight;
				setFrame((screenW - priWidth) / 2, (screenH - priHeight) / 2, (screenW - priWidth) / 2
						+ priWidth, (screenH - priHeight) / 2 + priHeight);
			}
			scales = null;
			if (disS != 1)
				scales = new ScaleAnimation(disS, 1, disS, 1, Animation.RELATIVE_TO_SELF, .5f,
						Animation.RELATIVE_TO_SELF, .5f);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}

	/**
	 * Every bitmap set through this method also updates the recorded sizes; setImageDrawable does
	 * not.
	 */
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.InitImage(bm);
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		// Decoding to a bitmap routes the image through setImageBitmap, so its sizes are recorded.
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), resId);
		this.setImageBitmap(bm);
	}
	
	/**
	 * Decodes the file as RGB_565 to use less memory, and closes the stream even if decoding
	 * fails. FileNotFoundException is thrown when the path cannot be opened.
	 */
	public void setBitmap(String Url) throws OutOfMemoryError, FileNotFoundException {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		FileInputStream fis = new FileInputStream(new File(Url));
		try {
			mBitmap = BitmapFactory.decodeStream(fis, null, opts);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		this.setImageBitmap(mBitmap);
	}

	public void InitImage(Bitmap bm) {
		if (bm != null) {
			int imgW = bm.getWidth();
			int imgH = bm.getHeight();
			float fx = (float) imgW / screenW;
			float fy = (float) imgH / screenH;
			int layout_h = 0;
			int layout_w = 0;
			// The larger of the two overflow ratios decides the fit: on a 720x1280 screen, a
			// 1440x1280 bitmap gives fx 2 and fy 1, so the fitted size is 720x640. A bitmap
			// smaller than the screen on both sides keeps its own size, and a null bitmap leaves
			// the recorded sizes unchanged.
			if (fx >= 1 && fy >= 1 && fx >= fy) {
				layout_h = (int) (imgH / fx);
				layout_w = screenW;
			} else if (fx >= 1 && fy >= 1 && fx < fy) {
				layout_h = screenH;
				layout_w = (int) (imgW / fy);
			} else if (fx >= 1 && fy < 1) {
				layout_h = (int) (imgH / fx);
				layout_w = screenW;
			} else if (fx < 1 && fy >= 1) {
				layout_h = screenH;
				layout_w = (int) (imgW / fy);
			} else {
				layout_h = imgH;
				layout_w = imgW;
			}

			this.setImageSise(imgW, imgH, layout_w, layout_h);
		}
	}
	
	/**
	 * Copies only the screen, bitmap and fitted sizes from the other view; it copies neither the
	 * bitmap nor the frame.
	 */
	public void equalsOther(EvderenZoomImageView aiv){
		this.screenW = aiv.screenW;
		this.screenH = aiv.screenH;
		this.imageWidth = aiv.imageWidth;
		this.imageHeight = aiv.imageHeight;
		this.priWidth = aiv.priWidth;
		this.priHeight = aiv.priHeight;
	}
}

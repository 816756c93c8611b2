/*
 * Displays pages as OpenGL meshes that can be curled like paper, using three CurlMesh objects
 * whose roles (left page, right page, moving curl) are swapped as a flip starts and ends. Scroll
 * input goes through onScroll, which picks a side through startCurl; updateCurlPos then shapes the
 * fold, and setCurlPos clamps it into the page and hands it to the curl mesh. finishCurl and
 * pageRight start a timed animation that keeps moving the pointer. The renderer calls onDrawFrame
 * for each frame, where the curl, restore-zoom and auto-zoom animations each take one step and
 * request the next frame, since rendering happens only on demand. mCurlState, mCurrentIndex and
 * the mesh references are shared by all these paths, and no page is loaded until a PageProvider is
 * set and onPageSizeChanged has given a positive bitmap size.
 */
package net.evderen.pdfpage.curl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View that draws a CurlMesh to screen. <br>
 * Has methods for animating the curl, as well as handling touch events. <br>
 * A PageProvider must be set for rendering pages. <br>
 * A SizeChangeObserver can be set for observing size changes of the view. <br>
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {

    /**
     * Values for setViewMode and mViewMode; the same numbers are passed on to the renderer's
     * setViewMode.
     */
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    /**
     * Length in milliseconds of the curl, restore and auto-scale animations. It is static and
     * public, so a change applies to every instance and even to animations already running,
     * because each frame divides the elapsed time by it.
     */
    public static long mAnimationDurationTime = 500;
    private static final String TAG = "CurlView";
    /**
     * SET_CURL_TO_* are the values stored in mCurlState, while CURL_* mark animation targets. They
     * share the numbers 1 and 2, so cureAnim's tests of mCurlState against CURL_LEFT or CURL_RIGHT
     * match the corresponding SET_CURL_TO_ value.
     */
    private static final int SET_CURL_TO_LEFT = 1;
    private static final int SET_CURL_TO_RIGHT = 2;
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;
    /**
     * mCurlState returns to CURL_NONE (0) when no flip is in progress; onScroll uses this to tell
     * whether a flip was started.
     */
    private static final int CURL_NONE = 0;
    // Page rect ids used with CurlRenderer.getPageRect().
    private static final int PAGE_LEFT = 1;
    private static final int PAGE_RIGHT = 2;

    /**
     * Source of page content and of the navigation rules. canLeft and canRight decide whether a
     * flip may start, canUpdateLeft and canUpdateRight decide whether a mesh is loaded and shown
     * for an index, and fixIndex normalizes an index for one- or two-page mode.
     */
    public interface PageProvider {

        /**
         * Index of the page shown first.
         */
        public int getStartIndex();

        /**
         * Fills the given page with the content for the given index.
         *
         * @param page       CurlPage that should be updated
         * @param view       CurlView requesting the update
         * @param viewWidth  page bitmap width
         * @param viewHeight page bitmap height
         * @param index      Page index
         */
        public void updatePage(CurlPage page, CurlView view, int viewWidth, int viewHeight, int index);

        /**
         * Asked before a flip toward earlier pages starts; when it returns false during a scroll,
         * curlListener receives alert(-1) instead.
         */
        public boolean canLeft(int index, boolean doublePage);

        /**
         * Asked before a flip toward later pages starts; when it returns false during a scroll,
         * curlListener receives alert(1).
         */
        public boolean canRight(int index, boolean doublePage);

        /**
         * The index passed is the page the right mesh would show: mCurrentIndex, or mCurrentIndex
         * + 1 while a right-side flip is set up.
         */
        public boolean canUpdateRight(int index);

        /**
         * The index passed is the page the left mesh would show: mCurrentIndex - 1, or
         * mCurrentIndex - 2 while a left-side flip is set up.
         */
        public boolean canUpdateLeft(int index);

        /**
         * Used by setCurrentIndex to turn a requested index into the value stored as
         * mCurrentIndex.
         */
        public int fixIndex(int index, boolean doublePage);
    }

    /**
     * Sets an observer which can be used to detect size changes from various
     * sides.
     *
     */
    public interface SizeChangedObserver {

        /**
         * Called after the size of the GLView has changed.
         *
         * @param w new width of the CurlView.
         * @param h new height of the CurlView.
         */
        public void onSizeChanged(int w, int h);
    }

    /**
     * Last pointer location, already passed through the renderer's translate, plus the pressure
     * that updateCurlPos uses to shrink the curl radius.
     */
    private class PointerPosition {

        PointF mPos; // Screen position for pointer.
        float mPressure; // Pressure.

        PointerPosition() {
            mPos = new PointF();
        }
    }
    /**
     * True while the timed curl animation runs; onScroll and pageRight ignore input while this
     * flag or mRestoreAnimate is set.
     */
    private boolean mCureAnimate = false;
    private boolean mRestoreAnimate = false;
    private boolean mAutoScaleAnimate = false;
    /**
     * mAnimationSource and mAnimationTarget are the start and end pointer positions that cureAnim
     * interpolates between.
     */
    private PointF mAnimationSource = new PointF();
    /**
     * Holds CURL_LEFT or CURL_RIGHT: the side the curled page settles on when the animation ends,
     * and so whether mCurrentIndex changes.
     */
    private int mAnimationTargetEvent;
    private PointF mAnimationTarget = new PointF();
    private long mCurlAnimationStartTime;
    private PointF mCurlDir = new PointF();
    private PointF mCurlPos = new PointF();
    private int mCurlState = CURL_NONE; // No curl active.
    private int mCurrentIndex = 0; // Current center index.
    /**
     * Anchor that the curl direction is measured from; it is moved to the outer edge of the lifted
     * page when a flip starts.
     */
    private PointF mDragStartPos = new PointF();
    private boolean mEnableTouchPressure = false;
    /**
     * Stays -1 until onPageSizeChanged reports the page bitmap size; updatePages does nothing
     * while either dimension is not positive.
     */
    private int mPageBitmapHeight = -1;
    private int mPageBitmapWidth = -1;
    private PageProvider mPageProvider; // Page count, bitmap loading, etc.
    private PointerPosition mPointerPos = new PointerPosition(); // Current pointer position.
    private CurlMesh mPageCurl; // Curl mesh (showed when flipping pages).
    private CurlMesh mPageLeft; // Left static page mesh.
    private CurlMesh mPageRight; // Right static page mesh.
    private CurlRenderer mRenderer;
    private boolean mRenderLeftPage = true;
    private SizeChangedObserver mSizeChangedObserver;
    private int mViewMode = SHOW_TWO_PAGES;
    private CurlListener curlListener;
    /**
     * Renderer scale captured when a restore or auto-scale animation starts; both animations ease
     * away from it.
     */
    private float orScale;

    public void setCurlListener(CurlListener curlListener) {
        this.curlListener = curlListener;
    }

    // rotate and scale for text select
    private long mRestoreAnimationStartTime = 0;
    /**
     * restoreAnim pulls the zoom back into this range; a scale already inside it is not changed by
     * that animation.
     */
    private float scaleMAX = 2.5f;
    private float scaleMIN = 1.f;
    // autoscale for word select
    private float maxAutoScaleSize = 2f;
    private long mAutoScaleAnimationStartTime = 0;
    private PointF autoScalePoint = new PointF(0, 0);


    /**
     * Default constructor. Initializes the view.
     *
     * @param context Context for the view.
     */
    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs, int style) {
        // Delegates to the two-argument constructor, which runs init.
        this(context, attrs);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setRendererColor(int color) {
        if (mRenderer != null) {
            mRenderer.setBackgroundColor(color);
        }
    }

    public boolean isDoublePage() {
        return mViewMode == SHOW_TWO_PAGES;
    }

    /**
     * This view becomes the renderer's observer. onDrawFrame, onPageSizeChanged and
     * onSurfaceCreated are that interface's callbacks, because GLSurfaceView has no such methods.
     */
    private void init(Context context) {
        mRenderer = new CurlRenderer(this);
        setRenderer(mRenderer);
        // Frames are drawn only after requestRender, so every state change and each animation step
        // below has to request one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);

        // Even though left and right pages are static we have to allocate room
        // for curl on them too as we are switching meshes. Another way would be
        // to swap texture ids only.
        mPageLeft = new CurlMesh(10);
        mPageRight = new CurlMesh(10);
        mPageCurl = new CurlMesh(10);
        // The left page mesh draws its texture mirrored and the right one does not; setViewMode
        // and each flip set these flags again when meshes change roles.
        mPageLeft.setFlipTexture(true);
        mPageRight.setFlipTexture(false);
    }

    /**
     * Each active animation advances one step based on wall-clock time and requests the next frame
     * until it finishes; several animations can step in the same frame.
     */
    @Override
    public void onDrawFrame() {
        if (mCureAnimate) {
            cureAnim();
        }
        if (mRestoreAnimate) {
            restoreAnim();
        }
        if (mAutoScaleAnimate) {
            autoScaleAnim();
        }
    }

    public void setPosition(PointF position) {
        mRenderer.setPosition(position);
        requestRender();
    }

    /**
     * Moves the stored pointer x to the outer edge of the page being curled (the right edge of the
     * right page, or the left edge of the left page) without redrawing the curl. Any exception
     * from the renderer is printed and ignored.
     */
    public void resetPos() {
        try {
            if (mCurlState == CURL_RIGHT) {
                mPointerPos.mPos.x = mRenderer.getPageRect(PAGE_RIGHT).right;
            } else if (mCurlState == CURL_LEFT) {
                mPointerPos.mPos.x = mRenderer.getPageRect(PAGE_LEFT).left;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if a restore animation was started because the renderer reports that one is
     * needed, or if an auto-scale animation is already running; in the second case only orScale is
     * refreshed.
     */
    public boolean startRestore() {
        boolean result = false;
        if (true == (result = mRenderer.needRestore())) {
            orScale = mRenderer.getScale();
            mRestoreAnimationStartTime = System.currentTimeMillis();
            mRestoreAnimate = true;
            requestRender();
        }
        if (mAutoScaleAnimate) // for autoScaleAnimate
        {
            orScale = mRenderer.getScale();
            result = true;
        }

        return result;
    }

    public boolean startAutoScale(PointF point) {
        autoScalePoint = point;
        orScale = mRenderer.getScale();
        // Toggles between two zoom levels. A scale of at least 1.99 zooms back to 1, and anything
        // smaller zooms to maxAutoScaleSize, so 1.0 goes to 2.0 and 2.0 goes to 1.
        targetScale = (orScale >= maxAutoScaleSize - 0.01) ? 1f : maxAutoScaleSize;


        mAutoScaleAnimate = true;

        mAutoScaleAnimationStartTime = System.currentTimeMillis();
        requestRender();
        return true;
    }
    /**
     * Scale that autoScaleAnim eases toward, chosen by startAutoScale.
     */
    float targetScale = 2f;

    /**
     * One frame of the restore animation. When the zoom lies outside scaleMIN..scaleMAX, it is
     * eased from orScale back to the nearer limit, and each side where the scaled content no
     * longer covers the view rect is pulled in by a growing share of the gap.
     */
    private void restoreAnim() {
        float scale = mRenderer.getScale();
        PointF position = mRenderer.getPosition();
        RectF mScaleViewRect = mRenderer.getScaleViewRect();
        RectF mViewRect = mRenderer.getViewRect();

        long currentTime = System.currentTimeMillis();
        if (currentTime >= mRestoreAnimationStartTime + mAnimationDurationTime) {
            mRestoreAnimate = false;
            mRenderer.setScale(1f);
            requestRender();
        } else {
            // my falls from 1 at the start to 0 at the end and is eased by my^3(3 - 2my). At half
            // time 0.5 becomes 0.125 * 2 = 0.25, so three quarters of the change is done by then,
            // and the motion slows to a stop at the end.
            float my = (1.0f - (((float) (currentTime - mRestoreAnimationStartTime) / (float) mAnimationDurationTime)));
            my = my * my * my * (3 - 2 * my);

            if (scale < scaleMIN) // 目前zoom小于1f
            {
                // Example: orScale 0.5 at half time gives 1 + (0.5 - 1) * 0.25 = 0.875.
                scale = scaleMIN + (orScale - scaleMIN) * my;
            } else if (scale > scaleMAX) {
                scale = scaleMAX + (orScale - scaleMAX) * my;
            }
            // 规格左外右，上外下
            // rect1 < rect2 => rect1.left > rect2.left
            // rect1 < rect2 => rect1.right < rect2.right
            // rect1 < rect2 => rect1.top > rect2.top
            // rect1 < rect2 => rect1.bottom < rect2.bottom
            if (mScaleViewRect.left > mViewRect.left) // 左边有空，需要拖到左边去
            {
                // 1 - my grows from 0 to 1, so each frame moves the position by a larger share of
                // the remaining gap between the scaled rect and the view rect.
                float offset = (mScaleViewRect.left - mViewRect.left) * (1.f - my);

                position.x -= offset;
            }
            if (mScaleViewRect.right < mViewRect.right) // 右边有空，需要拖到左边去
            {
                float offset = (mScaleViewRect.right - mViewRect.right) * (1.f - my);
                position.x -= offset;
            }
            if (mScaleViewRect.top < mViewRect.top) // 上方有空，需要拖到上边去
            {
                float offset = (mScaleViewRect.top - mViewRect.top) * (1.f - my);
                position.y -= offset;
            }
            if (mScaleViewRect.bottom > mViewRect.bottom) // 下方有空，需要拖到top上边去
            {
                float offset = (mScaleViewRect.bottom - mViewRect.bottom) * (1.f - my);
                position.y -= offset;
            }
        }
        mRenderer.setPositionOrg(position);
        mRenderer.setScale(scale);
        requestRender();
    }

    /**
     * One frame of the auto-zoom. The scale is eased from orScale to targetScale about
     * autoScalePoint, and the renderer position is multiplied by the eased factor each frame,
     * which pulls it toward zero. Once the duration has passed, the flag clears and one more frame
     * is requested.
     */
    private void autoScaleAnim() {
        PointF position = mRenderer.getPosition();

        long currentTime = System.currentTimeMillis();
        if (currentTime > mAutoScaleAnimationStartTime + mAnimationDurationTime) {
            mAutoScaleAnimate = false;
            requestRender();
        } else {
            float my = (1.0f - (((float) (currentTime - mAutoScaleAnimationStartTime) / (float) mAnimationDurationTime)));
            my = my * my * my * (3 - 2 * my);

            // Example: orScale 1, targetScale 2 and an eased factor of 0.25 at half time give 2 +
            // (1 - 2) * 0.25 = 1.75.
            float scale = targetScale + (orScale - targetScale) * my;
            position.x *= my;
            position.y *= my;
            scale(scale, autoScalePoint);
            mRenderer.setPosition(position);
        }
        requestRender();
    }

    /**
     * One frame of the page-flip animation. Until the duration passes, the pointer moves from
     * mAnimationSource toward mAnimationTarget and the curl is rebuilt. After that, the curl mesh
     * becomes the static page on the target side, the mesh it replaces becomes the spare curl
     * mesh, and the page index moves if the page crossed over.
     */
    private void cureAnim() {
        long currentTime = System.currentTimeMillis();
        if (currentTime >= mCurlAnimationStartTime + mAnimationDurationTime) {
            if (mAnimationTargetEvent == CURL_RIGHT) {// 显示右区域，即左边翻进来
                // Switch curled page to right and show left page.
                CurlMesh right = mPageCurl;
                CurlMesh curl = mPageRight;
                // The curl mesh already holds the flipped page, so it becomes the right mesh with
                // the right rect and an unmirrored texture, flattened by reset. The former right
                // mesh leaves the renderer and is kept as the next curl mesh.
                right.setRect(mRenderer.getPageRect(PAGE_RIGHT));
                right.setFlipTexture(false);
                right.reset();
                mRenderer.removeCurlMesh(curl);

                // With the left page hidden, or in one-page mode, nothing may stay drawn on the
                // left side.
                if (!mRenderLeftPage || mViewMode == SHOW_ONE_PAGE) {
                    mRenderer.removeCurlMesh(mPageLeft);
                }

                mPageCurl = curl;
                mPageRight = right;

                // Only a flip that started on the left and settled on the right moves back a page.
                // A flip that started on the right and springs back leaves mCurrentIndex as it is.
                if (mCurlState == CURL_LEFT) {
                    mCurrentIndex--;
                    if (curlListener != null) {
                        curlListener.curlOver(mCurrentIndex);
                    }
                }
            } else if (mAnimationTargetEvent == CURL_LEFT) {// 显示左区域，即右边翻进来
                // Switch curled page to left and show right page.
                CurlMesh left = mPageCurl;
                CurlMesh curl = mPageLeft;
                left.setRect(mRenderer.getPageRect(PAGE_LEFT));
                left.setFlipTexture(true);
                left.reset();
                mRenderer.removeCurlMesh(curl);
                if (!mRenderLeftPage || mViewMode == SHOW_ONE_PAGE) {
                    mRenderer.removeCurlMesh(left);
                }

                mPageCurl = curl;
                mPageLeft = left;
                // A flip that started on the right and lands on the left advances one page; for
                // example, index 4 becomes 5, and curlListener receives the new index.
                if (mCurlState == CURL_RIGHT) {
                    mCurrentIndex++;
                    if (curlListener != null) {
                        curlListener.curlOver(mCurrentIndex);
                    }
                }
            }

            // Resetting the state lets the next onScroll start a new flip.
            mCurlState = CURL_NONE;
            mCureAnimate = false;
            requestRender();
        } else { // 翻页动画
            mPointerPos.mPos.set(mAnimationSource);
            float my = (1.0f - (((float) (currentTime - mCurlAnimationStartTime) / (float) mAnimationDurationTime)));
            // Here my rises from 0 to 1. At half time the inner value 0.5 becomes 0.25, so the
            // pointer is already 75% of the way from source to target.
            my = 1.0f - my * my * my * (3 - 2 * my);
            mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * my;
            mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * my;
            // Keeps whatever pressure mPointerPos last held, and that pressure sets the curl
            // radius during the animation.
            updateCurlPos(mPointerPos);
        }
    }

    public void scale(float scale, PointF center) {
        mRenderer.setScale(scale, center);
        requestRender();
    }

    /**
     * The first call with positive sizes is what lets updatePages load page textures.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {
        mPageBitmapWidth = width;
        mPageBitmapHeight = height;
        updatePages();
        requestRender();
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        requestRender();
        if (null != mSizeChangedObserver) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    /**
     * Returns false so the view never consumes touches itself; curl input comes through onTouch
     * and onScroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return false;
    }

    /**
     * Runs for each new GL surface, so none of the three meshes keeps texture state from an
     * earlier surface.
     */
    @Override
    public void onSurfaceCreated() {
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
    }

    public boolean onTouch(View view, MotionEvent me) {

        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            // Lifting the finger, a second finger or a cancel ends the drag and hands the curl to
            // the finish animation; false is returned so the event is not consumed.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                finishCurl();
                return false;
        }

        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        // A multi-touch event stops the current flip and is not passed to the listeners at all.
        if (event.getPointerCount() > 1) {
            finishCurl();// 检测到新fing,停止当前动作(包括动画和拖动)
            result = false;
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }
    /**
     * Down event of the gesture whose flip has been started. onScroll compares it by reference to
     * detect a new gesture, and finishCurl clears it.
     */
    private MotionEvent lastdown;
    /**
     * Horizontal scroll delta of the latest onScroll call; finishCurl uses its sign to choose the
     * side on which the page settles.
     */
    private float lastDistanceX;

    /**
     * Drives a manual flip from a scroll, where me1 is the gesture's first event and me2 the
     * current one. Returns true while a curl or restore animation runs (the input is ignored),
     * false when no flip could start, and otherwise true after moving the curl to the pointer.
     */
    public boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX,
            float distanceY) {
        lastDistanceX = distanceX;
        if (mCureAnimate || mRestoreAnimate || mPageProvider == null) {
            return true;
        }
        RectF mPageRightRect = mRenderer.getPageRect(PAGE_RIGHT);
        RectF mPageLeftRect = mRenderer.getPageRect(PAGE_LEFT);
        mPointerPos.mPos.set(me2.getX(), me2.getY());
        // The renderer's translate is applied to the pointer before it is compared with the page
        // rects or used for the curl.
        mRenderer.translate(mPointerPos.mPos);
        if (mEnableTouchPressure) {
            mPointerPos.mPressure = me2.getPressure();
        } else {
            // Without pressure input a fixed 0.8 is used, so updateCurlPos keeps 0.2 of its
            // default radius: a page 300 wide gives 100 * 0.2 = 20.
            mPointerPos.mPressure = 0.8f;
        }
        // 检测到新fing,缓存第一次的fing信息
        if (me1 != lastdown) {
            mDragStartPos.set(mPointerPos.mPos);

            // Clamps the start y into the page's vertical span. Here top is the larger y: the
            // first test caps y at top, and the second raises it to bottom.
            if (mDragStartPos.y > mPageRightRect.top) {
                mDragStartPos.y = mPageRightRect.top;
            } else if (mDragStartPos.y < mPageRightRect.bottom) {
                mDragStartPos.y = mPageRightRect.bottom;
            }

            //----修正拖动方向
            if (mViewMode == SHOW_TWO_PAGES) {
                // In two-page mode, a start left of the right page's left edge flips the left page
                // back, and anything else flips the right page forward; the anchor moves to the
                // outer edge of that page.
                if (mDragStartPos.x < mPageRightRect.left) {
                    if (!mPageProvider.canLeft(mCurrentIndex, true)) {
                        if (curlListener != null) {
                            // The alert carries -1 for a refused flip toward earlier pages and 1
                            // for one toward later pages.
                            curlListener.alert(-1);
                        }
                        return false;
                    }
                    mDragStartPos.x = mPageLeftRect.left;
                    //------判断往哪个方向fing动作------------
                    startCurl(SET_CURL_TO_LEFT);
                } else if (mDragStartPos.x >= mPageRightRect.left) {
                    if (!mPageProvider.canRight(mCurrentIndex, true)) {
                        if (curlListener != null) {
                            curlListener.alert(1);
                        }
                        return false;
                    }
                    // 右边
                    mDragStartPos.x = mPageRightRect.right;
                    //------判断往那个方向fing动作------------
                    startCurl(SET_CURL_TO_RIGHT);
                }
            } else if (mViewMode == SHOW_ONE_PAGE) {
                // One-page mode splits the single page at its horizontal center. A refused flip
                // only alerts, which leaves mCurlState at CURL_NONE for the check below.
                float center = (mPageRightRect.right + mPageRightRect.left) / 2;
                if (mDragStartPos.x < center) {
                    if (mPageProvider.canLeft(mCurrentIndex, false)) {
                        mDragStartPos.x = mPageRightRect.left;
                        startCurl(SET_CURL_TO_LEFT);
                    } else if (curlListener != null) {
                        curlListener.alert(-1);
                    }
                } else if (mDragStartPos.x >= center) {
                    if (mPageProvider.canRight(mCurrentIndex, false)) {
                        mDragStartPos.x = mPageRightRect.right;
                        startCurl(SET_CURL_TO_RIGHT);
                    } else if (curlListener != null) {
                        curlListener.alert(1);
                    }
                }

            }
            // With no flip started, the gesture is not recorded, so each following scroll event of
            // the same gesture runs the start checks again.
            if (mCurlState == CURL_NONE) {
                return false;
            }// 只有左右翻动才设置为动作，即curl状态不为NONE
            lastdown = me1;
        }
        // After the start, each scroll event only moves the curl.
        updateCurlPos(mPointerPos);
        return true;
    }

    /**
     * Starts an animated flip without a drag. A negative distanceX starts from the right edge of
     * the right page and any other value from the left edge of the left page, at the view's
     * vertical middle. The side and permission checks match onScroll's, but a refusal returns
     * without an alert; on success the target is the opposite edge and cureAnim takes over.
     */
    public void pageRight(float distanceX) {
        if (mCureAnimate || mRestoreAnimate || mPageProvider == null) {
            return;
        }
        RectF mPageRightRect = mRenderer.getPageRect(PAGE_RIGHT);
        RectF mPageLeftRect = mRenderer.getPageRect(PAGE_LEFT);


        //开始模拟翻页动画
        if (distanceX < 0) {
            mAnimationSource.x = mPageRightRect.right;
        } else {
            mAnimationSource.x = mPageLeftRect.left;
        }
        mAnimationSource.y = (mRenderer.getViewRect().top + mRenderer.getViewRect().bottom) / 2;
        mDragStartPos.set(mAnimationSource);

        //----确定朝那个方向动画
        if (mViewMode == SHOW_TWO_PAGES) {
            if (mDragStartPos.x < mPageRightRect.left) {
                if (!mPageProvider.canLeft(mCurrentIndex, true)) {
                    return;
                }

                mDragStartPos.x = mPageLeftRect.left;
                //------Set up animation, animate pointer to right page------------
                mAnimationTargetEvent = CURL_RIGHT;
                mAnimationTarget.x = mPageRightRect.right;
                mAnimationTarget.y = mAnimationSource.y;

                startCurl(SET_CURL_TO_LEFT);
            } else if (mDragStartPos.x >= mPageRightRect.left) {
                if (!mPageProvider.canRight(mCurrentIndex, true)) {
                    return;
                }
                mDragStartPos.x = mPageRightRect.right;

                //------Set up animation, animate pointer to left page------------
                mAnimationTargetEvent = CURL_LEFT;
                mAnimationTarget.x = mPageLeftRect.left;
                mAnimationTarget.y = mAnimationSource.y;
                startCurl(SET_CURL_TO_RIGHT);
            }
        } else if (mViewMode == SHOW_ONE_PAGE) {
            float center = (mPageRightRect.right + mPageRightRect.left) / 2;
            if (mDragStartPos.x < center) {
                if (mPageProvider.canLeft(mCurrentIndex, false)) {
                    mDragStartPos.x = mPageRightRect.left;
                    //------Set up animation, animate pointer to right page------------
                    mAnimationTargetEvent = CURL_RIGHT;
                    mAnimationTarget.x = mPageRightRect.right;
                    mAnimationTarget.y = mAnimationSource.y;

                    startCurl(SET_CURL_TO_LEFT);
                } else {
                    return;
                }
            } else if (mDragStartPos.x >= center) {
                if (mPageProvider.canRight(mCurrentIndex, false)) {
                    mDragStartPos.x = mPageRightRect.right;
                    //------Set up animation, animate pointer to left page------------
                    mAnimationTargetEvent = CURL_LEFT;
                    mAnimationTarget.x = mPageLeftRect.left;
                    mAnimationTarget.y = mAnimationSource.y;
                    startCurl(SET_CURL_TO_RIGHT);
                } else {
                    return;
                }
            }
        } else {
            return;
        }
        // Reached only after startCurl has run, because every refusal returns before the animation
        // flag is set.
        mCurlAnimationStartTime = System.currentTimeMillis();
        mCureAnimate = true;
        requestRender();
    }

    /**
     * 手指松开时, 判断下一页和当前页状态
     */
    public void finishCurl() {
        // When a flip is active, this picks the side the page settles on and starts cureAnim from
        // the current pointer. The right side wins when the pointer lies in the rightmost fifth of
        // the right page or the last scroll delta was negative. The left side is taken for the
        // leftmost fifth of the left page (two pages) or of the single page, or for a positive
        // delta.
        RectF mPageRightRect = mRenderer.getPageRect(PAGE_RIGHT);
        RectF mPageLeftRect = mRenderer.getPageRect(PAGE_LEFT);

        if (mCurlState == SET_CURL_TO_LEFT || mCurlState == SET_CURL_TO_RIGHT)// 当前动作为fing
        {
            mAnimationSource.set(mPointerPos.mPos);
            // Example: a right page spanning 0 to 500 gives the threshold 500 + (0 - 500) / 5 =
            // 400, so a release past x = 400 settles right.
            if (mPointerPos.mPos.x > mPageRightRect.right + (mPageRightRect.left - mPageRightRect.right) / 5
                    || lastDistanceX < 0) {
                mAnimationTarget.set(mDragStartPos);
                mAnimationTarget.x = mRenderer.getPageRect(
                        PAGE_RIGHT).right;
                mAnimationTargetEvent = CURL_RIGHT;

            } else if ((mViewMode == SHOW_TWO_PAGES && mPointerPos.mPos.x < mPageLeftRect.left
                    + (mPageLeftRect.right - mPageLeftRect.left) / 5)
                    || (mViewMode == SHOW_ONE_PAGE && mPointerPos.mPos.x < mPageRightRect.left
                    + (mPageRightRect.right - mPageRightRect.left) / 5) || lastDistanceX > 0) {
                mAnimationTarget.set(mDragStartPos);

                // A flip that started on the right, or any two-page flip, lands on the left page's
                // left edge; a one-page flip that started on the left goes to the single page's
                // left edge.
                if (mCurlState == SET_CURL_TO_RIGHT || mViewMode == SHOW_TWO_PAGES) {
                    mAnimationTarget.x = mPageLeftRect.left;
                } else {
                    mAnimationTarget.x = mPageRightRect.left;
                }
                mAnimationTargetEvent = CURL_LEFT;
            }
            mCurlAnimationStartTime = System.currentTimeMillis();
            mCureAnimate = true;
            // Clearing lastdown makes the next scroll count as a new gesture.
            lastdown = null;
            requestRender();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Passes the color to the renderer instead of the View background and redraws.
        mRenderer.setBackgroundColor(color);
        requestRender();

    }

    /**
     * Keeps the fold inside the page being curled and hands it to mPageCurl. Past the outer edge
     * the curl is flattened and the method returns; past the spine, x is clamped to the spine. If
     * the fold line would cross the spine above or below the page, the direction becomes the
     * perpendicular of the vector to that corner, so the line passes through the corner.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {

        // Switch states if necessary.
        if (mCurlState == SET_CURL_TO_RIGHT || (mCurlState == SET_CURL_TO_LEFT && mViewMode == SHOW_ONE_PAGE)) {
            RectF pageRect = mRenderer.getPageRect(PAGE_RIGHT); // Flipping from right...

            if (curlPos.x >= pageRect.right) // Curl corner moved left of right
            // page, reset.
            {
                mPageCurl.reset();
                requestRender();
                return;
            } else if (curlPos.x < pageRect.left) // Curl corner moved over left
            // page, curl left page.
            {
                curlPos.x = pageRect.left;
            }

            if (curlDir.y != 0) {
                float diffX = curlPos.x - pageRect.left;
                // leftY is where the fold line, through curlPos and perpendicular to curlDir,
                // meets the page's left edge.
                float leftY = curlPos.y + curlDir.x * diffX / curlDir.y;

                if (curlDir.y < 0 && leftY < pageRect.top) {
                    curlDir.x = curlPos.y - pageRect.top;
                    curlDir.y = pageRect.left - curlPos.x;
                } else if (curlDir.y > 0 && leftY > pageRect.bottom) {
                    curlDir.x = pageRect.bottom - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.left;
                }
            }

        } else if (mCurlState == SET_CURL_TO_LEFT) {
            // Flipping from left...
            RectF pageRect = mRenderer.getPageRect(PAGE_LEFT);

            if (curlPos.x <= pageRect.left) {// Curl corner moved right of left
                // page, reset.
                mPageCurl.reset();
                requestRender();
                return;
            } else if (curlPos.x > pageRect.right) // Curl corner moved over
            // right page, curl right
            // page.
            {
                curlPos.x = pageRect.right;
            }
            if (curlDir.y != 0) {
                float diffX = curlPos.x - pageRect.right;
                // rightY is where the fold line meets the left page's right edge, found the same
                // way as leftY in the branch above.
                float rightY = curlPos.y + curlDir.x * diffX / curlDir.y;

                if (curlDir.y < 0 && rightY < pageRect.top) {
                    curlDir.x = pageRect.top - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.right;
                } else if (curlDir.y > 0 && rightY > pageRect.bottom) {
                    curlDir.x = curlPos.y - pageRect.bottom;
                    curlDir.y = pageRect.right - curlPos.x;
                }
            }
        }

        // Normalize direction vector.
        double dist = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);
        // A zero vector flattens the curl instead. Example: a direction of (3, 4) has length 5 and
        // becomes (0.6, 0.8).
        if (dist != 0) {
            curlDir.x /= dist;
            curlDir.y /= dist;
            mPageCurl.curl(curlPos, curlDir, radius);
        } else {// Invalid curl position.
            mPageCurl.reset();
        }

        requestRender();

    }

    /**
     * Always returns true. Without a provider the index is stored unchanged, and updatePages
     * returns early.
     */
    public boolean setCurrentIndex(int index) {
        boolean isDoublePage = isDoublePage();
        mCurrentIndex = mPageProvider != null ? mPageProvider.fixIndex(index, isDoublePage) : index;
        updatePages();
        requestRender();
        return true;
    }

    public void setEnableTouchPressure(boolean enableTouchPressure) {
        mEnableTouchPressure = enableTouchPressure;
    }

    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
    }

    /**
     * Set the provider from which this curl view gets its pages.
     *
     */
    public void setPageProvider(PageProvider pageProvider) {
        // pageProvider must not be null, because its start index is read at once.
        mPageProvider = pageProvider;
        mCurrentIndex = mPageProvider.getStartIndex();
        updatePages();
        requestRender();
    }

    /**
     * Sets the left page visible or invisible. By default the left page is visible.
     *
     * @param renderLeftPage
     */
    public void setRenderLeftPage(boolean renderLeftPage) {
        // Takes effect the next time meshes are added again by updatePages, startCurl or cureAnim.
        mRenderLeftPage = renderLeftPage;
    }

    /**
     * Sets observer which receives callbacks when the size of this view changes.
     *
     * @param sizeChangedObserver observer to set.
     */
    public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver) {
        mSizeChangedObserver = sizeChangedObserver;
    }

    public void setViewMode(int viewMode) {
        // Values other than the two modes leave the mode unchanged, but pages are still reloaded
        // afterwards.
        switch (viewMode) {
            case SHOW_ONE_PAGE:
                mViewMode = viewMode;
                // In one-page mode the left mesh is mirrored; in two-page mode it is not.
                mPageLeft.setFlipTexture(true);
                mRenderer.setViewMode(SHOW_ONE_PAGE);
                break;

            case SHOW_TWO_PAGES:
                mViewMode = viewMode;
                mPageLeft.setFlipTexture(false);
                mRenderer.setViewMode(SHOW_TWO_PAGES);
                break;
        }
        updatePages();
    }

    /**
     * Prepares meshes for a flip. All three meshes leave the renderer. The mesh of the lifted page
     * swaps roles with the spare curl mesh, so the curl keeps the texture already shown, and the
     * spare becomes the page uncovered underneath. Meshes are added back only for indexes the
     * provider accepts.
     */
    private void startCurl(int page) {
        switch (page) {
            // Once right side of the page is pressed, there are two pages: curling page and stationary left page. Once
            // left side is pressed there are three pages, curling page, stationary right page and stationary left
            // page.
            case SET_CURL_TO_LEFT: /* Curling left page. */ {
                // 触发动画为左边，原来右边静止，左边翻动，中间currie
                // Remove meshes from renderer.
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);
                mRenderer.removeCurlMesh(mPageCurl);

                // Swap meshes so that new meshes are ready for drawing.
                CurlMesh curl = mPageLeft;
                mPageLeft = mPageCurl;
                mPageCurl = curl;

                // The uncovered left page is two before mCurrentIndex, because the left side
                // normally shows mCurrentIndex - 1; for example, index 6 shows page 5 and uncovers
                // page 4.
                if (mPageProvider.canUpdateLeft(mCurrentIndex - 2)) {
                    updatePage(mPageLeft.getTexturePage(), mCurrentIndex - 2);
                    mPageLeft.setFlipTexture(true);
                    mPageLeft.setRect(mRenderer.getPageRect(PAGE_LEFT));
                    mPageLeft.reset();
                    // Add meshes to renderer.
                    if (mRenderLeftPage) {
                        mRenderer.addCurlMesh(mPageLeft);
                    }
                }
                if (mPageProvider.canUpdateRight(mCurrentIndex)) {
                    mPageRight.setFlipTexture(false);
                    mPageRight.setRect(mRenderer.getPageRect(PAGE_RIGHT));
                    mPageRight.reset();
                    mRenderer.addCurlMesh(mPageRight);
                }
                // mCurlState still holds the previous state here. From an idle start in two-page
                // mode the curl covers the left rect mirrored; in one-page mode it lies over the
                // single right rect.
                if (mViewMode == SHOW_ONE_PAGE || (mCurlState == SET_CURL_TO_LEFT && mViewMode == SHOW_TWO_PAGES)) {
                    mPageCurl.setRect(mRenderer.getPageRect(PAGE_RIGHT));
                    mPageCurl.setFlipTexture(false); // 为什么会这样，因为要翻左页时，这个宽高都是左区域，并且还是往左边翻
                } else {
                    mPageCurl.setRect(mRenderer.getPageRect(PAGE_LEFT));
                    mPageCurl.setFlipTexture(true);
                }

                mPageCurl.reset();
                mRenderer.addCurlMesh(mPageCurl);

                mCurlState = SET_CURL_TO_LEFT;

                break;

            }

            case SET_CURL_TO_RIGHT: /* Curling right page. */ {
                // 触发动画为右边，原来左边静止，右边翻动，中间是currie

                // Remove meshes from renderer.
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);
                mRenderer.removeCurlMesh(mPageCurl);

                // Swap meshes.
                CurlMesh curl = mPageRight;
                mPageRight = mPageCurl;
                mPageCurl = curl;

                // A forward flip does not change the left page, so its mesh is only reset and
                // added back, not reloaded.
                if (mPageProvider.canUpdateLeft(mCurrentIndex - 1)) {
                    mPageLeft.setFlipTexture(true);
                    mPageLeft.setRect(mRenderer.getPageRect(PAGE_LEFT));
                    mPageLeft.reset();
                    // Add meshes.
                    if (mRenderLeftPage) {
                        mRenderer.addCurlMesh(mPageLeft);
                    }
                }

                // The page revealed under the lifted right page is mCurrentIndex + 1.
                if (mPageProvider.canUpdateRight(mCurrentIndex + 1)) {
                    updatePage(mPageRight.getTexturePage(), mCurrentIndex + 1);
                    mPageRight.setRect(mRenderer.getPageRect(PAGE_RIGHT));
                    mPageRight.setFlipTexture(false);
                    mPageRight.reset();
                    mRenderer.addCurlMesh(mPageRight);
                }

                mPageCurl.setRect(mRenderer.getPageRect(PAGE_RIGHT));
                mPageCurl.setFlipTexture(false);
                mPageCurl.reset();
                mRenderer.addCurlMesh(mPageCurl);

                mCurlState = SET_CURL_TO_RIGHT;
            }

        }
    }

    /**
     * Turns the pointer into a fold position, direction and radius for setCurlPos. The radius is a
     * third of the page width, scaled by 1 - pressure and never negative.
     */
    private void updateCurlPos(PointerPosition pointerPos) {
        // Default curl radius.
        double radius = mRenderer.getPageRect(PAGE_RIGHT).width() / 3;

        // Find curl size and angle.
        radius *= Math.max(1 - pointerPos.mPressure, 0);

        mCurlPos.set(pointerPos.mPos);

        if (mCurlState == SET_CURL_TO_RIGHT /* Right */
                || (mCurlState == SET_CURL_TO_LEFT /* Left */&& mViewMode == SHOW_TWO_PAGES)) {
            // Calculate curl direction and position.
            mCurlDir.x = mCurlPos.x - mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);
            float pageW = mRenderer.getPageRect(PAGE_RIGHT).width();
            // Example: with pageW 300 and radius 20 the curl length is about 62.8. A drag longer
            // than 600 - 62.8 = 537.2 shrinks both, so the curl never needs more than two page
            // widths.
            double curlLen = Math.PI * radius;
            if (dist > (2 * pageW - curlLen)) {
                curlLen = Math.max(2 * pageW - dist, 0);
                radius = curlLen / Math.PI;
            }

            if (dist >= curlLen) {
                // The fold sits halfway into the flat part of the drag: a dist of 200 with a curl
                // length of 62.8 moves it back (200 - 62.8) / 2 ≈ 68.6 along the direction.
                double translate = (dist - curlLen) / 2;
                if (mViewMode == SHOW_TWO_PAGES) {
                    mCurlPos.x -= mCurlDir.x * translate / dist;
                } else {
                    float leftX = mRenderer.getPageRect(PAGE_RIGHT).left;
                    // In one-page mode x is not moved back; the radius is limited instead to the
                    // pointer's distance from the page's left edge, and never goes below 0.
                    radius = Math.max(Math.min(mCurlPos.x - leftX, radius), 0);
                }
                mCurlPos.y -= mCurlDir.y * translate / dist;
            } else {
                // For short drags the fold moves forward by radius * sin(angle), where angle grows
                // with the square root of the drag's share of the curl length. At dist = curlLen /
                // 4 the angle is pi/2, and the shift is the full radius.
                double angle = Math.PI * Math.sqrt(dist / curlLen);
                double translate = radius * Math.sin(angle);
                mCurlPos.x += mCurlDir.x * translate / dist;
                mCurlPos.y += mCurlDir.y * translate / dist;
            }
        } else if (mCurlState == SET_CURL_TO_LEFT) {

            // One-page left flip: the radius is limited by the distance from the page's left edge,
            // and the fold moves left by the distance to the right edge, at most the radius.
            float leftX = mRenderer.getPageRect(PAGE_RIGHT).left;
            radius = Math.max(Math.min(mCurlPos.x - leftX, radius), 0);

            // Left
            float pageR = mRenderer.getPageRect(PAGE_RIGHT).right;
            mCurlPos.x -= Math.min(pageR - mCurlPos.x, radius);
            mCurlDir.x = mCurlPos.x + mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
        }

        setCurlPos(mCurlPos, mCurlDir, radius);

    }

    /**
     * Updates given CurlPage via PageProvider.
     *
     * @param page  CurlPage to be updated.
     * @param index Page index which is used to index the PageProvider
     */
    private void updatePage(CurlPage page, int index) {
        // The provider fills the cleared page at the bitmap size last reported by
        // onPageSizeChanged.
        page.reset();
        mPageProvider.updatePage(page, this, mPageBitmapWidth, mPageBitmapHeight, index);
    }

    /**
     * Rebuilds the static pages for mCurrentIndex. The right mesh shows mCurrentIndex and the left
     * mCurrentIndex - 1, each shifted one step further during a curl on that side, to match what
     * startCurl uncovered. The curl mesh is removed and not added back, and the left mesh is shown
     * only when mRenderLeftPage is set.
     */
    private void updatePages() {
        if (mPageProvider == null || mPageBitmapWidth <= 0 || mPageBitmapHeight <= 0) {
            return;
        }
        // Remove meshes from renderer.
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        // right
        int indexRight = mCurrentIndex;
        // left
        int indexLeft = mCurrentIndex - 1;

        int l = mCurrentIndex - 1;// 要加载的页，如果翻动了，需要修正；
        if (mCurlState == SET_CURL_TO_LEFT) {
            indexLeft--;
        } else if (mCurlState == SET_CURL_TO_RIGHT) {
            indexRight++;
        }

        if (mPageProvider.canUpdateRight(indexRight)) {
            // Add right page bitmap
            updatePage(mPageRight.getTexturePage(), indexRight);
            mPageRight.setFlipTexture(false);
            mPageRight.setRect(mRenderer.getPageRect(PAGE_RIGHT));
            mPageRight.reset();
            mRenderer.addCurlMesh(mPageRight);
        }
        if (mPageProvider.canUpdateLeft(indexLeft)) {
            // Add left page bitmap
            updatePage(mPageLeft.getTexturePage(), indexLeft);
            mPageLeft.setFlipTexture(true);
            mPageLeft.setRect(mRenderer.getPageRect(PAGE_LEFT));
            mPageLeft.reset();
            if (mRenderLeftPage) {
                mRenderer.addCurlMesh(mPageLeft);
            }
        }

    }

    public PageProvider getPageProvider() {
        return mPageProvider;
    }

    public CurlRenderer getmRenderer() {
        return mRenderer;
    }

    public int getViewMode() {
        return mViewMode;
    }

    /**
     * With the start time at 0, the next cureAnim frame finds the duration long passed and
     * completes the flip at once.
     */
    public void clearCurlAnimTime() {
        mCurlAnimationStartTime = 0;
    }

    public void autoScale(float scalesize, PointF center) {
    }
}

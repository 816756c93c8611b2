/*
 * Turns, shrinks and greys every unselected Gallery child at draw time, using three values the
 * setters store. For each child the Gallery asks getChildStaticTransformation for a matrix and
 * then draws it through drawChild. The turn is proportional to how far the child's centre lies
 * from the gallery's centre, and the scale is taken about the child's centre. One Camera and one
 * Paint serve all children: the camera is saved and restored around each use, and only
 * setUnselectedSaturation changes the paint's filter.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow on the platform's Gallery (which already gives the unselected alpha, spacing and
 * selection): items other than the selected one are drawn scaled, desaturated and turned by up to
 * the maximum rotation.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * The defaults (scale 1, saturation 1, rotation 0) leave unselected children unchanged.
     */
    private float unselectedScale = 1f;
    private float unselectedSaturation = 1f;
    private int maxRotation;
    /**
     * Shared by every child, so save and restore keep one child's rotation from carrying over to
     * the next.
     */
    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
        // Saturation 0 gives grey and 1 the original colours; a new filter is built on each call.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(unselectedSaturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        // The selected view keeps only what super set.
        if (child != getSelectedView()) {
            float cx = child.getWidth() / 2f, cy = child.getHeight() / 2f;
            Matrix m = t.getMatrix();
            // A width of 0 before layout would divide by zero below.
            if (maxRotation != 0 && child.getWidth() > 0) {
                // The centre offset in child widths, clamped to -1..1. With a 600 px gallery and a
                // 200 px child at left 400: (400 + 100 - 300) / 200 = 1, so the child turns by
                // -maxRotation.
                float offset = (child.getLeft() + cx - getWidth() / 2f) / child.getWidth();
                camera.save();
                camera.rotateY(-maxRotation * Math.max(-1f, Math.min(1f, offset)));
                camera.getMatrix(m);
                camera.restore();
                // The camera rotates about the origin, so shifting by the centre before and back
                // after makes the turn about the child's middle.
                m.preTranslate(-cx, -cy);
                m.postTranslate(cx, cy);
            }
            m.postScale(unselectedScale, unselectedScale, cx, cy);
            // Applies the matrix together with the alpha that super set.
            t.setTransformationType(Transformation.TYPE_BOTH);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (unselectedSaturation < 1f && child != getSelectedView()) {
            // The child is drawn into an offscreen layer that is composited through the saturation
            // filter when restoreToCount runs.
            int count = canvas.saveLayer(null, saturationPaint);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(count);
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}

/*
 * Draws a row of grey dots, one per ViewFlow child, centred across the view, with a white dot
 * drawn over them at position. position is a whole page index after onSwitched, or a fraction from
 * onScrolled while the flow scrolls, so the white dot slides between the grey ones.
 */
package com.evderen.library.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewFlow, the shown page's dot filled in white, the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow viewFlow;
    private float position;
    private final float radius;
    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp. Dot centres sit three radii apart, and that spacing also sets the
        // wanted height.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        active.setColor(Color.WHITE);
        inactive.setColor(0x88888888);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        int w = viewFlow == null || viewFlow.getChildCount() == 0 ? 0 : viewFlow.getChildAt(0).getWidth();
        if (w > 0) {
            // The scroll offset divided by the width of one page gives a fractional page: h = 540
            // with w = 360 gives 1.5.
            position = (float) h / w;
            invalidate();
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.getChildCount();
        float step = radius * 3;
        // Centres the row of count steps, with each dot in the middle of its step. For example,
        // radius 8, width 200 and 3 dots give step 24 and left = (200 - 72) / 2 + 12 = 76.
        float left = (getWidth() - step * count) / 2 + radius * 1.5f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, inactive);
        }
        if (count > 0) {
            canvas.drawCircle(left + position * step, cy, radius, active);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for three radii, limited by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }
}

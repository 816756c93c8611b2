/*
 * Holds the captcha digits given through setCheckNum and paints them on each draw. invaliChenkNum
 * only asks for a redraw, so callers set new digits first and then call it. The noise positions
 * come from the shared Random on every onDraw, so they change with each redraw while the digits
 * stay the same.
 */
package com.evderen.shucheng.checkcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws the captcha digits over random noise points and lines (counts from {@link ConmentConfig}).
 */
public class CheckView extends View implements CheckAction {

    private String[] checkNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public CheckView(Context context) {
        super(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCheckNum(String[] num) {
        checkNum = num;
    }

    @Override
    public String[] getCheckNum() {
        return checkNum;
    }

    @Override
    public void invaliChenkNum() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        // The w and h test keeps nextInt from receiving 0, which throws; that happens before
        // layout gives the view a size.
        for (int i = 0; i < ConmentConfig.POINT_NUM && w > 0 && h > 0; i++) {
            canvas.drawPoint(random.nextInt(w), random.nextInt(h), paint);
        }
        for (int i = 0; i < ConmentConfig.LINE_NUM && w > 0 && h > 0; i++) {
            canvas.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h), paint);
        }
        if (checkNum != null) {
            paint.setColor(Color.BLACK);
            // The text height is 60% of the view, with the baseline at 70% of the height.
            paint.setTextSize(h * 0.6f);
            for (int i = 0; i < checkNum.length; i++) {
                // Each digit starts 0.3 of a slot into its share of the width. Example: w 200 with
                // four digits draws them at x 15, 65, 115 and 165.
                canvas.drawText(checkNum[i], w * (i + 0.3f) / checkNum.length, h * 0.7f, paint);
            }
        }
    }
}

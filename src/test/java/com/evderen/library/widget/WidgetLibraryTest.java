/*
 * Robolectric tests with native graphics build each widget in a plain activity. They lay it out or
 * drive it with synthetic touches, then check saved pixels, shown text, a drawn sweep angle, pager
 * state or drawable selection.
 */
package com.evderen.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.library.widget.common.EvderenHelpView;
import com.evderen.library.widget.common.EvderenZoomImageView;
import com.evderen.library.widget.common.MaxByteLengthEditText;
import com.evderen.library.widget.common.PaletteView;
import com.evderen.library.widget.common.SelectorButton;
import com.evderen.library.widget.dialog.PieProgressBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetLibraryTest {

    /**
     * JUnit builds a new test instance, and with it a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * EXACTLY specs force a w × h size whatever the view asks for.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        // Down, a single move at the midpoint and up, at event times 0, 1 and 2 ms.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void paletteDrawsFilledShapesAndErasesThem() throws Exception {
        PaletteView palette = new PaletteView(activity);
        layout(palette, 100, 100);
        File out = new File(activity.getCacheDir(), "palette.png");
        palette.setBitmap(out.getPath(), 100, 100);
        palette.setPenColor(Color.RED);
        palette.setPenStyle(4); // filled rectangle
        stroke(palette, 10, 10, 60, 60);
        palette.save();
        Bitmap drawn = BitmapFactory.decodeFile(out.getPath());
        // OR-ing full alpha compares only RGB. (35, 35) lies inside the 10–60 rectangle; (80, 80)
        // lies outside it and stays transparent.
        assertEquals(Color.RED, drawn.getPixel(35, 35) | 0xFF000000);
        assertEquals(0, Color.alpha(drawn.getPixel(80, 80)));

        palette.setPenStyle(6); // eraser
        // A 30-wide eraser stroke along y = 35 from x 20 to 50 covers (35, 35), which must end
        // fully transparent.
        palette.setPenSize(30);
        stroke(palette, 20, 35, 50, 35);
        palette.save();
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(out.getPath()).getPixel(35, 35)));
    }

    @Test
    public void editTextKeepsToItsByteLimitAndCountsWhatIsLeft() {
        MaxByteLengthEditText edit = new MaxByteLengthEditText(activity);
        TextView left = new TextView(activity);
        edit.setMaxByteLength(8);
        edit.setEditText(left);
        // With an 8-byte limit and nothing typed, the count reads 4, two bytes to a Chinese
        // character; after the two characters of 829, it reads 2.
        assertEquals("剩余4字", left.getText().toString());
        edit.setText("书城");
        assertEquals("剩余2字", left.getText().toString());
        edit.append("阅读器");
        // Appending three more characters must be cut back to at most 8 GBK bytes.
        assertTrue(edit.getText().toString().getBytes(java.nio.charset.Charset.forName("GBK")).length <= 8);
        edit.setEncoding("no-such-charset"); // the input is kept as typed
        edit.setText("书");
        assertEquals("书", edit.getText().toString());
    }

    @Test
    public void pieProgressSweepsWithTheProgress() {
        PieProgressBarView pie = new PieProgressBarView(activity);
        layout(pie, 200, 200);
        pie.setMax(200);
        pie.setProgress(50);
        pie.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // 50 of a max of 200 is a quarter turn: 360 × 50 / 200 = 90 degrees.
        assertEquals(90f, pie.mSweep, 0.01f);
        pie.setProgress(500);
        pie.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // Progress past the max stops at a full 360 degrees.
        assertEquals(360f, pie.mSweep, 0.01f);
    }

    @Test
    public void helpPagesMarkTheCurrentPageAndReportTheEnd() {
        final boolean[] ended = {false};
        EvderenHelpView help = new EvderenHelpView(activity, 3, true) {
            @Override
            public View createSubView(int position) {
                return new View(activity);
            }
        };
        help.setDelegate(() -> ended[0] = true);
        activity.setContentView(help);
        ViewPager pager = help.findViewById(R.id.viewPager);
        ViewGroup dots = help.findViewById(R.id.viewGroup);
        // The adapter holds 4 pages for the 3 passed in; page 3 is the last, and reaching it calls
        // the delegate.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ImageView first = (ImageView) dots.getChildAt(0), second = (ImageView) dots.getChildAt(1);
        // The dot for the current page must differ in drawable from the other dots.
        assertNotEquals(first.getDrawable().getConstantState(), second.getDrawable().getConstantState());
        assertFalse(ended[0]);
        pager.setCurrentItem(3);
        assertTrue(ended[0]);
    }

    @Test
    public void zoomFitsTheImageToTheScreenAndZoomsToFullSize() {
        EvderenZoomImageView zoom = new EvderenZoomImageView(activity, 200, 200, false);
        zoom.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // A 400 × 200 bitmap in a 200 × 200 area fits at half size: 200 × 100.
        assertEquals(200, zoom.getLayoutWidth());
        assertEquals(100, zoom.getLayoutHeight());
        // Laid out vertically centred, from y 50 to 150.
        zoom.layout(0, 50, 200, 150);
        assertTrue(zoom.getImageState());
        zoom.ZoomToBiggest();
        // Full size is the bitmap's own 400-pixel width; the image state then turns false.
        assertEquals(400, zoom.getWidth());
        assertFalse(zoom.getImageState());
    }

    @Test
    public void selectorShowsThePressedDrawableOnlyWhenPressed() {
        SelectorButton button = new SelectorButton(activity);
        StateListDrawable bg = button.getSelector(R.drawable.ad_no_choice, R.drawable.ad_choice);
        int pressed = android.R.attr.state_pressed, enabled = android.R.attr.state_enabled;
        // Pressed and enabled selects the first state entry; enabled alone selects entry 2, not
        // the pressed one.
        assertEquals(0, bg.findStateDrawableIndex(new int[] {pressed, enabled}));
        assertEquals(2, bg.findStateDrawableIndex(new int[] {enabled}));
    }
}

package com.evderen.shucheng.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {com.evderen.shucheng.fragment.RealTabHost.class, com.evderen.shucheng.fragment.RealTabHost.RealTabSpec.class})
public class D2ShotScratchTest extends ReadActivityTest {
    public static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/d2shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        ReadActivity read = open();
        tap(read, 0.9f);
        read.findViewById(com.evderen.shucheng.R.id.pdf_title_bookmark_cb).performClick();
        shot(read, "reader");
        read.leftmenu(null);
        idle();
        shot(read, "left");
        read.comment(null);
        idle();
        shot(read, "right");
    }
}

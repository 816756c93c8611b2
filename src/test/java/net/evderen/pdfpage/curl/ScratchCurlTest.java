package net.evderen.pdfpage.curl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScratchCurlTest {
    @Test
    public void open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CurlActivity.class).putExtra("filename", "/tmp/sc1.pdf");
        ActivityController<CurlActivity> c = Robolectric.buildActivity(CurlActivity.class, i).setup();
        CurlActivity a = c.get();
        System.out.println("finishing " + a.isFinishing() + " group " + a.group);
        CurlView v = a.group.getmCurlView();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, args) -> null);
        v.getmRenderer().onSurfaceChanged(gl, 480, 800);
        CurlView.mAnimationDurationTime = 0;
        System.out.println("index " + v.getCurrentIndex());
        long t = android.os.SystemClock.uptimeMillis();
        a.group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        a.group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.onDrawFrame();
        v.onDrawFrame();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("index " + v.getCurrentIndex());
        c.pause().stop().destroy();
    }
}

package com.evderen.shucheng.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class B1ShotScratchTest {
    @Test
    public void shots() throws Exception {
        Store.deviceFromQualifiers();
        MainActivity main = Store.open(0);
        Wait.until(() -> false, 6);
        shot(main, "recommend");
        TabHost tabs = (TabHost) main.findViewById(R.id.home_fragment_tabhost);
        for (int i = 1; i < 6; i++) { tabs.setCurrentTab(i); Wait.until(() -> false, 5); shot(main, "tab" + i); }
        tabs.setCurrentTab(3); Wait.until(() -> false, 1);
        Store.deviceFromQualifiers();
    }
    static void shot(MainActivity main, String name) throws Exception {
        View v = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/b1/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

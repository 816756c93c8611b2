package com.evderen.shucheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evderen.shucheng.fragment.base.ActivityPop;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.MD5Helper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the comment and cart tests, which run against stubs/server
 * (bash stubs/server/run.sh): log in through the app's own login call, wait for the app's
 * background work, find views.
 */
public final class C2Support {

    private C2Support() {
    }

    /** A plain page host: one container, as the app's activities give their pages. */
    public static class Host extends FragmentActivity {
        public static final int CONTAINER = 0x7f7f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(CONTAINER);
            setContentView(root);
        }
    }

    /** Starts a host showing the page, placed as the app's activities place theirs. */
    public static Host host(BasePageFragment page) {
        Host host = Robolectric.setupActivity(Host.class);
        ActivityPop.addNewFragment(host.getSupportFragmentManager(), Host.CONTAINER, Host.CONTAINER, page);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Logs in as the app's login screen does: the account call, this device's binding, User.loginUser. */
    public static void login(String name) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        LoginAndRegisterHttp.LoginHttpResult r = LoginAndRegisterHttp.login(c, name, "123456",
                MD5Helper.GetMD5Code(name + "&123456&SIGNATURE_KEY_PLACEHOLDER"));
        assertEquals(200, r.code);
        LoginAndRegisterHttp.getBoundDevices(c, name);
        SCConfig.USER.loginUser(c, r, true);
    }

    /** Lets the main looper and the app's threads run until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper and the app's threads for a while, for things that must not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

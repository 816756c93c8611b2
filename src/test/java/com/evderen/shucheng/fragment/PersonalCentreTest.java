/*
 * Exercises the main screen's personal centre against a running test server. It covers the header
 * for a guest and for users, logging in from the header and out through the title bar's confirm
 * dialog, choosing an avatar, and the start-up check that logs out a device unbound elsewhere. The
 * helpers centre, page and shown find the activity, the visible fragment of a type and a view
 * inside any showing dialog; other tests reuse centre and page. A database reset runs before and
 * after each test so rows written by one test do not reach the next.
 */
package com.evderen.shucheng.fragment;

import static com.evderen.shucheng.C2Support.login;
import static com.evderen.shucheng.C2Support.waitFor;
import static com.evderen.shucheng.fragment.AccountTest.newUser;
import static com.evderen.shucheng.fragment.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.ChangeAvatarActivity;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.view.HeadPortraitView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * From the main screen's personal centre page, against stubs/server
 * (bash stubs/server/run.sh): the header for a guest and a user, log in from it, log out, the
 * avatar, and the start's device check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PersonalCentreTest {

    /**
     * Runs both before and after each test, so every test starts from a reset database and leaves
     * one behind for the next class.
     */
    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        UserDataCenterTest.resetDatabase();
    }

    /** The main screen turned to its personal centre page. */
    static MainActivity centre() {
        // setup() takes the activity through create, start and resume. Position 0 then selects the
        // personal centre, and idling the main looper runs the posted fragment work so its pages
        // exist when callers look for them.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.setCurrentPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The shown page of that type on the main screen. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // A fragment counts only if it is of the type and also visible, since the manager may also
        // hold added but hidden pages. The first match wins, and null means none is shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The view of that id in a dialog on screen (the boot notice may show over another). */
    static View shown(int id) {
        // More than one dialog can be showing, so each showing dialog is asked for the id and the
        // first that has it supplies the view. Null means no showing dialog has it.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void headerGuestLogInLogOut() throws Exception {
        String name = "vip"; // the data set's VIP reader, of 示例图书馆
        MainActivity a = centre();
        View head = page(a, HeadPortraitView.class);
        View home = page(a, MyHomePageMainFragment.class);
        // As a guest the header shows its login entry, and the title bar's middle button, which is
        // used to log out below, stays hidden.
        assertTrue(head.findViewById(R.id.head_portrait_login).isShown());
        assertFalse(home.findViewById(R.id.bar_title_mid_ibtn).isShown());

        head.findViewById(R.id.head_portrait).performClick();
        Intent avatar = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeAvatarActivity.class.getName(), avatar.getComponent().getClassName());
        // The avatar activity is built from the very intent the header started, so it receives the
        // same extras.
        FragmentActivity change = Robolectric.buildActivity(ChangeAvatarActivity.class, avatar).setup().recreate().get();
        assertEquals(1, change.getSupportFragmentManager().getFragments().size()); // made again, the page is not doubled
        change.findViewById(R.id.change_avatar_pick_photo).performClick();
        // Picking a photo hands off to a content picker through ACTION_GET_CONTENT, and cancel
        // finishes the activity.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(change).getNextStartedActivity().getAction());
        change.findViewById(R.id.change_avatar_cancle).performClick();
        assertTrue(change.isFinishing());

        login("reader"); // a user without VIP lines first, in the same run
        waitFor(() -> head.findViewById(R.id.head_portrait_username).isShown());
        // For this user the name shows but the organization line stays hidden. Logging out returns
        // to guest so the header's login entry can be used for the VIP login.
        assertFalse(head.findViewById(R.id.head_portrait_organization).isShown());
        SCConfig.USER.logout();
        // The login entry swaps in the LoginFragment, and idling runs that transaction so page()
        // can find it.
        head.findViewById(R.id.head_portrait_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View login = page(a, LoginFragment.class);
        ((EditText) login.findViewById(R.id.activity_login_account)).setText(name);
        ((EditText) login.findViewById(R.id.activity_login_pwd)).setText("123456");
        login.findViewById(R.id.activity_login_btn).performClick();
        toast("登录成功");
        waitFor(() -> head.findViewById(R.id.head_portrait_username).isShown());
        // The header shows the name lowercased, so the expected value goes through toLowerCase.
        assertEquals(name.toLowerCase(), ((TextView) head.findViewById(R.id.head_portrait_username)).getText().toString());
        assertEquals("示例图书馆", ((TextView) head.findViewById(R.id.head_portrait_organization)).getText().toString());
        // The expiry line is a fixed label followed by a four-digit year, month and day. Only the
        // format is checked, since the date itself comes from the server's data.
        assertTrue(((TextView) head.findViewById(R.id.head_portrait_username_effective_date)).getText().toString().matches("VIP账号有效期:\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(head.findViewById(R.id.head_portrait_organization).isShown());
        assertTrue(head.findViewById(R.id.head_portrait_username_effective_date).isShown());
        assertTrue(home.findViewById(R.id.bar_title_mid_ibtn).isShown());

        home.findViewById(R.id.bar_title_mid_ibtn).performClick();
        // The logout button opens a confirm dialog, and shown() finds its ensure button among the
        // showing dialogs.
        shown(R.id.exit_login_ensure).performClick();
        waitFor(() -> head.findViewById(R.id.head_portrait_login).isShown());
        assertFalse(SCConfig.USER.isRealUser);
        assertFalse(home.findViewById(R.id.bar_title_mid_ibtn).isShown());
        // After logout this device's binding to the account is cleared on the server, which is
        // only seen later. The binding query is polled until isbind reads 0, and any exception
        // counts as not yet.
        waitFor(() -> {
            try {
                return LoginAndRegisterHttp.getIsBindDevices(a, SCConfig.getDeviceCode(), name).isbind == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void chosenAvatarShowsInTheHeaderAndAfterARestart() throws Exception {
        // A fresh account has no avatar stored yet, so the header image starts empty.
        login(newUser("c1@example.com"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().setCurrentPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView portrait = page(main.get(), HeadPortraitView.class).findViewById(R.id.head_portrait);
        assertNull(portrait.getDrawable());
        portrait.performClick();
        Intent change = shadowOf(main.get()).getNextStartedActivity();
        File picked = new File(main.get().getCacheDir(), "picked.png"); // what the gallery hands back
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real PNG of 300 by 200 pixels is written so the app can open and decode the file
            // that the returned Uri points to.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered between pause and resume, as when a device returns from another
        // activity. The drawable is then checked on the same header view.
        main.pause();
        shadowOf(main.get()).receiveResult(change, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        main.resume();
        assertNotNull(portrait.getDrawable());

        // A second main screen built from scratch must also show the image, so the chosen avatar
        // outlives the view it was first set on.
        ImageView again = page(centre(), HeadPortraitView.class).findViewById(R.id.head_portrait);
        assertNotNull(again.getDrawable());
        SCConfig.USER.logout(); // a guest has none
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getDrawable());
    }

    @Test
    public void startLogsOutADeviceNoLongerBound() throws Exception {
        String name = newUser("c1@example.com");
        login(name);
        LoginAndRegisterHttp.getBoundDevices(RuntimeEnvironment.getApplication(), name); // bound, then unbound elsewhere
        LoginAndRegisterHttp.getUnbindDevices(RuntimeEnvironment.getApplication(), SCConfig.getDeviceCode(), name);
        // Building the main screen runs its start-up device check. The server now reports this
        // device as unbound, so the app must log the user out and show a relogin dialog.
        MainActivity a = centre();
        // The check answers asynchronously, so the logout and the dialog are polled together.
        waitFor(() -> !SCConfig.USER.isRealUser && shown(R.id.relogin_ensure) != null);
        // Confirming the relogin dialog opens the login page, which is found after idling the
        // looper.
        shown(R.id.relogin_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page(a, LoginFragment.class));
    }
}

/*
 * Runs the account screens against a running stub server, driving Robolectric-built activities and
 * checking the server side through the app's own HTTP helpers. Each test makes a fresh user
 * through the app's register request, with a time-based name so that runs don't collide with
 * accounts left on the server. It then types into fields, clicks buttons, and polls until the
 * expected toast text appears. Results are confirmed with direct server calls, such as
 * device-binding lookups or a fresh login. The local user database is reset around every test, so
 * logged-in state and collections don't leak from one test to the next.
 */
package com.evderen.shucheng.fragment;

import static com.evderen.shucheng.C2Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evderen.shucheng.C2Support;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.LoginActivity;
import com.evderen.shucheng.activity.RegisterActivity;
import com.evderen.shucheng.activity.SettingsActivity;
import com.evderen.shucheng.checkcode.CheckView;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.ActivityPop;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.MD5Helper;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Against stubs/server (bash stubs/server/run.sh): log in with device binding, the
 * device limit, register, forgotten password, complete profile; change password and
 * username from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

    /**
     * Application context used for the direct HTTP checks that bypass the UI.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        // Runs both before and after each test, so no test starts with, or leaves behind, a
        // logged-in user or stored collections.
        UserDataCenterTest.resetDatabase();
    }

    /** A new account made through the app's own register call; returns its name. */
    static String newUser(String email) throws Exception {
        // The base-36 nanoTime suffix makes each name unique per call. The upper-case prefix is
        // what lets the first test log in with a different case and expect a lower-case stored
        // name.
        String name = "C1u" + Long.toString(System.nanoTime(), 36);
        // The last argument is an MD5 of name, password and a key joined by '&'. The phone number
        // is fixed, which is how the forgotten-password test finds an account by that number.
        LoginAndRegisterHttp.register(RuntimeEnvironment.getApplication(), name, "123456", email, "13912345678",
                MD5Helper.GetMD5Code(name + "&123456&YOUR_REGISTER_SECRET"));
        return name;
    }

    static Activity open(Class<? extends Activity> type) {
        // An explicit intent naming the class, taken through create, start and resume by setup.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(String text) throws InterruptedException {
        // Polls the latest toast only. A previous toast with the same text already satisfies it,
        // which is why callers reset toasts before repeating an expected message.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int isBound(String device, String user) throws Exception {
        // As these tests read it, 1 means the device is bound to the user and 0 means it is not.
        return LoginAndRegisterHttp.getIsBindDevices(c, device, user).isbind;
    }

    private Activity login(String user, String pwd) {
        // A new login screen per call; callers check the returned instance, for example that it is
        // finishing.
        Activity a = open(LoginActivity.class);
        type(a, R.id.activity_login_account, user);
        type(a, R.id.activity_login_pwd, pwd);
        a.findViewById(R.id.activity_login_btn).performClick();
        return a;
    }

    @Test
    public void logInIsRefusedThenAcceptedAndBindsTheDevice() throws Exception {
        // the login screen is made again after a configuration change
        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().recreate().get().findViewById(R.id.activity_login_btn));
        String name = newUser("c1@example.com");
        Json_SimpleBook b = new Json_SimpleBook();
        b.id = "7";
        // Book 7 is stored while no one is logged in. The count of 1 at the end shows the
        // collection moved to the user who logged in.
        UserDataCenter.setCollection(true, b); // the guest's; the first user to log in takes it over
        // Empty fields are refused before any request, with the prompt to fill in the user name.
        Activity a = login("", "");
        toast("请填写您注册的用户名");
        login(name, "wrong");
        toast("用户名或密码错误");
        a = login(name.toUpperCase(), "123456"); // the name typed in another case still logs in
        toast("登录成功");
        assertTrue(a.isFinishing());
        assertTrue(SCConfig.USER.isRealUser);
        // The name was typed in upper case, yet the stored name is the lower-case form.
        assertEquals(name.toLowerCase(), SCConfig.USER.username);
        // A successful login binds this device's code to the user.
        assertEquals(1, isBound(SCConfig.getDeviceCode(), name));
        assertEquals(1, UserDataCenter.getCollectionBooksCount());
    }

    @Test
    public void sixthDeviceIsSentToTheUnbindList() throws Exception {
        String name = newUser("c1@example.com");
        // As the test uses it, each call with a new device code binds that code. Five such devices
        // fill the limit, so this device is the sixth.
        for (int i = 0; i < 5; i++) {
            LoginAndRegisterHttp.getBoundDevices(c, "other" + i, name);
        }
        Activity a = login(name, "123456");
        toast("该用户已绑定了五台设备，请先解绑至少一台设备，才可在本机上登录！");
        ListView list = a.findViewById(R.id.unbind_device_list);
        // The unbind list is filled asynchronously, after the device-limit refusal.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // The row views are made from the adapter, not read from the screen, so each click goes
        // through that row's own button listener.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.unbindBtn).performClick();
        second.findViewById(R.id.unbindBtn).performClick(); // each row unbinds its own device
        waitFor(() -> {
            try {
                return isBound("other0", name) == 0 && isBound("other1", name) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // After two unbinds the list reloads to the three devices still bound, and other2 stays
        // bound.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, isBound("other2", name));
        // Back returns to the login form. Retrying now succeeds because two slots are free.
        a.findViewById(R.id.btn_back).performClick();
        a.findViewById(R.id.activity_login_btn).performClick();
        toast("登录成功");
        assertEquals(1, isBound(SCConfig.getDeviceCode(), name));
    }

    @Test
    public void registerChecksTheFormAndRefusesATakenName() throws Exception {
        Activity a = open(RegisterActivity.class);
        // A different prefix from newUser; this account is made through the screen, not the
        // request helper.
        String name = "C1r" + Long.toString(System.nanoTime(), 36);
        type(a, R.id.activity_register_username, name);
        type(a, R.id.activity_register_pwd, "abc123");
        // The confirmation deliberately differs by one character, to hit the mismatch check first.
        type(a, R.id.activity_register_again_pwd, "abc124");
        type(a, R.id.activity_register_email, "r@example.com");
        type(a, R.id.activity_register_phone, "13912345678");
        View register = a.findViewById(R.id.activity_register_btn_register);
        register.performClick();
        toast("您输入的两次密码不一致");
        type(a, R.id.activity_register_again_pwd, "abc123");
        // A wrong verification code is refused next, once the passwords match.
        type(a, R.id.verification_code_register_activity, "x");
        register.performClick();
        toast("验证码输入有误");
        // CheckView exposes the characters it generated, so joining them types the correct code.
        type(a, R.id.verification_code_register_activity, String.join("", ((CheckView) a.findViewById(R.id.checkView)).getCheckNum()));
        register.performClick();
        toast("注册成功");
        assertTrue(a.isFinishing());
        // A direct login under the lower-case name returning code 200 shows the account exists on
        // the server.
        assertEquals(200, LoginAndRegisterHttp.login(c, name.toLowerCase(), "abc123",
                MD5Helper.GetMD5Code(name.toLowerCase() + "&abc123&SIGNATURE_KEY_PLACEHOLDER")).code);
        // The form still holds the same name, so a second submit reaches the server's
        // duplicate-name check.
        register.performClick();
        toast("用户名已存在");
    }

    @Test
    public void forgottenPasswordAndCompleteProfile() throws Exception {
        // A bare host activity holds the password-retrieve fragment, given red as its title
        // colour.
        ActivityController<C2Support.Host> host = Robolectric.buildActivity(C2Support.Host.class).setup();
        ActivityPop.addNewFragment(host.get().getSupportFragmentManager(), C2Support.Host.CONTAINER, C2Support.Host.CONTAINER,
                PasswordRetrieveFragment.newInstance(Color.RED));
        // Idling commits the fragment transaction before the host is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate(); // the page made again keeps its colour
        assertEquals(Color.RED, ((ColorDrawable) host.get().findViewById(R.id.title_row).getBackground()).getColor());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity a = login.get();
        a.findViewById(R.id.activity_login_btn_forget_pwd).performClick();
        // The retrieve screen is reached asynchronously from the login screen's link.
        waitFor(() -> a.findViewById(R.id.inputET) != null);
        type(a, R.id.inputET, "nobody@example.com");
        a.findViewById(R.id.btn_confirm).performClick();
        // No account has this address, so the server refuses it.
        toast("该邮箱或手机号未注册");
        // newUser always registers phone 13912345678, so the phone lookup that follows now
        // matches.
        newUser("c1@example.com");
        type(a, R.id.inputET, "13912345678");
        a.findViewById(R.id.btn_confirm).performClick();
        toast(c.getString(R.string.forget_pwd_msg2));
        newUser("c1+shop@example.com");
        type(a, R.id.inputET, "c1+shop@example.com"); // the plus sign reaches the server
        // The previous toast had this same text, so without a reset the wait below would pass at
        // once.
        ShadowToast.reset();
        a.findViewById(R.id.btn_confirm).performClick();
        toast(c.getString(R.string.forget_pwd_msg2));
        // A second request is sent and the activity is torn down before its reply arrives. No
        // assertion follows, so this step only checks that nothing fails while the late reply is
        // settled.
        a.findViewById(R.id.btn_confirm).performClick();
        login.pause().stop().destroy(); // left before the reply
        C2Support.settle();

        String name = newUser(""); // no email yet: the server asks for the details after login
        Activity b = login(name, "123456");
        // The profile screen appears after login because this account has no email.
        waitFor(() -> b.findViewById(R.id.et_email) != null);
        type(b, R.id.et_email, "done@example.com");
        b.findViewById(R.id.bt_confirm).performClick();
        toast("您已成功完善个人信息！");
        // A fresh login no longer flags missing details, so the email reached the server.
        assertEquals(false, LoginAndRegisterHttp.login(c, name.toLowerCase(), "123456",
                MD5Helper.GetMD5Code(name.toLowerCase() + "&123456&SIGNATURE_KEY_PLACEHOLDER")).isNeedDetailInfo);
    }

    private static void confirm() {
        // Both the password and the username change confirm through a dialog with this button id.
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_username_ensure).performClick();
    }

    @Test
    public void changePasswordThenUsernameFromTheSettings() throws Exception {
        String name = newUser("c1@example.com");
        assertFalse(SettingsTest.openSettings().findViewById(R.id.setting_xgmm_btn).isShown()); // a guest has no account rows
        // Logs the new user in without going through the login screen.
        C2Support.login(name);
        Activity a = SettingsTest.openSettings();
        a.findViewById(R.id.setting_xgmm_btn).performClick();
        waitFor(() -> a.findViewById(R.id.edit_text04) != null);
        // Fields 01 to 04 take the name, the old password, the new password and its repeat.
        type(a, R.id.edit_text01, name);
        type(a, R.id.edit_text02, "123456");
        type(a, R.id.edit_text03, "654321");
        // The repeat differs, to hit the mismatch check before any request.
        type(a, R.id.edit_text04, "654320");
        a.findViewById(R.id.activity_alter_password_ensure).performClick();
        toast("两次输入的密码不一样，请正确填写");
        type(a, R.id.edit_text04, "654321");
        a.findViewById(R.id.activity_alter_password_ensure).performClick();
        confirm();
        toast("密码修改成功");

        Activity b = SettingsTest.openSettings();
        b.findViewById(R.id.setting_xgyhm_btn).performClick();
        waitFor(() -> b.findViewById(R.id.activity_alter_username_ensure) != null);
        type(b, R.id.edit_text01, name);
        type(b, R.id.edit_text02, "654321");
        // The space is not a letter, digit or underscore, so the name is refused.
        type(b, R.id.edit_text03, "new name");
        b.findViewById(R.id.activity_alter_username_ensure).performClick();
        toast("用户名不能输入字母、数字、下划线以外的字符");
        type(b, R.id.edit_text03, name + "_2");
        b.findViewById(R.id.activity_alter_username_ensure).performClick();
        confirm();
        toast("账号修改成功");
        // Logging out and then in with the new name and password shows both changes reached the
        // server.
        SCConfig.USER.logout();
        login(name + "_2", "654321");
        toast("登录成功");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSettingsOpenChangePasswordAndUsernameForAUser() throws Exception {
        // Run on entry under the xlarge-land qualifiers, and again in finally so it also runs when
        // an assertion fails.
        Store.deviceFromQualifiers();
        try {
            C2Support.login(newUser("c1@example.com"));
            Activity a = open(SettingsActivity.class);
            // The tablet settings screen uses its own button ids (settings_ rather than setting_)
            // for the same two actions.
            a.findViewById(R.id.settings_xgmm_btn).performClick();
            waitFor(() -> a.findViewById(R.id.activity_alter_password_ensure) != null);
            a.findViewById(R.id.settings_xgyhm_btn).performClick();
            waitFor(() -> a.findViewById(R.id.activity_alter_username_ensure) != null);
        } finally {
            Store.deviceFromQualifiers();
        }
    }
}

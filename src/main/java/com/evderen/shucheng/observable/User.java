/*
 * Holds the current account and broadcasts itself to observers whenever it changes. loginUser
 * stores the server's login result in the shucheng shared preferences, and logout removes those
 * keys and falls back to the device code as the name. changeUser, loginUser and logout each end
 * with notifyChange, which passes this User, so DataUpdateChanger can tell it apart from other
 * updates.
 */
package com.evderen.shucheng.observable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.http.LoginAndRegisterHttp;

import java.util.Locale;
import java.util.Observable;

public class User extends Observable {

    private static final String TAG = "User";
    public String username;
    public boolean isRealUser;
    public boolean isVIP = false;
    private boolean isSupperUser = false;
    private boolean isFirstUser = false;

    public void setSupperUser(boolean isSupperUser) {
        this.isSupperUser = isSupperUser;
    }

    /**
     * Returns the flag as "1" or "0" text rather than as a boolean.
     */
    public String isSupperUser() {
        return isSupperUser ? "1" : "0";
    }

    public boolean isEnable() {
        return isRealUser && !TextUtils.isEmpty(username);
    }

    public void changeUser(String username, boolean isRealUser) {
        this.username = username;
        this.isRealUser = isRealUser;

        notifyChange();
    }


    public void loginUser(Context mContext, LoginAndRegisterHttp.LoginHttpResult result, boolean isRealUser) {
        // Lowercasing with a fixed locale keeps the stored name independent of the device
        // language.
        this.username = result.username.toLowerCase(Locale.CHINA);
        this.isRealUser = isRealUser;

        // isRealUser ends up true whatever the argument was.
        this.isRealUser = true;
        this.isSupperUser = result.isSuper;
        this.isVIP = result.isVip;
        SharedPreferences sp = mContext.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("username", this.username);
        ed.putString("USER_ID", result.userid);
        ed.putString("USER_TYPE", result.usertype);

        // Flags are only written when true; a false result leaves any earlier stored value, which
        // only logout clears.
        if (result.isSuper) {
            ed.putBoolean("is_superman", true);
        }
        if (result.isVip) {
            ed.putBoolean("IS_VIP", true);
        }
        // commit writes synchronously, so the values are saved before observers are notified.
        ed.commit();

        // Only on the first login is transBook2User called with the lowercased name and
        // isFirstUser set.
        if (UserDataCenter.isFirstUserLogin()) {
            isFirstUser = true;
            UserDataCenter.transBook2User(this.username);
        } else {
            isFirstUser = false;
        }

        notifyChange();
    }

    public void logout() {
        username = SCConfig.getDeviceCode();
        this.isRealUser = false;

        SharedPreferences sp = SCConfig.getRobber().getContext().getSharedPreferences("shucheng", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("username");
        ed.remove("is_superman");
        ed.remove("IS_VIP");
        ed.remove("USER_ID");
        ed.remove("VIP_ALL_BOOK_ID");
        ed.remove("ORGANIZATION_NAME");
        ed.remove("VIP_END_TIME");
        ed.remove("USER_TYPE");
        ed.commit();

        notifyChange();
    }

    /**
     * setChanged is required, or Observable drops the notification.
     */
    private void notifyChange() {
        setChanged();

        notifyObservers(this);
    }
}

/*
 * Reports device traits (tablet or phone, model, SDK level, screen density) and builds a
 * per-install device code. The code is a UUID built from telephony identifiers and the Android id,
 * stored under "devicescode" in the "shucheng" preferences on first use and returned unchanged
 * afterwards. It also asks the launcher for a home-screen shortcut and records that request in a
 * separate "evderen" preferences file.
 */
package com.evderen.shucheng.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.UUID;

public class DevicesUtil {
    /**
     * -1 means not yet measured; once isTablet runs, the answer is cached for the life of the
     * process.
     */
    private static int flag = -1;
    private static boolean isTablet;

    public static boolean isTablet(Context context) {

        // Only the first call reads the configuration: SCREENLAYOUT_SIZE_LARGE and XLARGE count as
        // tablet, NORMAL and SMALL do not.
        if (flag == -1) {
            isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            flag = isTablet ? 1 : 0;
        }

        return isTablet;
    }

    /**
     * 得到设备的ID
     *
     * @return
     */
    public static String getDeviceCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
        String devicesCode = sp.getString("devicescode", "none");
        // "none" marks a code that was never generated; the first call builds it and commits it,
        // so later calls return the same string.
        if (devicesCode.equals("none")) {
            devicesCode = getUUIDSimple(context);
            sp.edit().putString("devicescode", devicesCode).commit();
        }
        return devicesCode;
    }

    /**
     * 使用IMEI号、SIM卡序列号和Android id来标志一台设备，需要READ_PHONE_STATE权限
     *
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial;
        try {
            // Prefixing "" turns a null identifier into the text "null" rather than failing, so
            // hashCode below always has a string to work on.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) { // API 29+ gives neither to an ordinary app: the Android id is left
            tmDevice = tmSerial = "null";
        }
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The Android id's hash fills the high 64 bits; the device id hash shifted left 32 bits,
        // OR'd with the SIM serial hash, fills the low 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        return uniqueId;
    }

    /**
     * 得到UUID的时候，将分隔符去掉
     *
     * @param context
     * @return
     */
    public static String getUUIDSimple(Context context) {
        String uuid = getUUID(context);
        if (uuid != null)
            uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    public static String getDeviceType(Context context) {
        // 2 为移动设备 1为平板，2为手机
        String type = null;
        if (isTablet(context)) {
            type = "2-1";
        } else {
            type = "2-2";
        }
        return type;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        String result = "";
        Class<Build> c = Build.class;
        Field field2 = null;
        try {
            field2 = c.getField("MODEL");
            // MODEL is a static field, so the Build instance passed here is ignored; any
            // reflection failure leaves the empty string.
            result = (String) field2.get(new Build());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到设备的SDK值
     *
     * @return
     */
    public static String getSystemVersion() {
        // API level as decimal text, e.g. "28".
        return new StringBuilder(String.valueOf(android.os.Build.VERSION.SDK_INT)).toString();
    }

    /**
     * 在桌面添加快捷方式
     *
     * @param context
     * @param appName     快捷方式标签
     * @param activityName 对应快捷方的Activity的名字
     */
    public static void createShorcut(Context context, String appName,
                                     int appLogoId, String activityName) {
        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        intent.putExtra("duplicate", false); // 不允许重复创建
        // The inner intent is what the shortcut launches: the main entry of activityName in this
        // app's package.
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.setAction(Intent.ACTION_MAIN);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.setComponent(new ComponentName(context.getPackageName(),
                activityName));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        appLogoId));
        context.sendBroadcast(intent);

        // The shortcut flag goes to the separate "evderen" preferences file. It is set once the
        // broadcast is sent, whether or not the launcher acted on it.
        SharedPreferences sp = context.getSharedPreferences("evderen",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("HAS_SHORCUT", true);
        editor.commit();

    }


    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getScreenDensity(Context context) {
        // Scale from dp to pixels: 1.0 at 160 dpi, 2.0 at 320 dpi.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.density;
    }

}

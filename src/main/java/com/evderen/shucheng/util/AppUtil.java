/*
 * Keeps the signed-in user's account and VIP state in the "shucheng" SharedPreferences file, reads
 * the app's version from PackageManager, and installs an APK bundled in assets. saveVip writes the
 * VIP keys that isVIP and the other getters read back. exitLogin copies the current username into
 * previous_username and then removes every account and VIP key, so those getters return their
 * defaults until new values are saved. Writes use commit(), so each value is on disk before the
 * setter returns. installAPKFromAsset must copy the file with copyApkFromAssets before it can hand
 * the path to the system installer.
 */
package com.evderen.shucheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppUtil {

    /**
     * Returns null when the package lookup fails; getAppVistion does the same lookup but returns
     * an empty string instead.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getUsername(Context context) {
        // Returns null both when no user has been saved and when reading the preferences throws.
        String username = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            username = sp.getString("username", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * 得到ID
     *
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        String id = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            id = sp.getString("USER_ID", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取上次用户名
     *
     * @param context
     * @return
     */
    public static String getPreviousUsername(Context context) {
        // Read on its own, with no try block; exitLogin is what fills this key.
        SharedPreferences sp = context.getSharedPreferences("shucheng",
                Context.MODE_PRIVATE);
        String username = sp.getString("previous_username", null);
        return username;
    }

    /**
     * @param context
     * @param preusername void
     * @Desc 设置上次登录用户名称
     */
    public static void setPreviousUsername(Context context, String preusername) {
        SharedPreferences sp = context.getSharedPreferences("shucheng",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("previous_username", preusername);
        // commit() writes synchronously, so a getPreviousUsername call right after this sees the
        // new value.
        edit.commit();
    }

    public static boolean isSuperMan(Context context) {
        boolean result = false;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
            result = sp.getBoolean("is_superman", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否是超级用户，是返回1，否则返回0
     *
     * @param context
     * @return
     */
    public static int getIsSuperMan(Context context) {
        // Returns the same flag as isSuperMan in numeric form: 1 for true and 0 for false,
        // including after an exception.
        int result = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            boolean isSuperMan = sp.getBoolean("is_superman", false);
            result = isSuperMan ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存VIP的书籍的一些信息
     *
     * @param context
     * @param ids        VIP书籍在线ID
     * @param pname      VIP书籍机构名称
     * @param vipEndTime VIP书籍的结束时间
     */
    public static void saveVip(Context context, String ids,
                               String pname, String vipEndTime) {
        // The three strings written here are read back by getVIPIds, getVIPCountParentName and
        // getVIPEndTime, and isVIP parses the end time as "yyyy-MM-dd ..." text.
        SharedPreferences sp = context.getSharedPreferences("shucheng",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("IS_VIP", true);
        ed.putString("VIP_ALL_BOOK_ID", ids);
        ed.putString("ORGANIZATION_NAME", pname);
        ed.putString("VIP_END_TIME", vipEndTime);
        ed.commit();
    }

    /**
     * 判断VIP是否有效：已标记为VIP且未超过结束日期
     *
     * @param context
     * @return boolean
     */
    public static boolean isVIP(Context context) {
        // The result starts false, so every path that is not set explicitly, and every exception,
        // ends as "not VIP".
        boolean result = false;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
            // A missing or false IS_VIP flag returns false at once, without looking at the end
            // time.
            if (sp.getBoolean("IS_VIP", false) == false) {
                return sp.getBoolean("IS_VIP", false);
            } else {
                // The end time is expected as "yyyy-MM-dd" followed by a space: chars 0–3 hold the
                // year, 5–6 the month, and 8 up to the first space the day.
                String endTime = getVIPEndTime(context);
                Calendar c = Calendar.getInstance();
                int currentYear = c.get(Calendar.YEAR);
                int currentMonth = c.get(Calendar.MONTH);
                int currentDay = c.get(Calendar.DAY_OF_MONTH);
                if (endTime != null) {
                    if (Integer.parseInt(endTime.substring(0, 4)) == currentYear) {
                        // Calendar.MONTH counts from 0, so it is raised by 1 before comparing with
                        // the stored month; an end month of 07 against Calendar.MONTH 5, compared
                        // as 6, takes the "greater" branch and gives true.
                        if (Integer.parseInt(endTime.substring(5, 7)) == (currentMonth + 1)) {
                            // Same year and month: VIP holds through the end day itself. With no
                            // space in the string, indexOf gives -1, substring throws, and the
                            // catch leaves the result false.
                            if (Integer.parseInt(endTime.substring(8, endTime.indexOf(" "))) >= currentDay)
                                result = true;
                        } else if (Integer.parseInt(endTime.substring(5, 7)) > (currentMonth + 1)) {
                            result = true;
                        } else if (Integer.parseInt(endTime.substring(5, 7)) < (currentMonth + 1)) {
                            result = false;
                        }
                    } else {
                        // Different year: only a later end year gives true, whatever the month and
                        // day.
                        result = currentYear > Integer.parseInt(endTime.substring(0, 4)) ? false : true;
                    }
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否是VIP账户
     *
     * @param context
     * @return
     */
    public static int getIsVIP(Context context) {
        int result = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            // Reads only the IS_VIP flag and ignores the end time that isVIP checks.
            boolean isVIP = sp.getBoolean("IS_VIP", false);
            result = isVIP ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到VIP的书ID
     *
     * @param context
     * @return
     */
    public static String getVIPIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences("shucheng",
                Context.MODE_PRIVATE);
        String ids = sp.getString("VIP_ALL_BOOK_ID", null);
        return ids;
    }

    /**
     * 得到VIP提供者的名字
     *
     * @param context
     * @return
     */
    public static String getVIPCountParentName(Context context) {
        String name = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            name = sp.getString("ORGANIZATION_NAME", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;

    }

    /**
     * 得到VIP的过期时间
     *
     * @param context
     * @return
     */
    public static String getVIPEndTime(Context context) {
        String time = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            time = sp.getString("VIP_END_TIME", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 得到用户类型
     *
     * @param context
     * @return
     */
    public static String getUserType(Context context) {
        String type = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("shucheng",
                    Context.MODE_PRIVATE);
            type = sp.getString("USER_TYPE", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static String getAppVistion(Context context) {
        String curVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            curVersion = pi.versionName;
            // A missing or empty versionName is reported as "".
            if (curVersion == null || curVersion.length() <= 0) {
                curVersion = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curVersion;
    }

    public static boolean hasPromptMoblieNetWorks(Context context) {
        SharedPreferences settings = context.getSharedPreferences("switchInfo", Context.MODE_PRIVATE);
        // Reads a separate "switchInfo" preferences file; the key is the text of the
        // R.string.net_prompt resource, not a fixed string.
        return settings.getBoolean(context.getResources().getString(R.string.net_prompt), false);
    }

    /**
     * 当用户点击注销后的操作
     *
     * @param context
     */
    public static void exitLogin(Context context) {
        String username = getUsername(context);
        // The username is saved as previous_username before the removal below, so the last login
        // name outlives logout.
        setPreviousUsername(context, username);
        SharedPreferences sp = context.getSharedPreferences("shucheng",
                Context.MODE_PRIVATE);
        // The removals cover every key that saveVip and login write, so isVIP, isSuperMan and the
        // getters all fall back to their defaults.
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
    }

    /**
     * 判断对应的App是否已经被安装
     *
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Collects every installed package name and checks for an exact, case-sensitive match; a
        // null package list counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 安装对应的APK
     *
     * @param apkName :安装包在assets目录下的名称
     * @return
     */
    public static boolean installAPKFromAsset(Activity activity, String apkName) {
        // The APK is copied into the app's base storage directory under its asset name, and the
        // installer is given that same path.
        String apkPath = SCConfig.getBaseStorage().getAbsolutePath();
        boolean flag = copyApkFromAssets(activity, apkName, apkPath);
        if (flag) {
            AppUtil.installAPK(activity, apkPath + "/" + apkName);
        }
        // True means the copy finished; it says nothing about whether the user completed the
        // install.
        return flag;
    }

    protected static void installAPK(Activity activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // Started with request code 1, so the calling activity's onActivityResult receives the
        // installer's result under that code.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 将assets目录下的文件复制到指定目录
     */
    public static boolean copyApkFromAssets(Context context, String fileName,
                                            String path) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path + "/" + fileName);
            // createNewFile returns false for an existing file, and FileOutputStream then
            // truncates it, so an earlier copy is overwritten.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.flush();
            fos.close();
            is.close();
            // Set only after every byte has been written and both streams are closed; any
            // IOException leaves it false.
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream was opened even when the copy failed partway through.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copyIsFinish;
    }

}

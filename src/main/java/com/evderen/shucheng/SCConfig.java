/*
 * Holds process-wide state as static members: a context provider, the current user, observers,
 * settings and cached network flags. setRobber must be called before any method that needs a
 * context, because those methods dereference the provider. It then fills the tablet flag,
 * connectivity, user and settings, in that order. As a broadcast receiver, each received intent
 * re-reads the network flags; otherwise they keep the values read when setRobber last ran.
 */
package com.evderen.shucheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evderen.shucheng.datacenter.KVSaver;
import com.evderen.shucheng.entity.CommentObsever;
import com.evderen.shucheng.entity.ShoppingObsever;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.table.kv_store;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DensityUtil;
import com.evderen.shucheng.util.DevicesUtil;

import java.io.File;

public class SCConfig extends BroadcastReceiver {

    private static Robber robber;

    public static Object tran;

    /**
     * Creates the base folder on external storage if it is missing and returns a File inside it;
     * the file itself is not created.
     */
    public static File getCacheFile(String filename){
        File file = getBaseStorage();

        if(false == file.exists()){
            file.mkdirs();
        }

        File finalFile = new File(file, filename);

        return finalFile;
    }

    public static String getAppName(){
        return AppConstant.APPCODE;
    }

    public static String getAppVersion() {
        return AppUtil.getAppVistion(robber.getContext());
    }

    public static int dip2px(float dpValue) {
        return DensityUtil.dip2px(robber.getContext(), dpValue);
    }

    public static String getPT(){
        return DevicesUtil.getDeviceType(robber.getContext());
    }

    public static File getBaseStorage(){
        // The path is the external storage root, then ".Evderen", then the app code.
        return new File(Environment.getExternalStorageDirectory(), ".Evderen" + File.separator + getAppName());
    }

    public static Robber getRobber(){
        return robber;
    }

    public static int getScreenWidth(){
        DisplayMetrics metric = robber.getContext().getResources().getDisplayMetrics();
        return metric.widthPixels;
    }

    public interface Robber{
        Context getContext();
    }

    public static void setRobber(Robber robber){
        SCConfig.robber = robber;

        // Initialization runs on every call, so a second setRobber rereads all startup state with
        // the new context.
        initStatic(robber.getContext());
    }

    //初始化与时间无关的静态数据
    private static void initStatic(Context context){
        //初始化是否是平板
        setTablet(DevicesUtil.isTablet(context));
        //初始化链接
        initConnection(context);
        //用户初始化
        initUser(context);
        //初始化设置项
        initSettings(context);
    }

    private static void initSettings(Context context){

        // Each switch reads as true when nothing has been stored for it.
        boolean syncFurthestPageRead = KVSaver.getOneForBoolean("SyncFurthestPageRead", true);
        boolean continueReading = KVSaver.getOneForBoolean("ContinueReading", true);
        boolean limitMobileNetwork = KVSaver.getOneForBoolean("LimitMobileNetwork", true);
        boolean pagingBothSide = KVSaver.getOneForBoolean("PagingBothSide", true);
        boolean enableNotification = KVSaver.getOneForBoolean("EnableNotification", true);

        kv_store stor = KVSaver.getOne("bootPage");
        Settings.BootPage bootPage_;
        if(stor != null){
            // The stored text must match a BootPage constant name exactly, or valueOf throws; with
            // no stored row the boot page is bookstore.
            bootPage_ = Settings.BootPage.valueOf(stor.value);
        }else{
            bootPage_ = Settings.BootPage.bookstore;
        }

        SETTINGS.set(syncFurthestPageRead, pagingBothSide, continueReading, limitMobileNetwork, enableNotification, bootPage_);
    }

    private static void initUser(Context context){
        {
            //登入初始化
            String username = AppUtil.getUsername(robber.getContext());
            // With no saved username, the device code becomes the username and the user is a
            // non-real, non-VIP guest. The superuser flag ends up as the stored value, because the
            // second call overrides the false.
            if(TextUtils.isEmpty(username)){
                USER.username = getDeviceCode();
                USER.isRealUser = false;
                USER.isVIP = false;

                USER.setSupperUser(false);
                USER.setSupperUser(AppUtil.isSuperMan(robber.getContext()));

            }else{
                // A signed-in user keeps whatever isVIP and superuser values USER already holds.
                USER.username = username;
                USER.isRealUser = true;
            }
            // The update changer observes USER from here on, for guests and signed-in users alike.
            USER.addObserver(updateChanger);
        }
    }

    public static boolean isSuperMan(){
        return AppUtil.isSuperMan(robber.getContext());
    }

    public static int isSuperManInt(){
        // Gives 1 for a superuser and 0 otherwise, read fresh on each call.
        return AppUtil.isSuperMan(robber.getContext()) ? 1 : 0;
    }

    public static String getDeviceCode(){
        return DevicesUtil.getDeviceCode(robber.getContext());
    }

    /**
     * These finals are created when the class loads, before setRobber can run, so initUser always
     * has a USER to fill.
     */
    @NonNull
    public static final User USER = new User();
    public static final DataUpdateChanger updateChanger = new DataUpdateChanger();
    public static final ShoppingObsever SHOPObserver = new ShoppingObsever();
    public static final CommentObsever COBSEVER = new CommentObsever();

    public static final Settings SETTINGS = new Settings();

    @Override
    public void onReceive(Context context, Intent intent) {
        initConnection(context);
    }

    private static boolean mobileConnection;
    private static boolean wifiConnection;
    private static boolean Connection;






    /**
     * Connection follows the active network of any type, so it can differ from the mobile and
     * Wi-Fi flags.
     */
    private static void initConnection(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo info = manager.getActiveNetworkInfo();
        mobileConnection = mobileInfo != null && mobileInfo.isConnected();
        wifiConnection = wifiInfo != null && wifiInfo.isConnected();
        Connection = info != null && info.isConnected();
    }

    public static boolean isConnection(){
        return Connection;
    }

    public static boolean isMobileConnection(){
        return mobileConnection;
    }

    public static boolean isWifiConnection(){
        return wifiConnection;
    }

    //是不是需要登入
    public static boolean needLogin(){
        // True for the guest set up in initUser when no stored username is found.
        return !USER.isRealUser;
    }

    public static Resources getResources(){
        return getRobber().getContext().getResources();
    }


    private static boolean isTablet;

    public static boolean isTablet() {
        return isTablet;
    }

    public static void setTablet(boolean isTablet) {
        SCConfig.isTablet = isTablet;
    }

    /**
     * Always reports false, whatever the versions.
     */
    public static boolean newVersion() {
        return false;
    }

}

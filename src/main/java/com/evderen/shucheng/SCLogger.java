/*
 * Forwards error, debug and info messages to the Android log only while the static flag is on. The
 * flag starts off, so nothing is logged until setShowlog(true) is called.
 */
package com.evderen.shucheng;

import android.util.Log;

public class SCLogger {

    private static boolean showlog = false;

    public static boolean isShowlog() {
        return showlog;
    }

    public static void setShowlog(boolean showlog) {
        SCLogger.showlog = showlog;
    }

    public static void e(String tag, String msg){
        if(isShowlog()){
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg){
        if(isShowlog()){
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg){
        if(isShowlog()){
            Log.i(tag, msg);
        }
    }
}

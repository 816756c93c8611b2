/*
 * Posts a system notification that opens targetIntent when tapped, using a channel with the id
 * "push" on API 26 and later. The Parm enum, getArgs and setArgs hold no state in the code here:
 * getArgs returns null and setArgs does nothing.
 */
package com.evderen.shucheng.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evderen.shucheng.R;

public class NotificationEntity {
	
	enum Parm{sound,time,lastdate}
	
	public static String getArgs(Parm parm){
		return null;
	}
	public static void setArgs(Parm parm,String value){
		
	}
	/**
	 * id is both the PendingIntent request code and the notification id, so a second call with the
	 * same id replaces the shown notification and, through FLAG_UPDATE_CURRENT, the extras of its
	 * intent.
	 */
	public static void notifyMessage(Context context,int id,String title,String content,Intent targetIntent){
		NotificationManager mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since API 26 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            // Re-creating an existing channel id on every message does not reset the settings the
            // user changed for it.
            mNotificationManager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        
        // NEW_TASK is required because the activity may be started from a non-activity context
        // such as a receiver.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents when targeting API 31 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
        

        // The channel id given to the builder must match the one created above, or the
        // notification is not shown on API 26 and later.
        Notification notification = new NotificationCompat.Builder(context, "push").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(content).setTicker(content).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(contentIntent).build();
        
        mNotificationManager.notify(id, notification);
        
	}
	
}

package com.evderen.shucheng.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evderen.shucheng.R;

public class NotificationEntity {
	
	enum Parm{sound,time,lastdate}
	
	public static String getArgs(Parm parm){
		return null;
	}
	public static void setArgs(Parm parm,String value){
		
	}
	public static void notifyMessage(Context context,int id,String title,String content,Intent targetIntent){
		NotificationManager mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification=new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
        notification.flags=Notification.FLAG_AUTO_CANCEL;
        notification.defaults|=Notification.DEFAULT_SOUND;
        notification.icon=R.drawable.ic_launcher;
        
        // The intent is started through a PendingIntent posted from a receiver context, which
        // needs FLAG_ACTIVITY_NEW_TASK.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest extras when an id repeats.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
        

        notification.setLatestEventInfo(context, title, content, contentIntent);
        notification.contentIntent=contentIntent;
        
        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(id, notification);
        
	}
	
}

/*
 * Receives push SDK broadcasts and branches on the action. Only ACTION_MESSAGE_RECEIVED does work:
 * it turns the custom message into a system notification whose tap opens NotificationShow with the
 * original extras. The other branches read a value or do nothing.
 */
package com.evderen.shucheng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.Random;

import org.json.JSONObject;

public class PushMessageReceive extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceive";
	private static final String EXTRA = "extra";
	private static final String ROAND = "roand";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

			String title=bundle.getString(JPushInterface.EXTRA_TITLE);
			String content=bundle.getString(JPushInterface.EXTRA_MESSAGE);
			
			Intent tragetIntent=new Intent(context, NotificationShow.class);
			int id;
			JSONObject jsonObject;
			try {
				// The notification id comes from the integer "id" in the extras JSON, so messages
				// sharing an id replace each other's notification.
				jsonObject=new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				id=jsonObject.getInt("id");
			} catch (Exception e) {
				// On missing or malformed JSON the id is random in 0 to 998, so two such messages
				// can still collide.
				id=new Random().nextInt(999);
				jsonObject=null;
			}
			// "roand" is only read when the extras carried a valid id
			if(jsonObject!=null){
				try {
					jsonObject.getInt("roand");
				} catch (Exception e) {
				}
			}
			// Copying the whole bundle carries EXTRA_EXTRA along, which NotificationShow parses
			// when the notification is tapped.
			tragetIntent.putExtras(bundle);
			
			NotificationEntity.notifyMessage(context,id,title,content,tragetIntent);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {

		}
	}
	
}

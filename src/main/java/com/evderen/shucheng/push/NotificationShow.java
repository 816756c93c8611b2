/*
 * Opened from the push notification, it reads the push SDK's extra JSON from the launch intent and
 * parses it off the main thread into a PushMsg. When parsing finishes it opens MainActivity, adds
 * PushMessageActivity with dataid and datatype on top if the parse succeeded, and finishes itself.
 */
package com.evderen.shucheng.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationShow extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		parseBundle(getIntent().getExtras());
		
	}
	
	public void parseBundle(Bundle bundle){
		String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
		new AsyncTask<String, Void, PushMsg>() {
			// Returns null for a missing or non-string key instead of throwing, so one absent
			// field does not discard the others.
			String getString(JSONObject obj,String key){
				String s=null;
				try {
					s=obj.getString(key);
				} catch (Exception e) {
				}
				
				return s;
			}
			@Override
			protected PushMsg doInBackground(String... params) {
				String result=params[0];
				PushMsg pushMsg=null;
				// Missing or malformed JSON leaves pushMsg null, which routes to MainActivity only.
				try {
					JSONObject object=new JSONObject(result);
					String dataid=getString(object, "dataid");
					String datatype=getString(object, "datatype");
					String id=getString(object, "id");
					String sorts=getString(object, "sorts");
					pushMsg=new PushMsg(dataid, datatype, id, sorts);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pushMsg;
			}
			@Override
			protected void onPostExecute(PushMsg result) {
				// onPostExecute runs on the main thread, so the activities are started from there.
				parseMsg(result);
			}
		}.execute(extra);
		
	}
	private void parseMsg(PushMsg msg) {
		
		if(msg==null){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}else{
			// MainActivity is started first so that it sits beneath PushMessageActivity and is
			// what the user sees after backing out.
			startActivity(new Intent(this, MainActivity.class));
			Intent intent=new Intent(this, PushMessageActivity.class);
			intent.putExtra("dataid", msg.dataid);
			intent.putExtra("datatype", msg.datatype);
			startActivityForResult(intent, 0);
			finish();
		}
		
	}
	/**
	 * Holds the four parsed fields; only dataid and datatype are forwarded to PushMessageActivity.
	 */
	public class PushMsg{
		public String dataid;
		public String datatype;
		public String id;
		public String sorts;
		public PushMsg(String dataid, String datatype, String id, String sorts) {
			super();
			this.dataid = dataid;
			this.datatype = datatype;
			this.id = id;
			this.sorts = sorts;
		}
	}
}

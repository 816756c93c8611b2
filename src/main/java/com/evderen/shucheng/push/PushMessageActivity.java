/*
 * Hosts ControlPushMessageFragment. It reads dataid and datatype from its intent and goes to
 * MainActivity if either is empty; otherwise it installs the fragment in R.id.push_fragment. The
 * Back key is routed to the fragment's onBack.
 */
package com.evderen.shucheng.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.LRActivity;
import com.evderen.shucheng.activity.MainActivity;

public class PushMessageActivity extends LRActivity {

	private ControlPushMessageFragment newFragment;
	private String mDataId;
	private String mDataType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_message);
		
		mDataId=this.getIntent().getStringExtra("dataid");
		mDataType=this.getIntent().getStringExtra("datatype");
		
		// TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one take
		// the same path.
		if(TextUtils.isEmpty(mDataId)||TextUtils.isEmpty(mDataType)){
			finish();
			startActivity(new Intent(this, MainActivity.class));
		}else{
			initFirstFragment(savedInstanceState);
		}
		
	}
	public void initFirstFragment(Bundle savedInstanceState){
		// On recreation the fragment manager restores the fragment itself, so only the reference
		// is looked up; adding it again would stack a second copy.
		if(savedInstanceState==null){
			newFragment=new ControlPushMessageFragment();
			Bundle b=new Bundle();
			b.putString("dataid", mDataId);
			b.putString("datatype", mDataType);
			newFragment.setArguments(b);
			
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.add(R.id.push_fragment, newFragment).commit();
		}else{
			newFragment=(ControlPushMessageFragment)getSupportFragmentManager().findFragmentById(R.id.push_fragment);
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is always consumed here; when newFragment is null it has no effect.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(newFragment!=null){
				newFragment.onBack();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Reads a data id and type from the fragment arguments in onCreate, builds the matching detail
 * page and hands it to addNewFragment. A non-numeric id, a null type result or a type with no case
 * finishes the host activity and opens MainActivity instead. onBack closes the activity once the
 * fragment back stack is empty.
 */
package com.evderen.shucheng.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.fragment.SpecialDetailFragment;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;

public class ControlPushMessageFragment extends BaseControlFragment {
	
	private static final String TAG="ControlPushMessageFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set before onCreate, because getArguments() returns null otherwise
		// and this line throws; PushMessageActivity supplies both keys.
		String dataid=getArguments().getString("dataid");
		String datatype=getArguments().getString("datatype");
		initData(savedInstanceState,dataid,datatype);
	}
	

	
	@Override
	protected void initFirstFragment(Bundle savedInstanceState) {
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView=inflater.inflate(R.layout.fragment_control_push_message, null);
		return parentView;
	}
	@Override
	protected int getContenerViewId() {
		return R.id.control_push_fragment;
	}
	private void initData(Bundle savedInstanceState ,String dataid,String datatype){

		BasePageFragment newFragment=null;
		DataLevel dataLevel;
		long id;
		try {
			dataLevel=DataLevel.getData(datatype);
			// dataid and datatype must parse as numbers. A null or non-numeric one falls back to
			// the main screen before any fragment is built.
			id=Long.valueOf(dataid);
		} catch (Exception e) {
			this.toMain();
			return;
		}
		// A null dataLevel, like a level with no case below, leaves newFragment null so the method
		// ends in toMain.
		if(dataLevel!=null){
			switch (dataLevel) {
				case 书籍:
					newFragment=BookDetailFragment.newInstance(id);
					break;
				case 专题:
					// The id has already been checked as a long and is passed on as its decimal
					// string, so "0042" arrives here as "42".
					newFragment=SpecialDetailFragment.newInstance(String.valueOf(id),0);
					break;
				default:break;
			}
		}
		if(newFragment!=null){
			this.addNewFragment(newFragment);
		}else{
			this.toMain();
		}
		
	}
	@Override
	public void onBack() {
		// Pops the pages opened here; with none left, Back closes the push screen.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			super.onBack();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Every failure path of initData ends here: the push screen is finished and MainActivity is
	 * started from it.
	 */
	private void toMain(){
		getActivity().finish();
		startActivity(new Intent(getActivity(), MainActivity.class));
	}

}

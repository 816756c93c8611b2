/*
 * Shows the purchase-success page with the header's right icon and shop count hidden. The view
 * comes from the success layout, and its cancel button finishes the host activity only when that
 * host is a ReadActivity; under any other host a tap does nothing.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.pdf.ReadActivity;

public class BuySucessFragment extends BasePageFragment{
	
	private Button cancleBtn;
	

	public static BuySucessFragment newInstance(){
		BuySucessFragment frag = new BuySucessFragment();
		return frag;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightIcon = true;
		hideShopNum = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so layout params on the root of the XML are dropped.
		View v = inflater.inflate(R.layout.fragment_buy_success, null);
		
		cancleBtn = (Button) v.findViewById(R.id.btn_cancle);
		
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof ReadActivity){
					getActivity().finish();
				}
			}
		});
		return v;
	}
	
	
	
	


}

/*
 * Shows a form for exporting notes by mail, with fields for recipients, subject and content. It
 * inflates a tablet or phone layout, looks up its views in onCreateView, and wires the cancel and
 * send buttons once the activity is created. Cancel returns to the previous page.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;

public class ExportNoteFragment extends BasePageFragment implements View.OnClickListener{

	private Button mCancleBtn;
	private Button mSendBtn;
	private EditText mAddresee;
	private EditText mChaoSongAddres;
	private EditText mMiSongAddres;
	private EditText mSubject;
	private TextView mTitle;
	private TextView mMailContent;

	public static ExportNoteFragment newInstance() {
		ExportNoteFragment fragment = new ExportNoteFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView relies on the buttons that findViewById found during onCreateView, which runs
		// before onActivityCreated.
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		mCancleBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mParentView;
		// Both layouts must define every id looked up in findViewById. A missing button id leaves
		// its field null, and initView then fails when it sets the listener.
		if(DevicesUtil.isTablet(getActivity())) {
			mParentView = inflater.inflate(R.layout.fragment_export_note, null);
		}else{
			mParentView = inflater.inflate(R.layout.phone_fragment_export_note, null);
		}
		findViewById(mParentView);
		return mParentView;
	}

	private void findViewById(View parentView) {
		mCancleBtn = (Button) parentView.findViewById(R.id.fragment_export_note_cancle);
		mTitle = (TextView) parentView.findViewById(R.id.fragment_export_note_title);
		mSendBtn = (Button) parentView.findViewById(R.id.fragment_export_note_send);
		mAddresee = (EditText) parentView.findViewById(R.id.addressee);
		mChaoSongAddres = (EditText) parentView.findViewById(R.id.chaosong_address);
		mMiSongAddres = (EditText) parentView.findViewById(R.id.misong_address);
		mSubject = (EditText) parentView.findViewById(R.id.subject);
		mMailContent = (TextView) parentView.findViewById(R.id.mail_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Cancel leaves the form through the base page's onBack.
			case R.id.fragment_export_note_cancle:
				onBack();
				break;
		}
	}
}

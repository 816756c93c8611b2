/*
 * Feedback screen where the user types a suggestion and sends it to the server. onCreateView
 * inflates the layout and looks up the views. onActivityCreated then sets the Done action and
 * wires the buttons, so the listeners exist only once the activity is ready. The send button and
 * the keyboard's Done action apply the same length check and both call uploadAdvices, which posts
 * through Lounger and reports the outcome with a toast. The back button hides the keyboard before
 * leaving.
 */
package com.evderen.shucheng.fragment.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.entity.AdviceFeedback;
import com.evderen.shucheng.entity.Result_Simple;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 手机端——意见反馈界面
 */
public class AdviceFeedbackFragmentForPhone extends BasePageFragment implements OnClickListener{
    private Button backBtn;
    /** 输入的建议 */
    private EditText adviceEditText;
    /** 提交意见 */
    private Button sendBtn;

    public static AdviceFeedbackFragmentForPhone newInstance() {
        AdviceFeedbackFragmentForPhone fragment = new AdviceFeedbackFragmentForPhone();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	@SuppressLint("InflateParams")
        View parentView = inflater.inflate(R.layout.phone_fragment_advice_feedback, null);
        findViewById(parentView);
        return parentView;
    }

    /**
     * Fills the three view fields; every later method assumes this has already run.
     */
    private void findViewById(View parentView) {
        adviceEditText = (EditText) parentView.findViewById(R.id.fragment_advice_feedback_advice);
        sendBtn = (Button) parentView.findViewById(R.id.fragment_advice_feedback_send);
        backBtn = (Button) parentView.findViewById(R.id.btn_back);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    private void initView() {
    	//设置EditText的键盘的action选项
        adviceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        sendBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        clickKeyboardSearchListener();
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                hideSoftKeyboard();
                onBack();
                break;
                
			case R.id.fragment_advice_feedback_send:
				String advices = adviceEditText.getText().toString().trim();

				// The check counts characters after trimming, so "   hello   " counts as 5 and is
				// rejected; at least 11 characters are needed to send.
				if (advices.length() > 10) {
					uploadAdvices(advices);
				} else {
					Toast.makeText(getActivity(), "您的建议太短，请多写些建议，非常感谢！", Toast.LENGTH_LONG).show();
				}
				break;
        }
    }
    
    private void hideSoftKeyboard() {
        // Any exception from the lookup or the hide call is caught and printed, so the back action
        // still proceeds.
        try {
            InputMethodManager imm = (InputMethodManager) adviceEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void uploadAdvices(String advices){
    	AdviceFeedback fb = new AdviceFeedback();
    	fb.setData(advices);
    	// The result arrives through the listener. An error shows a network message, and a
    	// response is announced only when successful() is true; otherwise nothing is shown.
    	Lounger.advicesFeedback(fb, new LoungerListener<Result_Simple>() {  
    		
    		@Override
    		public void onError(String error) {
    			super.onError(error);
    			Toaster.show("提交失败 , 请检查网络");
    		}

    		@Override
    		public void onResponse(Result_Simple response) {
    			if(response.successful()){
    				Toaster.show("您的建议提交成功！");
    			}
    		}
    	});

    }
    
    private void clickKeyboardSearchListener(){
    	adviceEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true tells the editor the action was consumed; any other action id
				// returns false and gets default handling.
				boolean actionHappens = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					((InputMethodManager) adviceEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
					String advices = adviceEditText.getText().toString().trim();
	
					if (advices.length() > 10) {
						uploadAdvices(advices);
					} else {
						Toast.makeText(getActivity(), "您的建议太短，请多写些建议，非常感谢！", Toast.LENGTH_LONG).show();
					}
					actionHappens = true;
				}
				return actionHappens;
			}
		});

    }

}

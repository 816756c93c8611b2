/*
 * Shows a feedback form with one text box and a send button, and uploads what the user types. The
 * views are bound in onCreateView and the listeners are attached later in onActivityCreated, so
 * binding must come first. Both the button and the keyboard's Done key trim the text, apply the
 * same length rule and then call uploadAdvices. uploadAdvices wraps the text in an AdviceFeedback
 * and hands it to Lounger.advicesFeedback. Success, a failed reply and a network error each show a
 * short Toaster message.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.AdviceFeedback;
import com.evderen.shucheng.entity.Result_Simple;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 类：AdviceFeedbackFragment
 * 描述：意见反馈
 */
public class AdviceFeedbackFragment extends BasePageFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView and read by both send paths. It is null until the view has been
     * created.
     */
    private EditText adviceEditText;
    private Button sendBtn;

    public AdviceFeedbackFragment() {
    }

    public static AdviceFeedbackFragment newInstance(BaseControlFragment cf) {
        AdviceFeedbackFragment fragment = new AdviceFeedbackFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_advice_feedback, null);
        findViewById(parentView);
        return parentView;
    }

    private void findViewById(View parentView) {
        adviceEditText = (EditText) parentView.findViewById(R.id.fragment_advice_feedback_advice);
        sendBtn = (Button) parentView.findViewById(R.id.fragment_advice_feedback_send);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the fields that initView uses to attach listeners are
        // already bound.
        initData();
        initView();
    }

    private void initView() {
        sendBtn.setOnClickListener(this);
        //点击键盘上的完成键
        clickKeyboardSearchListener();
        // Makes the keyboard show a Done action, which the listener set just above matches against
        // IME_ACTION_DONE.
        adviceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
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
    public void onClick(View view) {
        // Trimming means leading and trailing spaces don't count toward the length rule, so "   hi
        // " counts as 2 characters.
        final String advices = adviceEditText.getText().toString().trim();
        // The text needs at least 11 characters after trimming. A note of exactly 10 characters
        // shows the too-short toast and sends nothing.
        if (advices.length() > 10) {
            uploadAdvices(advices);
        } else {
            Toast.makeText(getActivity(), "您的建议太短，请多写些建议，非常感谢！", Toast.LENGTH_LONG).show();
        }
    }

    private void uploadAdvices(String advices) {
        // The trimmed text is the only data set on the request. The result comes back through the
        // listener below.
        AdviceFeedback fb = new AdviceFeedback();
        fb.setData(advices);
        Lounger.advicesFeedback(fb, new Lounger.LoungerListener<Result_Simple>() {
            @Override
            public void onError(String error) {
                // Lets the base listener handle the error first, then shows a network-failure
                // message. The text box keeps its content in this case too.
                super.onError(error);
                Toaster.show("提交失败 , 请检查网络");
            }

            @Override
            public void onResponse(Result_Simple response) {
                // A reply that is not successful shows a failure message. The text box is not cleared, so
                // pressing send again submits the same text.
                if (response.successful()) {
                    Toaster.show("您的建议提交成功！");
                } else {
                    Toaster.show("提交失败");
                }
            }

        });
    }

    //点击键盘上的完成键
    private void clickKeyboardSearchListener() {
        adviceEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any action other than Done leaves that action to the default
                // editor handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) adviceEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the length check, so it closes even when the text
                    // is rejected as too short.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    final String advices = adviceEditText.getText().toString().trim();
                    if (advices.length() > 10) {
                        uploadAdvices(advices);
                    } else {
                        Toast.makeText(getActivity(), "您的建议太短，请多写些建议，非常感谢！", Toast.LENGTH_LONG).show();
                    }
                    // Done counts as consumed whether or not the text was long enough to send.
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void title_left_click() {

    }

    @Override
    protected void title_right_click() {

    }
}

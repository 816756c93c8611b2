/*
 * Drives the feedback page reached from settings through two sends on the same page and EditText.
 * Padded short text must be refused by a toast raised at once inside the click. A longer sentence
 * must then bring the success toast, which appears only after the server answers.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings; too short is refused, long enough reaches stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedbackTest {

    @Test
    public void shortFeedbackIsRefusedAndLongerFeedbackIsSent() throws Exception {
        MainActivity main = SettingsTest.openSettings();
        main.findViewById(R.id.setting_yjfk_btn).performClick();
        // The feedback page appears only after the settings click, so the send button is polled
        // for before the text field is looked up.
        Wait.until(() -> main.findViewById(R.id.fragment_advice_feedback_send) != null, 2);
        EditText text = (EditText) main.findViewById(R.id.fragment_advice_feedback_advice);

        // Even with spaces around it the text is refused. The toast is read right after the click,
        // so the refusal must happen inside the click itself.
        text.setText("  太短了  ");
        main.findViewById(R.id.fragment_advice_feedback_send).performClick();
        assertEquals("您的建议太短，请多写些建议，非常感谢！", ShadowToast.getTextOfLatestToast());

        text.setText("希望增加更多书法碑帖的高清版本");
        main.findViewById(R.id.fragment_advice_feedback_send).performClick();
        // Success needs a round trip to the server, so the toast is polled rather than read at
        // once.
        assertTrue(Wait.until(() -> "您的建议提交成功！".equals(ShadowToast.getTextOfLatestToast()), 10));
    }
}

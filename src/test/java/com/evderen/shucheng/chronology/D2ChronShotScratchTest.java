package com.evderen.shucheng.chronology;

import com.evderen.shucheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class D2ChronShotScratchTest extends ChronologyTest {
    @Test
    public void shots() throws Exception {
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "root");
        openSubject("书法");
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "subject1");
        pinch(main.findViewById(R.id.chronology_gesture_view), 100, 180);
        waitFor(() -> dynasties().contains("东晋"));
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "subject2");
        blockOf("东晋").findViewById(R.id.dynasty_l_title_btn).performClick();
        waitFor(() -> shown(R.id.intro_pop_intro) != null);
        waitFor(() -> true);
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "intro");
        back();
        label("颜真卿").performClick();
        waitFor(() -> shown(R.id.author_name) != null && shown(R.id.author_books_layout).isShown() && shown(R.id.author_pic_ll).isShown());
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "author");
        back();
        shown(R.id.bar_title_right_ibtn).performClick();
        waitFor(() -> shown(R.id.expert_list) != null && ((android.widget.ListView) shown(R.id.expert_list)).getAdapter() != null);
        com.evderen.shucheng.pdf.D2ShotScratchTest.shot(main, "about");
    }
}

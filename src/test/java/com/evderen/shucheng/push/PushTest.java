/*
 * Sends a JPush custom-message broadcast whose JSON extra carries id 7 and dataid "1", then checks
 * that the notification manager holds notification 7 with the message as its text and a tap intent
 * aimed at NotificationShow. It then opens NotificationShow with that tap intent and checks what
 * it started: PushMessageActivity last, MainActivity before it, with dataid passed on. Last it
 * builds PushMessageActivity, expects a BookDetailFragment in its push container, recreates it and
 * checks that Back still finishes it.
 */
package com.evderen.shucheng.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A pushed message with a book id posts a notification whose tap opens that book. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTest {

    @Test
    public void pushedBookMessageOpensTheBooksDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "新书").putExtra(JPushInterface.EXTRA_MESSAGE, "兰亭序精读已上架")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7,\"dataid\":\"1\",\"datatype\":\"3\",\"sorts\":\"1\"}");
        // The receiver runs on the main looper, so nothing has been posted until the wait below.
        app.sendBroadcast(push);
        Wait.until(() -> false, 1);

        // The notification is looked up under 7, the id field of the JSON extra.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("兰亭序精读已上架", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The Intent wrapped in the notification's PendingIntent, as Robolectric records it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationShow.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(NotificationShow.class, tap).setup();
        // The test depends on this order: the push screen is the last start and the main shell
        // comes before it.
        Intent open = Wait.startedActivity(5); // the last started: the push screen over the main shell
        assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Wait.startedActivity(1).getComponent().getClassName());
        assertEquals("1", open.getStringExtra("dataid"));

        // setup takes the activity through create, start and resume.
        ActivityController<PushMessageActivity> controller = Robolectric.buildActivity(PushMessageActivity.class, open).setup();
        Wait.until(() -> false, 1);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.control_push_fragment) instanceof BookDetailFragment);

        // recreate swaps in a new instance, so controller.get() below reaches the rebuilt
        // activity.
        controller.recreate(); // Back still closes the screen after it is made again
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }
}

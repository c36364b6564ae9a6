/*
 * Runs AlipayTask against a main-looper Handler and checks that its result arrives as message 1
 * carrying a map with the result status.
 */
package app.api.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayTaskTest {

    @Test
    public void unpaidResultReachesTheHandlerAsMessageOne() throws Exception {
        final Message[] received = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the original Message is recycled once handleMessage returns.
                received[0] = Message.obtain(msg);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        AlipayTask task = new AlipayTask(activity, "app_id=1&biz_content=%7B%7D", handler);
        task.start();
        // Waits up to five seconds for the task thread; its message then waits on the main looper.
        task.join(5000);
        // Robolectric's main looper runs queued messages only when idled, which is what calls
        // handleMessage here.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received[0]);
        assertEquals(1, received[0].what);
        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) received[0].obj;
        // The billing stand-in never pays: the user-cancelled status comes back.
        assertEquals("6001", result.get("resultStatus"));
    }
}

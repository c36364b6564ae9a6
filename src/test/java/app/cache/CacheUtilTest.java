/*
 * Stores a reply under a path and parameter string through CacheUtil.putAsync. It then checks that
 * the reply is read back for those same parameters and not for others.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.task.TaskCallback;
import app.task.TextValue;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    @Test
    public void aStoredReplyComesBackForTheSameRequestOnly() throws Exception {
        final boolean[] stored = new boolean[1];
        CacheUtil.putAsync("forensics/list/", "page=1", "{\"code\":\"OK\"}", new TaskCallback() {
            @Override
            public void onError(TextValue txtp) {
            }

            @Override
            public void onSuccess() {
                stored[0] = true;
            }
        });
        // the write runs on the AsyncTask pool, the callback then on the main looper
        for (int i = 0; i < 200 && !stored[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(stored[0]);
        assertEquals("{\"code\":\"OK\"}", CacheUtil.getCache("forensics/list/", "page=1").getText());
        // The same path with page=2 gives null, so the parameters are part of the key.
        assertNull(CacheUtil.getCache("forensics/list/", "page=2"));
    }
}

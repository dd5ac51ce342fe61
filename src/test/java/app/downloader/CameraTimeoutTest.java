/*
 * Runs StatusStoreTask twice. While an open is still pending, it cancels that open, clears the
 * timer reference and returns a result whose error code is 13. With nothing pending, it returns
 * null and leaves the open uncancelled.
 */
package app.downloader;

import static org.junit.Assert.*;

import kotlin.jvm.internal.Ref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTimeoutTest {
    @Test
    public void timeoutAbandonsOnlyAPendingOpen() {
        Ref.ObjectRef timer = new Ref.ObjectRef();
        timer.element = "timer";
        Ref.ObjectRef pending = new Ref.ObjectRef();
        pending.element = "opening";
        x.l_2 open = new x.l_2();
        x.j1_2 result = (x.j1_2) new StatusStoreTask(timer, pending, open, null, 1).invoke(null);
        assertEquals(13, result.error.code);
        assertTrue(open.open.isCancelled());
        assertNull(timer.element);

        x.l_2 done = new x.l_2();
        assertNull(new StatusStoreTask(new Ref.ObjectRef(), new Ref.ObjectRef(), done, null, 1).invoke(null));
        assertFalse(done.open.isCancelled());
    }
}

/*
 * Covers how TaskDispatcher.postUpdate sends a task's state over the "callbacks" channel. When the
 * post gets no successful answer, the update is kept in shared preferences under
 * StatusStore.MAP_KEY so that StatusStore can resend it later. Suspend calls run to their end
 * through Coroutines.await on the test thread. CallbackRegistry.channel is static, so closeChannel
 * resets it after every test. A last case checks that showNotification posts one notification
 * titled from the task's config.
 */
package app.downloader;

import static app.downloader.Coroutines.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import callbacks.CallbackRegistry;
import channels.NamedChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusUpdatesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
    private final List<Object> posted = new ArrayList<>();

    private static DownloadTask task(String id) {
        return new DownloadTask(id, "http://localhost/" + id, id + ".txt", "downloads", null, 0, new TaskConfig("Downloading " + id, "in progress"));
    }

    // the Dart side: answers each post from another thread, so that the caller suspends until then
    private void dartSideAnswers() {
        // Both channels share this map, so the handler set on the second channel is what calls on
        // CallbackRegistry.channel reach.
        Map<String, NamedChannel.Handler> messenger = new HashMap<>();
        CallbackRegistry.channel = new NamedChannel(messenger, "callbacks");
        new NamedChannel(messenger, "callbacks").setMethodCallHandler((method, arguments, result) -> {
            posted.add(arguments);
            // Answering on a new thread lets the handler return before the result arrives, and the
            // suspending post must wait for it.
            new Thread(() -> result.success(null)).start();
        });
    }

    @After
    public void closeChannel() {
        CallbackRegistry.channel = null;
    }

    @Test
    public void postedUpdateIsNotStored() throws Exception {
        dartSideAnswers();
        assertEquals(true, await(k -> TaskDispatcher.INSTANCE.postUpdate(task("t1"), TaskState.running, prefs, k)));
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).toString().contains("\"taskId\":\"t1\""));
        // A post that the other side answered leaves nothing stored.
        assertTrue(DownloadPipeline.prefsMap(StatusStore.MAP_KEY, prefs).isEmpty());
    }

    @Test
    public void failedPostsAreStoredThenRestored() throws Exception {
        // An empty messenger makes invokeMethod report an error. A null channel fails too. Both
        // posts return false and are stored in call order: t1, then t2.
        CallbackRegistry.channel = new NamedChannel(new HashMap<>(), "callbacks");
        assertEquals(false, await(k -> TaskDispatcher.INSTANCE.postUpdate(task("t1"), TaskState.running, prefs, k)));
        CallbackRegistry.channel = null;
        assertEquals(false, await(k -> TaskDispatcher.INSTANCE.postUpdate(task("t2"), TaskState.complete, prefs, k)));
        assertEquals(List.of("t1", "t2"), new ArrayList<>(DownloadPipeline.prefsMap(StatusStore.MAP_KEY, prefs).keySet()));

        StatusStore store = new StatusStore(prefs);
        // With no handler yet, restoreAll resends nothing and reports 0, and both entries stay
        // stored.
        assertEquals(0, await(k -> StatusStore.restoreAll(store, k)));
        assertEquals(2, DownloadPipeline.prefsMap(StatusStore.MAP_KEY, prefs).size());
        dartSideAnswers();
        // Once the other side answers, restoring t2 succeeds and removes it, so the following
        // restoreAll has only t1 left and reports 1.
        assertEquals(true, await(k -> StatusStore.restore(store, "t2", k)));
        assertEquals(1, await(k -> StatusStore.restoreAll(store, k)));
        assertEquals(2, posted.size());
        assertTrue(DownloadPipeline.prefsMap(StatusStore.MAP_KEY, prefs).isEmpty());
    }

    @Test
    public void notificationIsShownForTheTask() throws Exception {
        // The notification's title comes from the first TaskConfig field, "Downloading " plus the
        // id.
        Notification shown = (Notification) await(k -> TaskDispatcher.INSTANCE.showNotification(task("t3"), TaskState.running, context, k));
        List<Notification> all = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(List.of(shown), all);
        assertEquals("Downloading t3", shadowOf(shown).getContentTitle());
    }
}

/*
 * Runs opcode 28 of DispatchRunnable against the application context and checks the value its
 * CompletableTask is completed with. The value is null while no callback handle is stored, and
 * still null when the stored handle has no registered callback. Once both exist, the value is the
 * channel, which is also published to CallbackRegistry. It is null again when the shared
 * ValueHolder holds something other than an AppLoader.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.content.Context;
import async.CompletableTask;
import callbacks.CallbackRegistry;
import channels.NamedChannel;
import common.Helpers;
import holders.ValueHolder;
import io.flutter.view.FlutterCallbackInformation;
import loader.AppLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackChannelTest {
    /**
     * Preference key the test stores handle 42 under.
     */
    private static final String HANDLE_KEY = "com.bbflight.background_downloader.callbackDispatcherRawHandle";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh task and runs the dispatch on this thread, so the task is settled
     * on return; if it were not, getNow would return the placeholder "pending".
     */
    private CompletableTask open() {
        CompletableTask result = new CompletableTask();
        new DispatchRunnable(28, context, result).run();
        return result;
    }

    @Test
    public void storedHandleStartsTheEngineAndPublishesTheChannel() throws Exception {
        assertNull(open().getNow("pending"));
        Helpers.preferences(context).edit().putLong(HANDLE_KEY, 42L).commit();
        assertNull(open().getNow("pending"));

        // Only after handle 42 resolves to registered callback information is a channel produced.
        FlutterCallbackInformation.registered.put(42L, new FlutterCallbackInformation("callbackDispatcher", "", "main.dart"));
        NamedChannel channel = (NamedChannel) open().get();
        assertSame(channel, CallbackRegistry.channel);
        assertEquals("com.bbflight.background_downloader.callbacks", channel.name);

        ValueHolder.instance().value = "not a loader";
        try {
            CompletableTask failed = open();
            assertTrue(failed.isDone());
            assertNull(failed.get());
        } finally {
            // Restores a real AppLoader so later tests that share the singleton see the normal
            // loader.
            ValueHolder.instance().value = new AppLoader();
        }
    }
}

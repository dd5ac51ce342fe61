/*
 * Tests DispatchRunnable, which takes a request or tracker plus a result object and hands the
 * result to the request's FileCaptureCallback through that callback's executor. Each case builds a
 * RequestTracker around a CallbackHolder, runs the runnable on the test thread, and reads whatever
 * reaches the ResultHandler from a blocking queue. Delivery on the executor thread is therefore
 * awaited, not assumed.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import camera.CaptureFailure;
import camera.ImageHandle;
import imaging.*;
import java.io.File;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import output.FileCaptureCallback;
import results.ResultHandler;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureTest {
    /**
     * A single thread runs callbacks in submission order, and shutting it down in the second test
     * drains anything still queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Success values and error details both land in one queue, so each assertion checks which
     * object was delivered, not which path carried it.
     */
    private final ResultHandler handler = new ResultHandler() {
        @Override
        public void success(Object result) {
            results.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            results.add(details);
        }
    };

    /**
     * With captured set, the tracker's capture future is completed before dispatch, which a
     * null-result dispatch requires, as the second test shows.
     */
    private ImageProcessingRequest request(File outputFile, boolean captured) {
        RequestTracker tracker = new RequestTracker(new CallbackHolder(executor, new FileCaptureCallback(outputFile, handler)));
        if (captured) {
            tracker.captureState.future.complete(null);
        }
        return new ImageProcessingRequest(7, tracker);
    }

    /**
     * Waits up to five seconds because delivery happens on the executor thread; null means nothing
     * arrived in time.
     */
    private Object next() throws InterruptedException {
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void resultsReachTheCallbackOnItsExecutor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new DispatchRunnable(9, request(null, false), bitmap).run();
        assertSame(bitmap, next());

        // Dispatching an ImageHandle also completes the tracker's completion future, checked just
        // below.
        ImageHandle image = () -> { };
        ImageProcessingRequest imageRequest = request(null, true);
        new DispatchRunnable(10, imageRequest, image).run();
        assertSame(image, next());
        assertTrue(imageRequest.tracker.completion.isDone());

        // A null result on a request with an output file delivers that file's absolute path, not
        // the File object.
        File file = new File("capture.jpg");
        new DispatchRunnable(11, request(file, true), null).run();
        assertEquals(file.getAbsolutePath(), next());

        CaptureFailure failure = new CaptureFailure("lens covered");
        new DispatchRunnable(12, request(null, true), failure).run();
        assertSame(failure, next());
    }

    @Test
    public void abortedEarlyOrCallbackLessRequestsDeliverNothing() throws Exception {
        // An aborted tracker still has its image closed exactly once, but nothing is delivered and
        // completion stays pending.
        ImageProcessingRequest aborted = request(null, true);
        aborted.tracker.aborted = true;
        int[] closed = {0};
        new DispatchRunnable(10, aborted, (ImageHandle) () -> closed[0]++).run();
        assertEquals(1, closed[0]);
        assertFalse(aborted.tracker.completion.isDone());

        IllegalStateException early = assertThrows(IllegalStateException.class,
                () -> new DispatchRunnable(11, request(null, false), null).run());
        assertEquals("onImageCaptured() must be called before onFinalResult()", early.getMessage());

        // A CallbackHolder with no callback is rejected with this message before anything is
        // delivered.
        IllegalStateException none = assertThrows(IllegalStateException.class,
                () -> new DispatchRunnable(14, new CallbackHolder(executor, null), new CaptureFailure("x")).run());
        assertEquals("One and only one callback is allowed.", none.getMessage());
        // Waiting for the executor to finish makes sure no delivery was still in flight when the
        // queue is checked for emptiness.
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());
    }

    @Test
    public void trackerLeavesTheQueue() {
        RequestQueue queue = new RequestQueue();
        RequestTracker tracker = request(null, true).tracker;
        queue.activeTrackers.add(tracker);
        // The queue-and-tracker form removes the tracker from the queue's active set.
        new DispatchRunnable(13, queue, tracker).run();
        assertTrue(queue.activeTrackers.isEmpty());
    }
}

/*
 * Drives DispatchRunnable through its opcodes with hand-built owners and payloads, then checks the
 * side effects on those plain holder objects. run() executes the task on the calling thread; where
 * an opcode finishes elsewhere, as camera shutdown does, the test waits with a timeout.
 * Robolectric runs test methods on the main looper thread, which opcode 16 requires. Each test
 * covers a group: sink delivery, camera shutdown, handle release, work completion and stopping,
 * removal from sets and registries, lifecycle observers, value delivery, surface termination and
 * status broadcast.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.os.HandlerThread;
import androidx.lifecycle.MutableLiveData;
import camera.*;
import collect.CollectedItem;
import collect.ItemCollector;
import futures.ResultCompleter;
import holders.ValueHolder;
import identity.WorkKey;
import imaging.ListenerSet;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import kotlinx.coroutines.JobKt;
import launch.WorkLauncher;
import lazy.LazyValue;
import listening.RegisteredListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pipeline.PipelineHandle;
import presence.PresenceTracker;
import registry.EntryRegistry;
import scheduling.WorkScheduler;
import state.CameraIdFlow;
import state.CameraStateHolder;
import status.StatusSource;
import tracking.*;
import work.WorkProcessor;
import work.WorkToken;

@RunWith(RobolectricTestRunner.class)
public class DispatchTasksTest {
    /**
     * Builds one task from an opcode, owner and payload and runs it immediately.
     */
    private static void run(int opcode, Object owner, Object payload) {
        new DispatchRunnable(opcode, owner, payload).run();
    }

    @Test
    public void itemsReachTheSinkAndOtherOpcodesTheCollector() {
        ItemSink sink = new ItemSink();
        SinkItem item = new SinkItem();
        SinkEntry entry = new SinkEntry();
        // Opcodes 1 and 4 both append to the sink, and the expected [item, entry] shows that call
        // order is kept.
        run(1, item, sink);
        run(4, entry, sink);
        assertEquals(Arrays.asList(item, entry), sink.delivered);
        ItemCollector collector = new ItemCollector();
        CollectedItem collected = new CollectedItem();
        // Opcode 99 treats the owner as a collector and adds the payload to its items.
        run(99, collector, collected);
        assertEquals(Collections.singletonList(collected), collector.items);
    }

    @Test
    public void cameraShutdownStopsOnceAndAlwaysCompletes() throws Exception {
        // Every piece of camera state is filled so the shutdown can be seen clearing each one.
        CameraStateHolder state = new CameraStateHolder();
        state.active = true;
        state.current = "open";
        state.count = 3;
        state.entries.add("entry");
        CameraIdFlow ids = new CameraIdFlow();
        ids.collecting.set(true);
        ids.collectionJob = new async.Task(JobKt.Job(null));
        PipelineHandle pipeline = new PipelineHandle();
        AtomicInteger stops = new AtomicInteger();
        // Session stops are counted, so a second shutdown that stopped the session again would
        // show as 2.
        pipeline.session.current.set(stops::incrementAndGet);
        LazyValue lazy = new LazyValue(() -> pipeline);
        // Forcing the lazy value makes the pipeline exist before shutdown, so closing it can be
        // observed.
        lazy.getValue();
        PresenceTracker presence = new PresenceTracker(state, ids, lazy);
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        LockedExecutor executor = new LockedExecutor(Executors.newSingleThreadExecutor());
        CameraRuntime runtime = new CameraRuntime(presence, thread, executor);

        ResultCompleter first = new ResultCompleter();
        run(2, runtime, first);
        // Waits up to a second, since shutdown may finish off this thread; a successful shutdown
        // completes with null.
        assertNull(first.get(1, TimeUnit.SECONDS));
        assertFalse(state.active);
        assertNull(state.current);
        assertEquals(0, state.count);
        assertTrue(state.entries.isEmpty());
        assertTrue(ids.collectionJob == null && !ids.collecting.get());
        assertEquals(1, stops.get());
        assertTrue(pipeline.closed);
        // Shutdown also stops the delegate executor and ends the handler thread; join allows it up
        // to a second.
        assertTrue(executor.delegate.isShutdown());
        thread.join(1000);
        assertFalse(thread.isAlive());

        ResultCompleter second = new ResultCompleter();
        // A second shutdown on the same runtime still completes its completer but does not stop
        // the session again, so stops stays at 1.
        run(2, runtime, second);
        assertTrue(second.isDone());
        assertEquals(1, stops.get());
    }

    @Test
    public void handlesAreReleasedAndSnapshotsObserved() {
        List<Object> released = new ArrayList<>();
        ReleaseHandle a = () -> released.add("a");
        ReleaseHandle b = () -> released.add("b");
        // Opcode 3 releases the owner and then the payload; with a null payload only the owner is
        // released, giving a, b, a.
        run(3, a, b);
        run(3, a, null);
        assertEquals(Arrays.asList("a", "b", "a"), released);
        StateSnapshot snapshot = new StateSnapshot();
        // Opcode 5 hands the snapshot to the observer, which here appends it to the same list at
        // index 3.
        run(5, (StateObserver) released::add, snapshot);
        assertSame(snapshot, released.get(3));
    }

    @Test
    public void completionIsToldAndWorkIsStopped() throws Exception {
        WorkProcessor processor = new WorkProcessor();
        List<Object> told = new ArrayList<>();
        processor.listeners.add((key, reschedule) -> told.add(key.id + reschedule));
        // Opcode 6 tells each listener the key with reschedule false, so the listener records w1
        // followed by false.
        run(6, processor, new WorkKey("w1"));
        assertEquals(Collections.singletonList("w1false"), told);

        WorkScheduler scheduler = new WorkScheduler();
        WorkToken token = new WorkToken();
        // The latch ensures the worker is already sleeping when it is stopped, so cancel(true)
        // interrupts a live task.
        CountDownLatch started = new CountDownLatch(1);
        Future<?> work = Executors.newSingleThreadExecutor().submit(() -> {
            started.countDown();
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException stopped) {
                // Restores the interrupt flag that was cleared when the exception was thrown.
                Thread.currentThread().interrupt();
            }
        });
        scheduler.running.put(token, work);
        started.await();
        // Opcode 7 works through the launcher's scheduler: the token's future is removed from
        // running and cancelled.
        run(7, new WorkLauncher(scheduler), token);
        assertTrue(work.isCancelled());
        assertFalse(scheduler.running.containsKey(token));
    }

    @Test
    public void listenersAndRegistryEntriesAreRemoved() {
        ListenerSet set = new ListenerSet();
        RegisteredListener listener = new RegisteredListener() { };
        set.listeners.add(listener);
        // Removing a listener that is not in the set changes nothing; removing the stored one
        // empties the set.
        run(8, set, new RegisteredListener() { });
        run(8, set, listener);
        assertTrue(set.listeners.isEmpty());

        RegistryOwner owner = new RegistryOwner();
        CaptureKey b = new CaptureKey("b");
        owner.registry.entries.put(new CaptureKey("a"), 1);
        // CaptureKey has no equals override, so the two keys with id a are separate entries.
        // Opcode 16 still removes both, matching on id, and leaves only b.
        owner.registry.entries.put(new CaptureKey("a"), 2);
        owner.registry.entries.put(b, 3);
        run(16, owner, Collections.singleton(new CaptureKey("a")));
        assertEquals(Collections.singleton(b), owner.registry.entries.keySet());

        ObserverGroup group = new ObserverGroup();
        // With a null payload, opcode 18 passes on an empty group. Once the group has a member, a
        // registry payload is accepted, but a null payload throws NullPointerException.
        run(18, group, null);
        group.members.add("member");
        run(18, group, new EntryRegistry());
        assertThrows(NullPointerException.class, () -> run(18, group, null));
    }

    @Test
    public void registryWorkFailsOffTheMainThread() throws Exception {
        // Off the main thread, opcode 16 throws IllegalStateException, which FutureTask wraps as
        // the cause of the ExecutionException from get.
        FutureTask<Void> task = new FutureTask<>(() -> run(16, new RegistryOwner(), Collections.emptySet()), null);
        new Thread(task).start();
        ExecutionException failure = assertThrows(ExecutionException.class, task::get);
        assertTrue(failure.getCause() instanceof IllegalStateException);
    }

    @Test
    public void lastHostEntryReleasesTheTracker() throws Exception {
        ReleaseTracker tracker = new ReleaseTracker();
        // Keeps the completer, because the tracker clears its own field once the last entry goes.
        ResultCompleter completer = tracker.completer;
        HostEntry e1 = new HostEntry(new LifecycleHost());
        HostEntry e2 = new HostEntry(new LifecycleHost());
        tracker.entries.add(e1);
        tracker.entries.add(e2);
        // Removing e1 leaves e2, so nothing completes. Removing e2 empties the set, completes the
        // completer and nulls both completer and future.
        run(20, tracker, e1);
        assertFalse(completer.isDone());
        run(20, tracker, e2);
        assertTrue(completer.isDone());
        assertNull(tracker.completer);
        assertNull(tracker.future);
    }

    @Test
    public void lifecycleObserversAreAddedAndRemoved() {
        LifecycleHost host = new LifecycleHost();
        HostObserver observer = new HostObserver() { };
        // Opcode 19 adds the observer to the host's lifecycle; opcode 17 reaches the same host
        // through a HostEntry and removes it.
        run(19, host, observer);
        assertTrue(host.lifecycle().observers.contains(observer));
        run(17, new HostEntry(host), observer);
        assertTrue(host.lifecycle().observers.isEmpty());
    }

    @Test
    public void valuesReachObserversAndCompleters() throws Exception {
        List<Object> seen = new ArrayList<>();
        ValueObserver observer = new ValueObserver() {
            @Override
            public void onValue(Object value) {
                seen.add(value);
            }

            @Override
            public void onError(Throwable error) {
                seen.add(error);
            }
        };
        // Opcode 21 passes the value of the source's snapshot, source, to onValue.
        run(21, new ValueSource(new Snapshot("source")), observer);
        ValueHolder holder = new ValueHolder(null, null, null, 0);
        // An empty MutableLiveData has no value: opcode 23 then calls neither observer method, and
        // opcode 24 fails the completer with the initialization message.
        holder.value = new MutableLiveData<>();
        run(23, holder, observer);
        ResultCompleter empty = new ResultCompleter();
        run(24, holder, empty);
        ExecutionException failure = assertThrows(ExecutionException.class, empty::get);
        assertEquals("Observable has not yet been initialized with a value.", failure.getCause().getMessage());

        // With a Snapshot inside, opcodes 23 and 24 both unwrap it to current.
        holder.value = new MutableLiveData<>(new Snapshot("current"));
        run(23, holder, observer);
        ResultCompleter completer = new ResultCompleter();
        run(24, holder, completer);
        assertEquals("current", completer.get());
        // Opcode 25 takes the observer from the entry's key and passes it the snapshot's value,
        // entry.
        run(25, new AbstractMap.SimpleEntry<>(observer, null), new Snapshot("entry"));
        assertEquals(Arrays.asList("source", "current", "entry"), seen);
    }

    @Test
    public void surfaceTerminationIsCountedOrRethrown() {
        ManagedSurface surface = new ManagedSurface();
        // Read after construction, so the expected drop is exactly one whatever earlier tests left
        // in the count.
        int total = ManagedSurface.TOTAL_COUNT.get();
        surface.terminationFuture.complete(null);
        // A normally completed termination lowers TOTAL_COUNT by one.
        run(22, surface, "trace");
        assertEquals(total - 1, ManagedSurface.TOTAL_COUNT.get());

        ManagedSurface failed = new ManagedSurface();
        failed.useCount = 2;
        // An exceptional termination instead throws IllegalArgumentException whose message carries
        // the closed flag and use count, here false and 2.
        failed.terminationFuture.completeExceptionally(new RuntimeException("gone"));
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> run(22, failed, "trace"));
        assertTrue(error.getMessage().contains("[closed: false, use_count: 2]"));
    }

    @Test
    public void statusIsBroadcastAndTheLatchAlwaysCountsDown() {
        StatusSource source = new StatusSource();
        source.status = "ready";
        List<Object> statuses = new ArrayList<>();
        // Opcode 26 gives each listener the source's status; both listeners append to one list, so
        // ready appears twice.
        run(26, Arrays.asList((updates.StatusListener) statuses::add, (updates.StatusListener) statuses::add), source);
        assertEquals(Arrays.asList("ready", "ready"), statuses);

        CountDownLatch latch = new CountDownLatch(1);
        // Opcode 27 counts the latch down even when the wrapped task throws, and the exception
        // still reaches the caller.
        assertThrows(IllegalStateException.class, () -> run(27, (tasks.WrappedTask) () -> {
            throw new IllegalStateException("task failed");
        }, latch));
        assertEquals(0, latch.getCount());
    }
}

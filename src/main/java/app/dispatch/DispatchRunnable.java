/*
 * Runs one of many small tasks chosen by an opcode, each casting owner and payload to the types
 * that task expects. Callers build an instance and hand it to a handler or executor, so owner and
 * payload must match the opcode or run() throws ClassCastException. Some tasks chain: opcodes 11
 * and 12 queue new instances with opcodes 15 and 14 on the request's callback executor. The tasks
 * cover camera shutdown, image-capture result delivery, listener and registry bookkeeping,
 * lifecycle observer changes and setting up a Flutter callback channel. Any opcode without its own
 * case adds the payload to a collector.
 */
package app.dispatch;

import async.CompletableTask;
import async.Task;

import callbacks.CallbackRegistry;

import camera.CameraRuntime;
import camera.CaptureFailure;
import camera.CaptureKey;
import camera.ImageHandle;
import camera.LockedExecutor;
import camera.Logger;
import camera.ReleaseHandle;
import camera.SinkEntry;
import camera.SinkItem;
import camera.StateObserver;
import camera.StateSnapshot;

import channels.EventStreamSink;
import channels.NamedChannel;

import collect.CollectedItem;
import collect.ItemCollector;

import common.Helpers;

import dart.DartRunner;

import engine.EngineHost;

import files.FileDelivery;

import futures.ResultCompleter;

import holders.ValueHolder;

import identity.WorkKey;

import imaging.CallbackHolder;
import imaging.CallbackTask;
import imaging.ImageProcessingRequest;
import imaging.ListenerSet;
import imaging.RequestQueue;
import imaging.RequestTracker;

import launch.WorkLauncher;

import listening.RegisteredListener;

import listutil.ListUtils;

import loader.AppLoader;

import output.FileCaptureCallback;

import pipeline.PipelineHandle;

import presence.PresenceTracker;

import registry.EntryRegistry;

import state.CameraIdFlow;
import state.CameraStateHolder;

import status.StatusSource;

import tasks.Stoppable;
import tasks.WrappedTask;

import threading.ThreadChecks;

import tracking.HostEntry;
import tracking.HostObserver;
import tracking.ItemSink;
import tracking.LifecycleHost;
import tracking.ManagedSurface;
import tracking.ObserverGroup;
import tracking.RegistryOwner;
import tracking.ReleaseTracker;
import tracking.Snapshot;
import tracking.ValueObserver;
import tracking.ValueSource;

import updates.StatusListener;

import work.CompletionListener;
import work.WorkProcessor;
import work.WorkToken;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;

import io.flutter.view.FlutterCallbackInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class DispatchRunnable implements Runnable {
   // selects which task run() performs with owner and payload
   public final int opcode;
   /**
    * Target of the task; its type depends on the opcode, for example NetworkMonitor for 0 or
    * ImageProcessingRequest for 9 to 12.
    */
   public final Object owner;
   /**
    * Argument of the task; only some opcodes accept null here, such as the second handle of opcode
    * 3.
    */
   public final Object payload;

   /**
    * No opcode is validated here; an unknown value only shows up in run(), where it falls to the
    * default case.
    */
   public DispatchRunnable(int opcode, Object owner, Object payload) {
      this.opcode = opcode;
      this.owner = owner;
      this.payload = payload;
   }

   // drops every registered key whose id matches one of the given inputs
   private final void removeMatchingEntries() {
      RegistryOwner registryOwner = (RegistryOwner)this.owner;
      Set currentInputs = (Set)this.payload;
      EntryRegistry registry = registryOwner.registry;
      // The main-thread check runs before the registry lock is taken.
      ThreadChecks.checkMainThread();

      synchronized(registry.lock) {
         Iterator inputs = currentInputs.iterator();

         while(inputs.hasNext()) {
            CaptureKey input = (CaptureKey)inputs.next();
            // Keys are compared by id alone, so for an input with id "a" and keys with ids a, a
            // and b, both a keys are removed and b stays.
            Iterable keys = registry.entries.keySet();
            ArrayList matches = new ArrayList();
            Iterator keyIterator = keys.iterator();

            while(keyIterator.hasNext()) {
               Object key = keyIterator.next();
               if (((CaptureKey)key).id.equals(input.id)) {
                  matches.add(key);
               }
            }

            // Matches are removed only after the key scan ends, because removing from a HashMap
            // while iterating its key set throws ConcurrentModificationException.
            Iterator matchIterator = matches.iterator();

            while(matchIterator.hasNext()) {
               CaptureKey match = (CaptureKey)matchIterator.next();
               registry.entries.remove(match);
            }
         }
      }
   }

   /**
    * Removes one host entry and, when it was the last, completes the completer with null and
    * clears completer and future. With entries {e1, e2}, removing e1 completes nothing; removing
    * e2 then completes. The empty check and the completion run under one lock.
    */
   private final void releaseOnEmpty() {
      ReleaseTracker tracker = (ReleaseTracker)this.owner;
      HostEntry entry = (HostEntry)this.payload;

      synchronized(tracker.lock) {
         tracker.entries.remove(entry);
         if (tracker.entries.isEmpty()) {
            tracker.completer.complete(null);
            tracker.completer = null;
            tracker.future = null;
         }
      }
   }

   /**
    * Blocks until the surface's termination future finishes. On success it decrements the global
    * total count and logs it with the used count. On failure it logs the captured stack trace,
    * then rethrows as IllegalArgumentException carrying the closed flag and use count read under
    * the surface lock.
    */
   private final void reportSurfaceTermination() {
      ManagedSurface surface = (ManagedSurface)this.owner;
      String stackTrace = (String)this.payload;

      try {
           surface.terminationFuture.get();
           surface.logCounts(ManagedSurface.TOTAL_COUNT.decrementAndGet(), "Surface terminated", ManagedSurface.USED_COUNT.get());
           return;
      } catch (Exception failure) {
         Logger.warn("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
         synchronized(surface.lock) {
            Boolean closed = surface.closed;
            int useCount = surface.useCount;
            String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                    surface, closed, useCount);
            throw new IllegalArgumentException(message, failure);
         }
      }
   }

   @Override
   public final void run() {
      switch(this.opcode){
         // Opcode 0 is posted by NetworkMonitor.onListen so the first connection-type list reaches
         // the stream sink on the main thread.
         case 0: {
            NetworkMonitor monitor = (NetworkMonitor)this.owner;
            EventStreamSink sink = monitor.callback;
            sink.send((ArrayList) this.payload);
            break;
         }
         // Opcodes 1 and 4 differ only in the item type handed to the sink.
         case 1: {
                SinkItem item = (SinkItem) owner;
                ItemSink sink = (ItemSink) payload;
                sink.deliver(item);
                break;
         }
         // Opcode 2 stops camera presence tracking, tears down the handler thread and then
         // completes the completer.
         case 2: {
             CameraRuntime runtime = (CameraRuntime) this.owner;
             ResultCompleter completer = (ResultCompleter) payload;
             PresenceTracker presence = runtime.presence;
             // getAndSet lets only the first dispatch run the stop block; later ones go straight
             // to the thread teardown and completion.
             if (!presence.stopped.getAndSet(true)) {
                 CameraStateHolder cameraState = presence.cameraState;
                 cameraState.active = false;
                 // The current value, count and entries are reset under the state lock; the active
                 // flag is cleared just before, outside it.
                 synchronized (cameraState.lock) {
                     cameraState.current = null;
                     cameraState.count = 0;
                     cameraState.entries.clear();
                 }
                 CameraIdFlow cameraIdSource = presence.cameraIdSource;
                 Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                 // compareAndSet lets only a caller that sees collecting still true cancel the
                 // job, and the reference is cleared afterwards.
                 if (cameraIdSource.collecting.compareAndSet(true, false)) {
                     Task collectionJob = cameraIdSource.collectionJob;
                     if (collectionJob != null) {
                         collectionJob.cancel(null);
                     }
                     cameraIdSource.collectionJob = null;
                 }
                 // The pipeline is touched only if the lazy value already exists, so stopping
                 // never creates a pipeline just to close it.
                 if (presence.pipeline.isInitialized()) {
                     PipelineHandle pipeline = (PipelineHandle) presence.pipeline.getValue();
                     synchronized (pipeline.lock) {
                         // Closing an already closed pipeline fails the check; the flag is set
                         // only after the session is stopped, inside the same lock.
                         if (pipeline.closed) {
                             throw new IllegalStateException("Check failed.");
                         }
                         ((Stoppable) pipeline.session.current.get()).stop();
                         pipeline.closed = true;
                     }
                 }
             }
             // Teardown runs only when a handler thread exists; a LockedExecutor is shut down
             // under its lock, and only if not yet shut down, before the thread quits.
             if (runtime.handlerThread != null) {
                 Executor executor = runtime.executor;
                 if (executor instanceof LockedExecutor) {
                     LockedExecutor lockedExecutor = (LockedExecutor) executor;
                     synchronized (lockedExecutor.lock) {
                         if (!lockedExecutor.delegate.isShutdown()) {
                             lockedExecutor.delegate.shutdown();
                         }
                     }
                 }

                 runtime.handlerThread.quit();
             }
             // Reached whether or not this dispatch performed the stop, so each caller's completer
             // is completed with null.
             completer.complete(null);
             break;
         }
         // Opcode 3 releases owner, then payload if present; a null payload is allowed, a null
         // owner raises NullPointerException.
         case 3: {
         ReleaseHandle first = (ReleaseHandle) owner;
         first.release();
         ReleaseHandle second = (ReleaseHandle) payload;
         if (second != null) {
           second.release();
         }
         break;
         }
         case 4: {
           SinkEntry entry = (SinkEntry) owner;
           ItemSink sink = (ItemSink) payload;
           sink.deliver(entry);
           break;
         }
         case 5: {
           StateObserver observer = (StateObserver) owner;
           StateSnapshot snapshot = (StateSnapshot) payload;
           observer.onUpdate(snapshot);
           break;
         }
         case 6: {
            WorkProcessor processor = (WorkProcessor) owner;
            WorkKey key = (WorkKey) payload;
            // Every registered listener is told the key finished with false, and the listeners run
            // while the processor lock is held.
            synchronized(processor.lock) {
              for (CompletionListener listener : processor.listeners) {
                listener.onCompleted(key, false);
              }
            }
          break;
         }
         // Opcode 7 asks the launcher's scheduler to stop the token's work, passing the fixed
         // argument 3.
         case 7:
           ((WorkLauncher) owner).scheduler.stopWork((WorkToken) payload, 3);
           break;
         // Opcode 8 removes one listener; removing one that is not in the set changes nothing.
         case 8: {
           HashSet listeners = ((ListenerSet) owner).listeners;
           listeners.remove((RegisteredListener) payload);
           break;
         }
         // Opcodes 9 to 12 share steps: log the request ID, run the main-thread check, and skip
         // delivery when the tracker is aborted.
         case 9: {
            ImageProcessingRequest request = (ImageProcessingRequest) owner;
            Logger.debug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + request.requestId);

            RequestTracker tracker = request.tracker;
            ThreadChecks.checkMainThread();
            if (!tracker.aborted) {
              CallbackHolder callbacks = tracker.callbacks;
              // The bitmap travels to the callback executor inside a CallbackTask built with the
              // argument 0.
              CallbackTask task = new CallbackTask(callbacks, (Bitmap) payload, 0);
              callbacks.executor.execute(task);
            }
         }
           break;
         case 10: {
           ImageProcessingRequest request = (ImageProcessingRequest) owner;
           Logger.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + request.requestId);

           RequestTracker tracker = request.tracker;
           ThreadChecks.checkMainThread();
           ImageHandle image = (ImageHandle) payload;
           // An aborted request still holds the image, so it is closed here instead of being
           // delivered.
           if (tracker.aborted) {
             image.close();
           } else {
             // A final result needs the capture future to be done already; checkState fails
             // otherwise, before markComplete runs.
             Helpers.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureState.future.isDone());
             tracker.markComplete();
             CallbackHolder callbacks = tracker.callbacks;
             CallbackTask task = new CallbackTask(callbacks, image, 2);
             callbacks.executor.execute(task);
           }
         }
           break;
         case 11: {
           ImageProcessingRequest request = (ImageProcessingRequest) owner;
           Logger.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + request.requestId);

           RequestTracker tracker = request.tracker;
           ThreadChecks.checkMainThread();
           if (!tracker.aborted) {
             Helpers.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureState.future.isDone());
             tracker.markComplete();
             CallbackHolder callbacks = tracker.callbacks;
             // The file result is passed on as opcode 15, which runs on the callback executor and
             // resolves the output path.
             DispatchRunnable task = new DispatchRunnable(15, callbacks, payload);
             callbacks.executor.execute(task);
           }
         }
           break;
         case 12: {
           ImageProcessingRequest request = (ImageProcessingRequest) owner;
           CaptureFailure failure = (CaptureFailure) payload;
           Logger.error("ProcessingRequest", "onProcessFailure: request ID = " + request.requestId, failure);

           RequestTracker tracker = request.tracker;
           ThreadChecks.checkMainThread();
           if (!tracker.aborted) {
             Helpers.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureState.future.isDone());
             tracker.markComplete();
             ThreadChecks.checkMainThread();
             CallbackHolder callbacks = tracker.callbacks;
             // The failure is passed on as opcode 14, which reports it to the callback on the
             // callback executor.
             DispatchRunnable task = new DispatchRunnable(14, callbacks, failure);
             callbacks.executor.execute(task);
           }
         }
           break;
         // Opcode 13 drops the tracker from the queue's active trackers.
         case 13: {
           RequestQueue queue = (RequestQueue) owner;
           RequestTracker tracker = (RequestTracker) payload;
           queue.activeTrackers.remove(tracker);
         }
           break;
         // Opcode 14 reports the failure to the holder's callback and throws IllegalStateException
         // when no callback is set.
         case 14: {
           CallbackHolder callbacks = (CallbackHolder) owner;
           FileCaptureCallback callback = callbacks.callback;
           if(callback == null){
             throw new IllegalStateException("One and only one callback is allowed.");
           }
           CaptureFailure failure = (CaptureFailure) payload;
           callback.onError(failure);
         }
           break;
         // Opcode 15 takes the absolute path of the callback's output file and hands it with the
         // callback's result handler to FileDelivery.
         case 15: {
           CallbackHolder callbacks = (CallbackHolder) owner;
           FileCaptureCallback callback = callbacks.callback;
           File outputFile = callback.outputFile;
           String path = outputFile.getAbsolutePath();
           FileDelivery.deliver(path, callback.resultHandler);
         }
           break;
         // Opcode 16 expects a RegistryOwner as owner and a Set of CaptureKey as payload.
         case 16: {
           removeMatchingEntries();
         }
           break;
         // Opcode 17 removes the payload from the host's lifecycle observers.
         case 17: {
          HostEntry entry = (HostEntry) owner;
          LifecycleObserver observer = (LifecycleObserver) payload;
          entry.host().lifecycle().removeObserver(observer);
         }
           break;
         case 18: {
           ObserverGroup group = (ObserverGroup) owner;
           EntryRegistry registry = (EntryRegistry) payload;
           List members = ListUtils.toList(group.members);
           if(!members.isEmpty()) {
             Objects.requireNonNull(registry);
           }

         }
           break;
         // Opcode 19 adds the payload as an observer of the host's lifecycle.
         case 19: {
           LifecycleHost host = (LifecycleHost) owner;
           HostObserver observer = (HostObserver) payload;
           host.lifecycle().addObserver(observer);
         }
           break;
         // Opcode 20 expects a ReleaseTracker as owner and a HostEntry as payload.
         case 20: {
            releaseOnEmpty();
         }
           break;
         // Opcode 21 delivers the source's result value to the observer.
         case 21: {
          ValueObserver observer = (ValueObserver) payload;
          ValueSource source = (ValueSource) owner;
          try{
            observer.onValue(source.result.value);
          }catch(Exception failure){
            // only a failed lookup goes to the observer; anything else propagates
            if (!(failure instanceof ExecutionException) && !(failure instanceof InterruptedException)) {
              throw failure;
            }
            observer.onError(failure);
          }
         }
           break;
         // Opcode 22 expects a ManagedSurface as owner and a stack trace string as payload; a
         // failed termination throws out of run().
         case 22: {
            reportSurfaceTermination();
         }
           break;
         // Opcode 23 delivers the current snapshot value only when one exists; with no snapshot
         // nothing happens.
         case 23: {
           ValueHolder holder = (ValueHolder) owner;
           ValueObserver observer =  (ValueObserver) payload;
           LiveData observable = (LiveData) holder.value;
           Snapshot snapshot = (Snapshot) observable.getValue();
           if(snapshot != null){
             observer.onValue(snapshot.value);
           }
         }
           break;
         // Opcode 24 completes with the snapshot value, or fails the completer with
         // IllegalStateException when there is no snapshot yet.
         case 24: {
           ValueHolder holder = (ValueHolder) owner;
           ResultCompleter completer = (ResultCompleter) payload;
           LiveData observable = (LiveData) holder.value;
           Snapshot snapshot = (Snapshot) observable.getValue();
           if(snapshot == null){
             completer.fail(new IllegalStateException("Observable has not yet been initialized with a value."));
           } else{
             completer.complete(snapshot.value);
           }
         }
         break;
         // Opcode 25 takes a map entry whose key is the observer and delivers the payload
         // snapshot's value to it.
         case 25: {
           Map.Entry entry = (Map.Entry) owner;
           ValueObserver observer = (ValueObserver) entry.getKey();
           Snapshot snapshot = (Snapshot) payload;
           observer.onValue(snapshot.value);
         }
           break;
         // Opcode 26 gives every listener in the owner list the payload source's status, read
         // again for each listener.
         case 26: {
          Iterator listeners = ((List)this.owner).iterator();
          while(listeners.hasNext()) {
           ((StatusListener)listeners.next()).onStatus(((StatusSource)this.payload).status);
          }
         }
           break;
         // Opcode 27 counts the latch down in finally, so a thread waiting on it is released even
         // when the task throws.
         case 27: {
           WrappedTask task = (WrappedTask) owner;
           CountDownLatch latch = (CountDownLatch) payload;
           try {
             task.run();
           } finally {
             latch.countDown();
           }
         }
           break;
         // Opcode 28 starts a Flutter engine running the stored callback dispatcher and publishes
         // a method channel for it.
         case 28: {
           Context context = (Context) owner;
           CompletableTask result = (CompletableTask) payload;
           try{
             // -1 is the default returned when no dispatcher handle has been stored.
             long dispatcherHandle = Helpers.preferences(context)
                     .getLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", -1L);
             // This path and the missing-callback path log a warning and complete the result with
             // null.
             if(dispatcherHandle == -1L){
               Log.w("Callbacks", "getMethodChannel without registered callbackDispatcherRawHandle");
               result.complete(null);
             } else{
               EngineHost engineHost = new EngineHost(context, null, false);
               DartRunner runner = engineHost.runner;
               FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(dispatcherHandle);
               if(callbackInfo == null){
                 Log.w("Callbacks", "invokeOnStartCallback failed to find callbackDispatcher");
                 result.complete(null);
               } else{
                 AppLoader loader = (AppLoader) ValueHolder.instance().value;
                 String appBundlePath = loader.appInfo.bundlePath;
                 AssetManager assets = context.getAssets();
                 // The engine runs with the app's assets, the bundle path, the looked-up callback
                 // and the argument 10.
                 ValueHolder entrypoint = new ValueHolder(assets, appBundlePath, callbackInfo, 10);
                 runner.run(entrypoint);
                 NamedChannel channel = new NamedChannel(runner.messenger, "com.bbflight.background_downloader.callbacks");
                 // The channel is stored in the static registry field before the result completes
                 // with it.
                 CallbackRegistry.channel = channel;
                 result.complete(channel);
               }
             }
           } catch (Exception e) {
             // Any exception thrown during setup is logged and completes the result with null.
             Log.e("Callbacks", "Error creating MethodChannel", e);
             result.complete(null);
           }
         }
           break;
         // Every opcode not matched above appends the payload to the collector's items.
         default: {
           ((ItemCollector) this.owner).items.add((CollectedItem) this.payload);
           break;
         }
      }
   }
}

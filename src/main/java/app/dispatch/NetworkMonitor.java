/*
 * Streams the device's connection types to a listener through an EventStreamSink. onListen stores
 * the sink, registers a default-network callback built around this monitor, and posts the current
 * types to the main thread as a DispatchRunnable with opcode 0. onReceive sends fresh types
 * directly whenever a sink is set. onCancel unregisters the network callback and clears it.
 */
package app.dispatch;

import channels.EventStreamHandler;
import channels.EventStreamSink;

import connectivity.ConnectivityHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class NetworkMonitor extends BroadcastReceiver implements EventStreamHandler {
   public EventStreamSink callback;
   public final Handler mainHandler;
   public DispatchNetworkCallback networkCallback;
   public final ConnectivityHelper connectivity;

   public NetworkMonitor(Context context, ConnectivityHelper connectivity) {
      // A handler on the main looper makes the first list posted by onListen reach the sink on the
      // main thread.
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.connectivity = connectivity;
   }

   @Override
   public final void onListen(EventStreamSink callback) {
      this.callback = callback;
      this.networkCallback = new DispatchNetworkCallback(0, this);
      ConnectivityManager manager = this.connectivity.manager;
      manager.registerDefaultNetworkCallback(this.networkCallback);
      // The types come from the capabilities of the currently active network.
      ArrayList list = ConnectivityHelper.connectionTypes(manager.getNetworkCapabilities(manager.getActiveNetwork()));
      this.mainHandler.post(new DispatchRunnable(0, this, list));
   }

   @Override
   public final void onCancel() {
      // The null check makes onCancel do nothing when onListen never ran or the callback was
      // already unregistered.
      if (this.networkCallback != null) {
         this.connectivity.manager.unregisterNetworkCallback(this.networkCallback);
         this.networkCallback = null;
      }
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      EventStreamSink sink = this.callback;
      // Broadcasts that arrive before onListen has stored a sink are dropped.
      if (sink != null) {
         ConnectivityManager manager = this.connectivity.manager;
         sink.send(ConnectivityHelper.connectionTypes(manager.getNetworkCapabilities(manager.getActiveNetwork())));
      }
   }
}

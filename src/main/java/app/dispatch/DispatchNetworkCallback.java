/*
 * A default-network callback that gets the network's new connection types to the monitor's sink
 * on the main thread, as a DispatchRunnable with the given opcode, when its capabilities change or
 * it is lost.
 */
package app.dispatch;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import connectivity.ConnectivityHelper;

public final class DispatchNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int opcode;
    public final NetworkMonitor monitor;

    public DispatchNetworkCallback(int opcode, NetworkMonitor monitor) {
        this.opcode = opcode;
        this.monitor = monitor;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        this.monitor.mainHandler.post(new DispatchRunnable(this.opcode, this.monitor, ConnectivityHelper.connectionTypes(capabilities)));
    }

    @Override
    public final void onLost(Network network) {
        this.monitor.mainHandler.post(new DispatchRunnable(this.opcode, this.monitor, ConnectivityHelper.connectionTypes(null)));
    }
}

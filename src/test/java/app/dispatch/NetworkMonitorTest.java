/*
 * Drives NetworkMonitor against Robolectric's shadowed ConnectivityManager. A connectivity
 * broadcast and a listener registration lead to a list of transport names posted on the main
 * looper. Later capability changes and loss arrive through the one registered network callback,
 * and cancelling unregisters that callback.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import connectivity.ConnectivityHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    @Test
    public void streamsConnectionTypesUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network starts as wifi only, so the first event must be the one-element list
        // of "wifi".
        shadow.setNetworkCapabilities(manager.getActiveNetwork(), wifi);

        NetworkMonitor monitor = new NetworkMonitor(context, new ConnectivityHelper(context));
        List<Object> events = new ArrayList<>();
        // The broadcast comes before onListen, yet no event reaches the sink until the main looper
        // is idled.
        monitor.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        monitor.onListen(events::add);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singletonList("wifi")), events);

        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // onListen has registered exactly one network callback, and the test calls it directly to
        // simulate changes.
        assertEquals(1, shadow.getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadow.getNetworkCallbacks().iterator().next();
        callback.onCapabilitiesChanged(manager.getActiveNetwork(), mobile);
        callback.onLost(manager.getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();
        // Cellular plus VPN is reported as "mobile" then "vpn", and loss as an empty list;
        // subList(1, 3) skips the first wifi event.
        assertEquals(Arrays.asList(Arrays.asList("mobile", "vpn"), Collections.emptyList()), events.subList(1, 3));

        monitor.onCancel();
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
        // A second onCancel, with nothing left registered, must not throw.
        monitor.onCancel();
    }
}

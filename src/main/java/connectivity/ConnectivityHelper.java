/*
 * Holds the ConnectivityManager and names the transports of a network's capabilities.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import java.util.ArrayList;

public final class ConnectivityHelper {
    public final ConnectivityManager manager;

    public ConnectivityHelper(Context context) {
        // Looked up once at construction and kept for the helper's lifetime.
        this.manager = context.getSystemService(ConnectivityManager.class);
    }

    // an empty list when there is no active network
    public static ArrayList connectionTypes(NetworkCapabilities capabilities) {
        // A network can carry several transports at once, so more than one name may be added.
        ArrayList types = new ArrayList();
        if (capabilities == null) {
            return types;
        }
        // Checks run in a fixed order, so a VPN over wifi yields [wifi, vpn]. Transports other
        // than these five add nothing, so the list can be empty even when capabilities is not
        // null.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            types.add("wifi");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            types.add("mobile");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            types.add("ethernet");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            types.add("vpn");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            types.add("bluetooth");
        }
        return types;
    }
}

/*
 * The trackers of the requests in progress.
 */
package imaging;

import java.util.ArrayList;

public final class RequestQueue {
    public final ArrayList<RequestTracker> activeTrackers = new ArrayList<>();
}

/*
 * The host entries still in use; when the last goes, the completer is completed and its future
 * cleared.
 */
package tracking;

import futures.ResultCompleter;
import java.util.HashSet;
import java.util.concurrent.Future;

public final class ReleaseTracker {
    public final Object lock = new Object();
    public final HashSet<HostEntry> entries = new HashSet<>();
    public ResultCompleter completer = new ResultCompleter();
    public Future<Object> future = completer;
}

/*
 * The collection of camera ids, with the job that collects them.
 */
package state;

import async.Task;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraIdFlow {
    public final AtomicBoolean collecting = new AtomicBoolean();
    public Task collectionJob;
}

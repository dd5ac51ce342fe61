/*
 * Entries keyed by CaptureKey, guarded by lock.
 */
package registry;

import camera.CaptureKey;
import java.util.HashMap;

public final class EntryRegistry {
    public final Object lock = new Object();
    public final HashMap<CaptureKey, Object> entries = new HashMap<>();
}

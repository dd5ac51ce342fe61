/*
 * Tracks which cameras are present: the camera state, the camera-id flow and the pipeline created
 * on demand.
 */
package presence;

import java.util.concurrent.atomic.AtomicBoolean;
import lazy.LazyValue;
import state.CameraIdFlow;
import state.CameraStateHolder;

public final class PresenceTracker {
    public final AtomicBoolean stopped = new AtomicBoolean();
    public final CameraStateHolder cameraState;
    public final CameraIdFlow cameraIdSource;
    public final LazyValue pipeline;

    public PresenceTracker(CameraStateHolder cameraState, CameraIdFlow cameraIdSource, LazyValue pipeline) {
        this.cameraState = cameraState;
        this.cameraIdSource = cameraIdSource;
        this.pipeline = pipeline;
    }
}

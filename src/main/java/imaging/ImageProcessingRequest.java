/*
 * One image-capture request and the tracker of its progress.
 */
package imaging;

public final class ImageProcessingRequest {
    public final int requestId;
    public final RequestTracker tracker;

    public ImageProcessingRequest(int requestId, RequestTracker tracker) {
        this.requestId = requestId;
        this.tracker = tracker;
    }
}

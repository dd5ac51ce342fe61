/*
 * Supplies StatusSerializer.INSTANCE as the serializer and serves as the Companion of AuthPayload.
 */
package app.downloader;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    public final KSerializer serializer() {
        return StatusSerializer.INSTANCE;
    }
}

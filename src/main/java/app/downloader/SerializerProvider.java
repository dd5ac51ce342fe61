/*
 * Returns the serializer held lazily in SerializerRegistry.cachedSerializer, creating it on first
 * access.
 */
package app.downloader;

import kotlinx.serialization.KSerializer;

public final class SerializerProvider {
    public final KSerializer serializer() {
        return (KSerializer) SerializerRegistry.cachedSerializer.getValue();
    }
}

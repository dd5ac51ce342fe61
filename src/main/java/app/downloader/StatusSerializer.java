/*
 * The serializer of AuthPayload; its maps use AuthPayload.childSerializers.
 */
package app.downloader;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Nine AuthPayload fields are written in the order of the names below; values() and create()
 * follow that same order.
 */
public final class StatusSerializer extends FieldSerializer {
    public static final StatusSerializer INSTANCE = new StatusSerializer();

    private StatusSerializer() {
        super("AuthPayload", new String[] {"accessToken", "headers", "formFields", "contentType", "refreshToken",
                "pathParams", "queryParams", "createdAt", "taskId"}, fieldSerializers());
    }

    private static KSerializer[] fieldSerializers() {
        // The array is cloned so that filling in defaults leaves the shared childSerializers
        // unchanged. Its length must equal the nine names.
        KSerializer[] serializers = AuthPayload.childSerializers.clone();
        for (int i = 0; i < serializers.length; i++) {
            if (serializers[i] == null) {
                // Null entries are filled by position: 0 to 6 get StringSerializer, and 7 and 8
                // (createdAt, taskId) get LongSerializer. For example, a null at index 8 becomes
                // LongSerializer.
                serializers[i] = i < 7 ? StringSerializer.INSTANCE : LongSerializer.INSTANCE;
            }
        }
        return serializers;
    }

    @Override
    protected Object[] values(Object value) {
        AuthPayload auth = (AuthPayload) value;
        return new Object[] {auth.accessToken, auth.headers, auth.formFields, auth.contentType, auth.refreshToken,
                auth.pathParams, auth.queryParams, auth.createdAt, auth.taskId};
    }

    @Override
    protected Object create(Object[] values) {
        // The payload starts empty and every field is set from its slot, so elements absent from
        // the input leave null fields.
        AuthPayload auth = new AuthPayload();
        auth.accessToken = (String) values[0];
        auth.headers = (java.util.Map) values[1];
        auth.formFields = (java.util.Map) values[2];
        auth.contentType = (String) values[3];
        auth.refreshToken = (String) values[4];
        auth.pathParams = (java.util.Map) values[5];
        auth.queryParams = (java.util.Map) values[6];
        auth.createdAt = (Long) values[7];
        auth.taskId = (Long) values[8];
        return auth;
    }
}

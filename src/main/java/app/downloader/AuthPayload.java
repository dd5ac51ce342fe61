/*
 * Holds authentication data for a request: tokens, timestamps and maps of headers, form fields and
 * parameters, with serializers for its map fields listed in childSerializers. applyTokens returns
 * a copy of a string map in which the {accessToken} and {refreshToken} placeholders in each value
 * are replaced by the current tokens.
 */
package app.downloader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.text.StringsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class AuthPayload {
    public String accessToken;
    public Long createdAt;
    public Map formFields;
    public Map headers;
    public String contentType;
    public String refreshToken;
    public Map pathParams;
    public Map queryParams;
    public Long taskId;

    public static final SerializerHolder Companion = new SerializerHolder();
    public static final KSerializer[] childSerializers = {
            null,
            new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE),
            new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE),
            null,
            null,
            new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE),
            new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE),
            null,
            null
    };

    public final LinkedHashMap applyTokens(Map fields) {
        // LinkedHashMap keeps the input's iteration order, and keys are copied unchanged.
        LinkedHashMap result = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            // A null token leaves its placeholder in place, and matching is case-sensitive because
            // ignoreCase is false; for example "Bearer {accessToken}" with token "abc" becomes
            // "Bearer abc".
            if (this.accessToken != null) {
                value = StringsKt.replace(value, "{accessToken}", this.accessToken, false);
            }
            if (this.refreshToken != null) {
                value = StringsKt.replace(value, "{refreshToken}", this.refreshToken, false);
            }
            result.put(key, value);
        }
        return result;
    }
}

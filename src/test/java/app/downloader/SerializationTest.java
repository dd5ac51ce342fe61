/*
 * Checks the serializers for download data. EnumSerializer writes an enum as the number its
 * mapping functions give and validates its serial name. AuthPayload fills stored tokens into
 * header templates and survives a JSON round trip. StatusUpdate carries its TaskState as a number.
 */
package app.downloader;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;
import org.junit.Test;

public class SerializationTest {
    private enum Color { RED, GREEN }

    @Test
    public void enumIsWrittenAsItsNumberAndNamesAreChecked() {
        // The encode function maps GREEN to ordinal 1 and the decode function maps 1 back through
        // values(), so the JSON text is just "1".
        EnumSerializer serializer = new EnumSerializer("Color", color -> ((Color) color).ordinal(), number -> Color.values()[(Integer) number]);
        assertEquals("1", Json.Default.encodeToString(serializer, Color.GREEN));
        assertEquals(Color.GREEN, Json.Default.decodeFromString(serializer, "1"));
        // Name checks happen in the constructor, so null mapping functions are enough for these
        // failing cases.
        IllegalArgumentException blank = assertThrows(IllegalArgumentException.class, () -> new EnumSerializer("  ", null, null));
        assertEquals("Blank serial names are prohibited", blank.getMessage());
        // A serial name that a built-in serializer already owns is refused as well.
        IllegalArgumentException builtin = assertThrows(IllegalArgumentException.class, () -> new EnumSerializer("kotlin.String", null, null));
        assertTrue(builtin.getMessage().contains("For serial name kotlin.String there already exists StringSerializer."));
    }

    @Test
    public void tokensReplacePlaceholders() {
        AuthPayload auth = new AuthPayload();
        auth.accessToken = "abc";
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Authorization", "Bearer {accessToken}");
        fields.put("Refresh", "{refreshToken}");
        // A placeholder whose token is still null stays as written: Refresh keeps "{refreshToken}"
        // until refreshToken is set.
        assertEquals(Map.of("Authorization", "Bearer abc", "Refresh", "{refreshToken}"), auth.applyTokens(fields));
        auth.refreshToken = "xyz";
        assertEquals("xyz", auth.applyTokens(fields).get("Refresh"));
    }

    @Test
    public void authPayloadRoundTrips() {
        AuthPayload auth = new AuthPayload();
        auth.accessToken = "abc";
        auth.headers = Map.of("Authorization", "Bearer {accessToken}");
        auth.queryParams = Map.of("q", "1");
        auth.createdAt = 1700000000000L;
        KSerializer serializer = AuthPayload.Companion.serializer();
        String json = Json.Default.encodeToString(serializer, auth);
        AuthPayload back = (AuthPayload) Json.Default.decodeFromString(serializer, json);
        // Comparing the re-encoded text checks every field at once; formFields was never set and
        // decodes back as null.
        assertEquals(json, Json.Default.encodeToString(serializer, back));
        assertEquals(auth.headers, back.headers);
        assertEquals(auth.createdAt, back.createdAt);
        assertNull(back.formFields);
    }

    @Test
    public void statusUpdateCarriesItsStateAsANumber() {
        // SerializerProvider hands out the very TaskState serializer instance that the companion
        // gives.
        assertSame(TaskState.Companion.serializer(), new SerializerProvider().serializer());
        DownloadTask task = new DownloadTask("t", "http://localhost/f", "f.txt", "dir", Map.of("k", "v"), 2, null);
        KSerializer serializer = StatusUpdate.Companion.serializer();
        String json = Json.Default.encodeToString(serializer, new StatusUpdate(task, TaskState.failed));
        // The failed state is written as the number 3, as the last field of the encoded object.
        assertTrue(json.endsWith("\"state\":3}"));
        StatusUpdate back = (StatusUpdate) Json.Default.decodeFromString(serializer, json);
        assertEquals(task, back.task);
        assertEquals(TaskState.failed, back.state);
    }
}

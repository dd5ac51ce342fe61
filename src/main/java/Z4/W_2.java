/*
 * The built-in serializers, by serial name.
 */
package Z4;

import java.util.HashMap;
import java.util.Map;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.ByteSerializer;
import kotlinx.serialization.internal.CharSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.ShortSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.UnitSerializer;

/**
 * Holds one lookup table of ten built-in primitive serializers, filled once when the class is
 * initialized.
 */
public final class W_2 {
    /**
     * Keyed by each serializer's descriptor serial name, so a name read from a descriptor finds
     * its serializer directly; any name outside the ten gives null.
     */
    public static final Map<String, KSerializer> a = new HashMap<>();

    static {
        for (KSerializer serializer : new KSerializer[] {StringSerializer.INSTANCE, CharSerializer.INSTANCE,
                DoubleSerializer.INSTANCE, FloatSerializer.INSTANCE, LongSerializer.INSTANCE, IntSerializer.INSTANCE,
                ShortSerializer.INSTANCE, ByteSerializer.INSTANCE, BooleanSerializer.INSTANCE, UnitSerializer.INSTANCE}) {
            // If two serializers shared a serial name, the later one in the array would replace
            // the earlier one.
            a.put(serializer.getDescriptor().getSerialName(), serializer);
        }
    }
}

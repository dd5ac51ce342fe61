/*
 * A kotlinx.serialization serializer that writes an enum as an int and reads it back, using two
 * functions from the caller to map an enum to a number and a number to an enum. The constructor
 * checks the serial name before it builds a primitive descriptor: it rejects blank names and any
 * name already used by a serializer among the values of Z4.W_2.a.
 */
package app.downloader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class EnumSerializer implements KSerializer {
    public final PrimitiveSerialDescriptor descriptor;
    public final Function1 serializeFn;
    public final Function1 deserializeFn;

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Enum val = (Enum) value;
        Intrinsics.checkNotNullParameter(val, "value");
        // serializeFn must return a Number; a null or non-Number result throws here.
        encoder.encodeInt(((Number) this.serializeFn.invoke(val)).intValue());
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        // The decoded int goes straight to deserializeFn, so the handling of an unknown number
        // depends entirely on that function.
        return (Enum) this.deserializeFn.invoke(decoder.decodeInt());
    }

    public EnumSerializer(String serialName, Function1 serializeFn, Function1 deserializeFn) {
        this.serializeFn = serializeFn;
        this.deserializeFn = deserializeFn;
        // Checked before the clash loop, so a blank name fails at once; for example "  " throws
        // IllegalArgumentException.
        if (StringsKt.isBlank(serialName)) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
        }
        // The serial name must not clash with a built-in serializer
        for (KSerializer existing : Z4.W_2.a.values()) {
            if (serialName.equals(existing.getDescriptor().getSerialName())) {
                throw new IllegalArgumentException(StringsKt.trimIndent(
                                "\n                The name of serial descriptor should uniquely identify associated serializer.\n                For serial name " + serialName +
                                " there already exists " + Reflection.getOrCreateKotlinClass(existing.getClass()).getSimpleName()
                                + ".\n                Please refer to SerialDescriptor documentation for additional information.\n            "));
            }
        }
        // The descriptor is assigned last, and only once both checks pass.
        this.descriptor = new PrimitiveSerialDescriptor(serialName, PrimitiveKind.INT.INSTANCE);
    }
}

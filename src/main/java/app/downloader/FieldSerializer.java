/*
 * A KSerializer of a class written as a structure of nullable fields in a fixed order; subclasses
 * give the fields' values and build an instance from them.
 */
package app.downloader;

import java.util.Collections;
import kotlin.Unit;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Element i is named names[i] and uses serializers[i]. Subclasses must give names, serializers,
 * values() and create() the same length and order.
 */
public abstract class FieldSerializer implements KSerializer {
    private final KSerializer[] fields;
    private final SerialDescriptor descriptor;

    protected FieldSerializer(String serialName, String[] names, KSerializer[] serializers) {
        this.fields = new KSerializer[serializers.length];
        for (int i = 0; i < serializers.length; i++) {
            // Each serializer is wrapped as nullable, so a null value is written as null and a
            // null in the input decodes back to null.
            this.fields[i] = BuiltinSerializersKt.getNullable(serializers[i]);
        }
        // buildClassSerialDescriptor runs this builder immediately, after fields has been filled,
        // so fields[i] is set when it is read.
        this.descriptor = SerialDescriptorsKt.buildClassSerialDescriptor(serialName, new SerialDescriptor[0], builder -> {
            for (int i = 0; i < names.length; i++) {
                // The final true marks each element optional. Input that lacks an element is
                // therefore accepted, and its slot stays null.
                builder.element(names[i], this.fields[i].getDescriptor(), Collections.emptyList(), true);
            }
            return Unit.INSTANCE;
        });
    }

    protected abstract Object[] values(Object value);

    protected abstract Object create(Object[] values);

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Object[] values = values(value);
        CompositeEncoder out = encoder.beginStructure(this.descriptor);
        for (int i = 0; i < values.length; i++) {
            // Every field is written in index order, nulls included.
            out.encodeNullableSerializableElement(this.descriptor, i, this.fields[i], values[i]);
        }
        out.endStructure(this.descriptor);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        // Slots whose element is absent from the input stay null and reach create() that way.
        Object[] values = new Object[this.fields.length];
        CompositeDecoder in = decoder.beginStructure(this.descriptor);
        // decodeElementIndex returns indices in the order they appear in the input, not
        // necessarily 0, 1, 2 and so on, and stops at DECODE_DONE.
        for (int i; (i = in.decodeElementIndex(this.descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            values[i] = in.decodeNullableSerializableElement(this.descriptor, i, this.fields[i], null);
        }
        in.endStructure(this.descriptor);
        // create() receives the slots in declaration order, whatever order the input used.
        return create(values);
    }
}

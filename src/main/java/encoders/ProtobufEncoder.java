/*
 * Serializes a RootMessage to bytes using maps of per-type object encoders and instance encoders
 * plus a fallback encoder. encode wraps an in-memory stream in a ProtobufEncoderContext that
 * shares these same maps, so encoders registered beforehand are visible to nested writes.
 */
package encoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class ProtobufEncoder implements config.EncoderRegistry {
    public final FallbackEncoder fallbackEncoder;
    public final HashMap instanceEncoders;
    public final HashMap objectEncoders;

    /**
     * Keeps the given maps themselves, not copies, so changes through them or registerEncoder are
     * shared.
     */
    public ProtobufEncoder(HashMap objectEncoders, HashMap instanceEncoders, FallbackEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.instanceEncoders = instanceEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public ProtobufEncoder() {
        HashMap hashMap = new HashMap();
        this.objectEncoders = hashMap;
        HashMap hashMap2 = new HashMap();
        this.instanceEncoders = hashMap2;
        this.fallbackEncoder = FallbackEncoder.DEFAULT;
    }

    /**
     * Adds the object encoder and drops any instance encoder for that type, so this call never
     * leaves one type in both maps; returns this for chaining.
     */
    @Override
    public config.EncoderRegistry registerEncoder(Class type, serialization.ObjectEncoder encoder) {
        this.objectEncoders.put(type, encoder);
        this.instanceEncoders.remove(type);
        return this;
    }

    public byte[] encode(RootMessage message) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ProtobufEncoderContext context = new ProtobufEncoderContext(byteArrayOutputStream, this.objectEncoders, this.instanceEncoders, this.fallbackEncoder);
            // Encoding can start only from an encoder stored under RootMessage.class; with none,
            // EncodingException is thrown.
            serialization.Encoder encoder = (serialization.ObjectEncoder) this.objectEncoders.get(RootMessage.class);
            if (encoder == null) {
                throw new serialization.EncodingException("No encoder for ".concat(String.valueOf(RootMessage.class)));
            }
            encoder.encode(message, context);
        } catch (IOException e) {
            // writing to an in-memory stream; the failure is ignored
        }
        return byteArrayOutputStream.toByteArray();
    }
}

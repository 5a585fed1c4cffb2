// Stand-in for Firebase encoders' ProtobufDataEncoderContext (ProtobufEncoder, ValueEncoderContext; library piece).
package encoders;

import java.io.OutputStream;
import java.util.HashMap;

public final class ProtobufEncoderContext implements serialization.EncoderContext {
    public ProtobufEncoderContext(OutputStream out, HashMap objectEncoders, HashMap instanceEncoders, FallbackEncoder fallbackEncoder) {
    }

    /**
     * Writes nothing here, unlike the library context, which encodes the field to the output
     * stream.
     */
    public void writeString(serialization.FieldDescriptor field, String value, boolean ignoreNulls) {
    }

    public void writeInt(serialization.FieldDescriptor field, int value, boolean ignoreNulls) {
    }
}

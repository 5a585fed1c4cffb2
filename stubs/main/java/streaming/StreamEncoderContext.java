// Stand-in for Firebase encoders' JSON stream encoder context (encoders.ValueEncoderContext; library piece).
package streaming;

public final class StreamEncoderContext implements serialization.EncoderContext {
    public void writeString(serialization.FieldDescriptor field, String value, boolean ignoreNulls) {
    }

    public void writeInt(serialization.FieldDescriptor field, int value, boolean ignoreNulls) {
    }
}

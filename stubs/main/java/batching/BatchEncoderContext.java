// Stand-in for Firebase encoders' size-counting encoder context (encoders.ValueEncoderContext; library piece).
package batching;

public final class BatchEncoderContext implements serialization.EncoderContext {
    public void writeString(serialization.FieldDescriptor field, String value, boolean ignoreNulls) {
    }

    public void writeInt(serialization.FieldDescriptor field, int value, boolean ignoreNulls) {
    }
}

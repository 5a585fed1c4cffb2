// Stand-in for Firebase encoders' FieldDescriptor (encoders.ValueEncoderContext; library piece).
package serialization;

public final class FieldDescriptor {
}

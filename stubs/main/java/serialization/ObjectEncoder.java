// Stand-in for Firebase encoders' ObjectEncoder (ThrowingChainEncoder*, ProtobufEncoder; library piece).
package serialization;

public interface ObjectEncoder extends Encoder {
}

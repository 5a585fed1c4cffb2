// Stand-in for Firebase encoders' EncodingException (ValueEncoderContext, ProtobufEncoder; library piece).
package serialization;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}

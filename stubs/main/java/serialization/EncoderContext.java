// Stand-in for the encoder context a Firebase ValueEncoderContext writes to (encoders.ValueEncoderContext; library piece).
package serialization;

public interface EncoderContext {
}

// Stand-in for Firebase encoders' EncoderConfig interface (ProtobufEncoder; library piece).
package config;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class type, serialization.ObjectEncoder encoder);
}

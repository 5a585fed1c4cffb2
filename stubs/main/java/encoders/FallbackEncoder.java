// Stand-in for Firebase encoders' default fallback encoder (ProtobufEncoder; library piece).
package encoders;

public final class FallbackEncoder {
    public static final FallbackEncoder DEFAULT = new FallbackEncoder();
}

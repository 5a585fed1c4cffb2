// Stand-in for Firebase encoders' field descriptor building (ThrowingChainEncoder*; library piece).
package support;

/**
 * Only register runs; every other method throws UnsupportedOperationException.
 */
public final class EncoderSupport {
    public static Object annotate(Class type, Object tag) {
        throw new UnsupportedOperationException();
    }

    public static Object withTag(Object descriptor, int tag) {
        throw new UnsupportedOperationException();
    }

    public static void register(Object descriptor) {
    }

    public static RuntimeException encodingFailure(Object object) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Singleton object encoder whose encode throws the failure EncoderSupport.encodingFailure builds.
 * Registration nests from the inside out: TaggedMessage annotated with FieldTag 1, then each
 * withTag call adds the next number, 2 through 5, and its result is annotated again; only the
 * outermost result is registered.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoder5 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoder5 INSTANCE = new ThrowingChainEncoder5();

    static {
        // TaggedMessage annotated with field tags 1 to 5
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

/*
 * Singleton object encoder whose encode throws the failure EncoderSupport.encodingFailure builds
 * for the object. Registration nests from the inside out: TaggedMessage is annotated with FieldTag
 * 1, then each withTag call adds the next number, 2 through 6, and its result is annotated again;
 * only the outermost result is registered.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoder6 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoder6 INSTANCE = new ThrowingChainEncoder6();

    static {
        // TaggedMessage annotated with field tags 1 to 6
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

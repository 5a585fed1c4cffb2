/*
 * Singleton object encoder whose encode throws the failure EncoderSupport.encodingFailure builds
 * for the given object. Class initialization creates INSTANCE, then registers a nested chain built
 * from the inside out: TaggedMessage is annotated with FieldTag 1, each withTag call adds the next
 * number, 2 through 7, and its result is annotated again.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoder7 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoder7 INSTANCE = new ThrowingChainEncoder7();

    static {
        // TaggedMessage annotated with field tags 1 to 7
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

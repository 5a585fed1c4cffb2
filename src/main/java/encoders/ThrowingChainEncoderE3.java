/*
 * Singleton object encoder whose encode throws EncoderSupport.encodingFailure for the object.
 * Registration nests inside out: TaggedMessage is annotated with FieldTag 1, withTag adds 2,
 * annotated again, withTag adds 3, annotated once more.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoderE3 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoderE3 INSTANCE = new ThrowingChainEncoderE3();

    static {
        // TaggedMessage annotated with field tags 1 to 3
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

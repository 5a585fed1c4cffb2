/*
 * Singleton object encoder whose encode throws EncoderSupport.encodingFailure for the object.
 * Initialization registers TaggedMessage built inside out: annotated with FieldTag 1, tagged 2 by
 * withTag, then annotated again.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoderD2 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoderD2 INSTANCE = new ThrowingChainEncoderD2();

    static {
        // TaggedMessage annotated with field tags 1 and 2
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class,
                EncoderSupport.withTag(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)), 2)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

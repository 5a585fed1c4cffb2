/*
 * Singleton object encoder that never encodes: encode throws the exception
 * EncoderSupport.encodingFailure builds from the object. Class initialization creates INSTANCE
 * first, then registers the annotated TaggedMessage.
 */
package encoders;

import support.EncoderSupport;

public final class ThrowingChainEncoder1 implements serialization.ObjectEncoder {
    public static final ThrowingChainEncoder1 INSTANCE = new ThrowingChainEncoder1();

    static {
        // TaggedMessage annotated with field tag 1
        EncoderSupport.register(EncoderSupport.annotate(TaggedMessage.class, new FieldTag(1)));
    }

    @Override
    public final void encode(Object object, Object context) {
        throw EncoderSupport.encodingFailure(object);
    }
}

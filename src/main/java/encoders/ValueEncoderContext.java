/*
 * Accepts a single string or boolean and writes it through one of three encoder contexts, picked
 * by kind, using the current fieldDescriptor and ignoreNulls values. Each add method checks
 * valueEncoded first: the first call sets it and writes, and any later call throws
 * EncodingException while the flag stays set. The delegate must be the type kind selects, or the
 * cast fails with ClassCastException.
 */
package encoders;

import java.io.IOException;

public final class ValueEncoderContext implements serialization.ValueSink {
    public final serialization.EncoderContext delegate;
    /**
     * Read at each add call and passed straight to the delegate, so it must be set before a value
     * is added.
     */
    public serialization.FieldDescriptor fieldDescriptor;
    // selects the delegate type: 0 protobuf, 1 stream, otherwise batch
    public final int kind;
    /**
     * Passed unchanged to the delegate's write call; false unless a caller changes it.
     */
    public boolean ignoreNulls = false;
    public boolean valueEncoded = false;

    public ValueEncoderContext(serialization.EncoderContext delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Example: kind 1 casts the delegate to StreamEncoderContext, while any kind other than 0 or
     * 1, such as 2 or -1, takes the batch path.
     */
    @Override
    public final serialization.ValueSink addString(String value) {
        switch (this.kind) {
            case 0:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((ProtobufEncoderContext) this.delegate).writeString(this.fieldDescriptor, value, this.ignoreNulls);
                return this;
            case 1:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((streaming.StreamEncoderContext) this.delegate).writeString(this.fieldDescriptor, value, this.ignoreNulls);
                return this;
            default:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((batching.BatchEncoderContext) this.delegate).writeString(this.fieldDescriptor, value, this.ignoreNulls);
                return this;
        }
    }

    /**
     * Booleans are written as ints, true as 1 and false as 0, through writeInt on the delegate
     * kind selects.
     */
    @Override
    public final serialization.ValueSink addBoolean(boolean value) throws IOException {
        switch (this.kind) {
            case 0:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((ProtobufEncoderContext) this.delegate).writeInt(this.fieldDescriptor, value ? 1 : 0, this.ignoreNulls);
                return this;
            case 1:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((streaming.StreamEncoderContext) this.delegate).writeInt(this.fieldDescriptor, value ? 1 : 0, this.ignoreNulls);
                return this;
            default:
                if (this.valueEncoded) {
                    throw new serialization.EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueEncoded = true;
                ((batching.BatchEncoderContext) this.delegate).writeInt(this.fieldDescriptor, value ? 1 : 0, this.ignoreNulls);
                return this;
        }
    }
}

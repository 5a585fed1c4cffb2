// Stand-in for Firebase encoders' protobuf field tag annotation (ThrowingChainEncoder*; library piece).
package encoders;

public final class FieldTag {
    public FieldTag(int tag) {
    }
}

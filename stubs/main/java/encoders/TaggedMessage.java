// Stand-in for the message type Firebase encoders annotate with field tags (ThrowingChainEncoder*; library piece).
package encoders;

public final class TaggedMessage {
}

// Stand-in for the root message a Firebase protobuf encoder writes (ProtobufEncoder; library piece).
package encoders;

public final class RootMessage {
}

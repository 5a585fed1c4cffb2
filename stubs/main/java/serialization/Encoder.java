// Stand-in for Firebase encoders' Encoder (ProtobufEncoder; library piece).
package serialization;

import java.io.IOException;

public interface Encoder {
    void encode(Object object, Object context) throws IOException;
}

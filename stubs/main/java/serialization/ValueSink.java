// Stand-in for Firebase encoders' ValueEncoderContext interface (encoders.ValueEncoderContext; library piece).
package serialization;

import java.io.IOException;

public interface ValueSink {
    ValueSink addString(String value);

    ValueSink addBoolean(boolean value) throws IOException;
}

// Stand-in for firebase-encoders' JSON encoder context (MultiHandler; library piece).
package json;

import java.io.Writer;

public class JsonValueObjectEncoderContext {
    public Writer writer;

    public JsonValueObjectEncoderContext(Writer writer, Object objectEncoders, Object valueEncoders, Object fallbackEncoder, Object ignoreNullValues) {
        this.writer = writer;
    }

    /**
     * Writes nothing here, unlike the library, which encodes the value as JSON to the writer.
     */
    public void add(Object value) {
    }

    public void close() {
    }
}

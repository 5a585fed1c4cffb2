// Stand-in for firebase-encoders' JSON data encoder configuration (MultiHandler; library piece).
package json;

public class JsonDataEncoderBuilder {
    public Object objectEncoders;
    public Object valueEncoders;
    public Object fallbackEncoder;
    public Object ignoreNullValues;
}

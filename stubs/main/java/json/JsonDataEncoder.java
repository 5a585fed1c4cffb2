// Stand-in for the data encoder holder of datatransport's CCT backend (MultiHandler; library piece).
package json;

public class JsonDataEncoder {
    public Object builder;
}

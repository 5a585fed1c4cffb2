// Stand-in for datatransport's schema manager provider (MultiHandler; library piece).
package persistence;

public class SchemaManagerProvider {
    public Object get() {
        return null;
    }
}

// Stand-in for datatransport's SchemaManager (MultiHandler; library piece).
package persistence;

public class SchemaManager {
}

// Stand-in for datatransport's SchemaManager (MultiHandler; library piece).
package l1;

public class j_2 {
}

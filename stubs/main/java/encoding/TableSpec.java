// Stand-in for datatransport's event store schema (AppHelper.queryEvents; library piece).
package encoding;

public final class TableSpec {
}

// Stand-in for a metadata row of datatransport's event store (AppHelper.queryEvents; library piece).
package eventstore;

public final class MetadataEntry {
    public String name;
    public String value;
}

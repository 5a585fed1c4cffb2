// Stand-in for datatransport's CCT destination (app.transport.TransportRuntime.createTransport; library piece).
package destinations;

import java.util.Set;

public final class Destination {
    public static Set ENCODINGS;
    public String name;
    public String extra;
}

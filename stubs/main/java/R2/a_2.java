// Stand-in for datatransport's uptime Clock (MultiHandler; library piece).
package R2;

public class a_2 {
}

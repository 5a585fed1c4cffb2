// Stand-in for datatransport's CCT backend HTTP response (MultiHandler; library piece).
package A;

import java.net.URL;

public final class B_2 {
    public B_2(int code, URL redirect, long nextRequestMillis) {
    }
}

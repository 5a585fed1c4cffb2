// Stand-in for datatransport's CCT backend HTTP response (MultiHandler; library piece).
package cct;

import java.net.URL;

public final class HttpResponse {
    public HttpResponse(int code, URL redirect, long nextRequestMillis) {
    }
}

// Stand-in for datatransport's CCT backend HTTP request (MultiHandler; library piece).
package cct;

public class HttpRequest {
    public Object url;
    public Object requestBody;
    public Object apiKey;
}

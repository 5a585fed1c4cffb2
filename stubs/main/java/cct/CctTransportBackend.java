// Stand-in for datatransport's CCT backend (MultiHandler; library piece).
package cct;

import json.JsonDataEncoder;

public class CctTransportBackend {
    public JsonDataEncoder dataEncoder;
    public int readTimeout;
}

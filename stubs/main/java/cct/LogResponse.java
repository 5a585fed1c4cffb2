// Stand-in for datatransport's CCT log response (MultiHandler; library piece).
package cct;

import java.io.BufferedReader;

public class LogResponse {
    public long nextRequestWaitMillis;

    public static LogResponse fromJson(BufferedReader reader) {
        return null;
    }
}

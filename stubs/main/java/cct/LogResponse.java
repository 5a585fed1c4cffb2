// Stand-in for datatransport's CCT log response (MultiHandler; library piece).
package cct;

import java.io.BufferedReader;

public class LogResponse {
    public long a;

    public static LogResponse a(BufferedReader reader) {
        return null;
    }
}

// Stand-in for datatransport's CCT log response (MultiHandler; library piece).
package e1;

import java.io.BufferedReader;

public class m_2 {
    public long a;

    public static m_2 a(BufferedReader reader) {
        return null;
    }
}

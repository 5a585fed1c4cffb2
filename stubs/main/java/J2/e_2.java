// Stand-in for firebase-encoders' JSON encoder context (MultiHandler; library piece).
package J2;

import java.io.Writer;

public class e_2 {
    public Writer b;

    public e_2(Writer writer, Object a, Object b, Object c, Object d) {
        this.b = writer;
    }

    public void e(Object value) {
    }

    public void g() {
    }
}

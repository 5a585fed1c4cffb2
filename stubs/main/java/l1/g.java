// Stand-in for datatransport's SQLiteEventStore (MultiHandler; library piece).
package l1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class g implements c_2 {
    public r1.g c;
    public a_2 e;

    public g(r1.g clock, R2.a_2 uptimeClock, a_2 config, j_2 schemaManager) {
    }

    public SQLiteDatabase b() {
        return null;
    }

    public static Object r(Cursor cursor, d function) {
        return null;
    }
}

// Stand-in for datatransport's SQLiteEventStore (MultiHandler; library piece).
package l1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.time.UptimeClock;

public class g {
    public r1.g c;
    public a_2 e;

    public g(r1.g clock, UptimeClock uptimeClock, a_2 config, j_2 schemaManager) {
    }

    public SQLiteDatabase b() {
        return null;
    }

    public static Object r(Cursor cursor, d function) {
        return null;
    }
}

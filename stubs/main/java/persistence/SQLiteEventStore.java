// Stand-in for datatransport's SQLiteEventStore (MultiHandler; library piece).
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clock.KindClock;

import com.google.android.datatransport.runtime.time.UptimeClock;

public class SQLiteEventStore {
    public KindClock clock;
    public EventStoreConfig config;

    public SQLiteEventStore(KindClock clock, UptimeClock uptimeClock, EventStoreConfig config, SchemaManager schemaManager) {
    }

    public SQLiteDatabase getDb() {
        return null;
    }

    public static Object tryWithCursor(Cursor cursor, ContextListReader function) {
        return null;
    }
}

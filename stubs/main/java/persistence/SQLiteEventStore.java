// Stand-in for datatransport's SQLiteEventStore (MultiHandler, AppHelper.queryEvents/runQuery, app.transport.TransportRuntimeComponent.close; library piece).
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.transport.TransportContext;

import clock.KindClock;

import encoding.TableSpec;

import eventstore.QueryRunner;

import com.google.android.datatransport.runtime.time.UptimeClock;

public class SQLiteEventStore {
    public static TableSpec DEFAULT_SPEC;

    public Options options;
    public KindClock clock;
    public EventStoreConfig config;

    public SQLiteEventStore(KindClock clock, UptimeClock uptimeClock, EventStoreConfig config, SchemaManager schemaManager) {
    }

    public SQLiteDatabase getDb() {
        // Null here, unlike datatransport, which returns its writable database.
        return null;
    }

    public static Object tryWithCursor(Cursor cursor, ContextListReader function) {
        return null;
    }

    public static Long getTransportContextId(SQLiteDatabase db, TransportContext transportContext) {
        throw new UnsupportedOperationException();
    }

    public static void forEachRow(Cursor cursor, Object consumer) {
    }

    public Object runInTransaction(QueryRunner function) {
        // Throws here, unlike datatransport, which runs the function in one transaction and
        // returns its result.
        throw new UnsupportedOperationException();
    }

    public void close() {
    }

    public static final class Options {
        public int limit;
    }
}

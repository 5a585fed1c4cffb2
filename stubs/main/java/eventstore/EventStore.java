// Stand-in for datatransport's SQLiteEventStore (AppHelper.queryEvents/runQuery; library piece).
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.transport.TransportContext;

import encoding.TableSpec;

public final class EventStore {
    public static TableSpec DEFAULT_SPEC;

    public Options options;

    public static Long getTransportContextId(SQLiteDatabase db, TransportContext transportContext) {
        throw new UnsupportedOperationException();
    }

    public static void forEachRow(Cursor cursor, Object consumer) {
    }

    public Object runInTransaction(QueryRunner function) {
        throw new UnsupportedOperationException();
    }

    public static final class Options {
        public int limit;
    }
}

// Stand-in for datatransport's event store function and critical section (AppHelper.queryEvents/runQuery; library piece).
package eventstore;

public interface QueryRunner {
    Object queryEvents(Object db);

    Object runQuery();
}

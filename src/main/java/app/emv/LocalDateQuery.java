/*
 * Adapts LocalDate.from into a raw TemporalQuery so DateTimeFormatter.parse yields a LocalDate.
 */
package app.emv;

import java.time.LocalDate;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

public final class LocalDateQuery implements TemporalQuery {
    @Override
    public Object queryFrom(TemporalAccessor temporal) {
        return  LocalDate.from(temporal);
    }
}

/*
 * Stand-in for the host platform's result row, its values keyed by lower-case column label.
 */
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Long getLong(String column) {
        Object value = values.get(column.toLowerCase());
        return value == null ? null : ((Number) value).longValue();
    }
}

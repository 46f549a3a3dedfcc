/*
 * Stand-in for the host platform's query result: the rows of one query, read in full.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    public boolean hasNext() {
        return !rows.isEmpty();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet top(int count) {
        return new DataSet(rows.subList(0, Math.min(count, rows.size())));
    }

    @Override
    public void close() {
    }
}

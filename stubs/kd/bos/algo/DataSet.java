/*
 * Stand-in for the platform's DataSet: rows read once, front to back. Like the platform's, it holds
 * a cursor until it is closed; openCount tells how many data sets are still open.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataSet implements AutoCloseable {
    private static final AtomicInteger OPEN = new AtomicInteger();

    private final RowMeta rowMeta;
    private final List<Row> rows;
    private final Iterator<Row> cursor;
    private boolean closed;

    public DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
        this.cursor = rows.iterator();
        OPEN.incrementAndGet();
    }

    public static int openCount() {
        return OPEN.get();
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /** Uses up no row. */
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public boolean hasNext() {
        return cursor.hasNext();
    }

    public Row next() {
        return cursor.next();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            OPEN.decrementAndGet();
        }
    }
}

/*
 * Stand-in for the platform's DataSet: rows read once, front to back.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet {
    private final RowMeta rowMeta;
    private final List<Row> rows;
    private final Iterator<Row> cursor;

    public DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
        this.cursor = rows.iterator();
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
}

/*
 * Stand-in for the platform's QueryServiceHelper: the matching records of the in-memory store as
 * rows. A select item is "field" or "entryentity.field", with an optional "as alias" that names
 * its column. A record gives one row per entry when entry fields are selected, or one row with
 * those columns null when it has no entries.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final String ENTRY = "entryentity.";

    @SuppressWarnings("unchecked")
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        String[] items = selectFields.split(",");
        String[] fields = new String[items.length];
        String[] columns = new String[items.length];
        boolean entrySelected = false;
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].trim().split("\\s+as\\s+");
            fields[i] = parts[0].trim();
            columns[i] = parts.length > 1 ? parts[1].trim() : fields[i];
            entrySelected |= fields[i].startsWith(ENTRY);
        }
        List<Row> rows = new ArrayList<>();
        DynamicObject noEntry = new DynamicObject("entryentity");
        for (DynamicObject record : InMemoryStore.records(entity)) {
            if (!BusinessDataServiceHelper.matchesAll(record, filters)) {
                continue;
            }
            List<DynamicObject> entries = entrySelected ? (List<DynamicObject>) record.get("entryentity") : null;
            if (entries == null || entries.isEmpty()) {
                entries = Collections.singletonList(noEntry);
            }
            for (DynamicObject entry : entries) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; i < fields.length; i++) {
                    boolean inEntry = fields[i].startsWith(ENTRY);
                    values.put(columns[i], inEntry ? entry.get(fields[i].substring(ENTRY.length())) : record.get(fields[i]));
                }
                rows.add(new Row(values));
            }
        }
        return new DataSet(new RowMeta(columns), rows);
    }
}

/*
 * Stand-in for the platform's database: records kept in memory per entity name. Saving a record
 * that has no id gives it one from ID.
 */
package kd.bos.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;

public class InMemoryStore {
    private static final Map<String, List<DynamicObject>> RECORDS = new ConcurrentHashMap<>();

    public static DynamicObject save(DynamicObject record) {
        long id = record.getLong("id");
        record.set("id", id == 0L ? Long.parseLong(ID.genStringId()) : id);
        RECORDS.computeIfAbsent(record.getDataEntityType().getName(), name -> new CopyOnWriteArrayList<>()).add(record);
        return record;
    }

    public static List<DynamicObject> records(String entity) {
        return new ArrayList<>(RECORDS.getOrDefault(entity, new ArrayList<>()));
    }
}

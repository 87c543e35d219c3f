/*
 * Stand-in for the platform's BusinessDataServiceHelper: reads records from the in-memory store.
 */
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The first stored record of the entity that matches every filter, else null. */
    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        return InMemoryStore.records(entity).stream()
                .filter(record -> matchesAll(record, filters))
                .findFirst().orElse(null);
    }

    static boolean matchesAll(DynamicObject record, QFilter[] filters) {
        return Arrays.stream(filters).allMatch(filter -> filter.matches(record));
    }

    /** The stored record of the entity with this id, else null. */
    public static DynamicObject loadSingle(Object id, String entity) {
        return InMemoryStore.records(entity).stream()
                .filter(record -> String.valueOf(record.get("id")).equals(String.valueOf(id)))
                .findFirst().orElse(null);
    }

    /** A blank record of the entity, not stored. */
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}

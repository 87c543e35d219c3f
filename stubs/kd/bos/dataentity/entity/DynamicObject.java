/*
 * Stand-in for the platform's DynamicObject: a record of a named entity, holding its values by
 * property name. A bill's entry rows are a list of DynamicObject under "entryentity".
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class DynamicObject extends LinkedHashMap<String, Object> {
    private final transient DataEntityType dataEntityType;

    public DynamicObject(String entityName) {
        this.dataEntityType = new DataEntityType(entityName);
    }

    public DataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public void set(String property, Object value) {
        put(property, value);
    }

    /** A missing value gives 0. */
    public long getLong(String property) {
        Object value = get(property);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String property) {
        return (DynamicObject) get(property);
    }
}

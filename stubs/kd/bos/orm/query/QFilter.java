/*
 * Stand-in for the platform's query filter. The module uses only "=": a record matches when its
 * property equals the value.
 */
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean matches(DynamicObject record) {
        return Objects.equals(record.get(property), value);
    }
}

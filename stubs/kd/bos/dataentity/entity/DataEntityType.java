/*
 * Stand-in for the platform's entity type of a DynamicObject: only its name.
 */
package kd.bos.dataentity.entity;

public class DataEntityType {
    private final String name;

    public DataEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

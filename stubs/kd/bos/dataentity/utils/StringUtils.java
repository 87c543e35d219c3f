/*
 * Stand-in for the platform's StringUtils: only isEmpty, which the module calls.
 */
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

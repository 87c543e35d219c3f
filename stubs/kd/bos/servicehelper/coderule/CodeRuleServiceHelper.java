/*
 * Stand-in for the platform's numbering: a running number per entity and organisation, made of
 * the organisation id and the count, such as "100000-1".
 */
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();

    public static String getNumber(String entity, DynamicObject record, String orgId) {
        long count = COUNTS.computeIfAbsent(entity + "/" + orgId, key -> new AtomicLong()).incrementAndGet();
        return orgId + "-" + count;
    }
}

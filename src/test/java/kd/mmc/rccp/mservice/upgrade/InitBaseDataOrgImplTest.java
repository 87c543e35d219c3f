/*
 * Test of the upgrade service, called as the platform calls it after its upgrade SQL.
 */
package kd.mmc.rccp.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

class InitBaseDataOrgImplTest {
    @Test
    void presetsFiveUseRangesForOrganisation100000AndReportsAFailedPreset() {
        save("rccp_evaplan", 2406587395177832448L);
        UpgradeResult failed = upgrade();
        assertFalse(failed.isSuccess());
        // The failing preset's log begins with its entity name.
        assertTrue(failed.getLog().startsWith("rccp_resourceregister"), failed.getLog());

        for (long id : new long[]{2406572127860817920L, 2406585799966580736L, 2406574124081086464L, 2406573160641191936L}) {
            save("rccp_resourceregister", id);
        }
        assertTrue(upgrade().isSuccess());
        List<DynamicObject> useRanges = InMemoryStore.records(BaseDataServiceHelper.USE_RANGE_ENTITY);
        assertTrue(useRanges.stream().allMatch(useRange -> useRange.getLong("org") == 100000L));
        assertEquals(4, useRanges.stream().filter(useRange -> "rccp_resourceregister".equals(useRange.get("entity"))).count());
        // distinct counts each data id once, even if a use range for the plan was saved on both
        // runs.
        assertEquals(5, useRanges.stream().map(useRange -> useRange.get("dataid")).distinct().count());
    }

    private static UpgradeResult upgrade() {
        return new initBaseDataOrgImpl().afterExecuteSqlWithResult("1.0", "1", "mmc", "rccp.sql");
    }

    /**
     * Stores the record under the given fixed id, because an id is generated only when it is 0.
     */
    private static void save(String entity, long id) {
        DynamicObject record = new DynamicObject(entity);
        record.set("id", id);
        InMemoryStore.save(record);
    }
}

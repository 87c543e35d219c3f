/*
 * Test of the upgrade service, called as the platform calls it after its upgrade SQL.
 */
package kd.mmc.rccp.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

class InitBaseDataOrgImplTest {
    @Test
    void presetsFiveUseRangesForOrganisation100000() {
        UpgradeResult result = new initBaseDataOrgImpl().afterExecuteSqlWithResult("1.0", "1", "mmc", "rccp.sql");
        assertTrue(result.isSuccess());
        List<DynamicObject> useRanges = InMemoryStore.records(BaseDataServiceHelper.USE_RANGE_ENTITY);
        assertEquals(5, useRanges.size());
        assertTrue(useRanges.stream().allMatch(useRange -> useRange.getLong("org") == 100000L));
        assertEquals(4, useRanges.stream().filter(useRange -> "rccp_resourceregister".equals(useRange.get("entity"))).count());
        assertEquals(1, useRanges.stream().filter(useRange -> "rccp_evaplan".equals(useRange.get("entity"))).count());
    }
}

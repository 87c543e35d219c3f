/*
 * Stand-in for the platform's base-data control: presetting a use-range saves one record into the
 * in-memory store for each data id of the map, with the organisation that it maps to. It fails,
 * saving nothing, when a data id is not a record of the entity.
 */
package kd.bos.servicehelper.basedata;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataServiceHelper {
    /** Entity of the use-range records that the stand-in saves. */
    public static final String USE_RANGE_ENTITY = "bd_ctrl_org_userange";

    public static UpgradeResult presetCtrlOrgUseRangData(String dbKey, String entity, String tableName,
                                                         Map<Long, Long> dataOrgMap, boolean isTreeType) {
        for (Long dataId : dataOrgMap.keySet()) {
            if (BusinessDataServiceHelper.loadSingle(dataId, entity) == null) {
                return new UpgradeResult(false, entity + ": no record " + dataId + " in " + tableName);
            }
        }
        for (Map.Entry<Long, Long> dataOrg : dataOrgMap.entrySet()) {
            DynamicObject useRange = new DynamicObject(USE_RANGE_ENTITY);
            useRange.set("entity", entity);
            useRange.set("tablename", tableName);
            useRange.set("dataid", dataOrg.getKey());
            useRange.set("org", dataOrg.getValue());
            InMemoryStore.save(useRange);
        }
        return new UpgradeResult(true, entity + ": preset " + dataOrgMap.size() + " use-range records");
    }
}

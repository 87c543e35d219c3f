/*
 * After the upgrade SQL runs, presets control-organization use-range data for two entities through
 * BaseDataServiceHelper. Each call passes the database key, the entity name, its table, a map of
 * fixed Long keys to values and a non-tree flag. Both calls run in order; the first call's
 * UpgradeResult is returned when it failed, else the second's.
 */
package kd.mmc.rccp.mservice.upgrade;

import java.util.HashMap;
import java.util.Map;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class initBaseDataOrgImpl implements IUpgradeService {
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        //资源登记单
        String entity = "rccp_resourceregister";
        String tableName = "t_rccp_rsregister";
        Map<Long, Long> dataOrgMap = new HashMap<>(1);
        // All four entries share the value 100000L; keys must stay distinct, or a later put
        // overwrites an earlier one.
        dataOrgMap.put(2406572127860817920L, 100000L);
        dataOrgMap.put(2406585799966580736L, 100000L);
        dataOrgMap.put(2406574124081086464L, 100000L);
        dataOrgMap.put(2406573160641191936L, 100000L);
        boolean isTreeType = false;
        UpgradeResult resourceRegisterResult = BaseDataServiceHelper.presetCtrlOrgUseRangData(dbKey, entity, tableName, dataOrgMap, isTreeType);

        //资源评估单
        entity = "rccp_evaplan";
        tableName = "t_rccp_evaplan";
        // A new map is built so the first entity's entries are not passed again for the second
        // entity.
        dataOrgMap = new HashMap<>(1);
        dataOrgMap.put(2406587395177832448L, 100000L);
        UpgradeResult evaPlanResult = BaseDataServiceHelper.presetCtrlOrgUseRangData(dbKey, entity, tableName, dataOrgMap, isTreeType);
        return resourceRegisterResult.isSuccess() ? evaPlanResult : resourceRegisterResult;
    }
}

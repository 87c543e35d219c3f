/*
 * Stand-in for the platform's planning engine, which is a whole engine and not rebuilt here: a
 * plain, synchronous run that saves an allocation detail bill, with one entry a day of the
 * evaluation range, and a finished calculate log, whose id it returns.
 */
package kd.mpscmm.msplan.calculation.service;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.id.ID;
import kd.mmc.rccp.common.entity.EvaluationParam;

public class CalculationEngine {
    public static long execute(CalculationContext context) {
        EvaluationParam param = (EvaluationParam) context.getSerializableParams().get("evaluationParam");
        DynamicObject bill = new DynamicObject("rccp_allocation_detail");
        bill.set("billno", context.getLogNumber());
        bill.set("org", context.getOrgId());
        bill.set("evaplan", context.getPlanSchemeId());
        bill.set("evalstartdate", param.getStartEvalDate());
        bill.set("rangetype", param.getCycleType());
        bill.set("cycle", param.getCycle());
        bill.set("createtime", new Date());
        bill.set("reqallocatetype", param.getDemandAllocateStrategy());
        bill.set("reqpriority", param.getDemandPriorityStrategy());
        bill.set("considerdemandoffsetday", param.isConsiderDemandOffsetDay());
        bill.set("consideralter", param.isConsiderAlternativeResource());
        bill.set("adjustdate", param.isAdjustHistoryLoadToStartDate());
        List<DynamicObject> entries = new ArrayList<>();
        LocalDate end = toLocalDate(param.getEndEvalDate());
        for (LocalDate day = toLocalDate(param.getStartEvalDate()); day.isBefore(end); day = day.plusDays(1)) {
            DynamicObject entry = new DynamicObject("entryentity");
            entry.set("id", Long.parseLong(ID.genStringId()));
            entry.set("evaldate", Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            entries.add(entry);
        }
        bill.set("entryentity", entries);
        InMemoryStore.save(bill);

        DynamicObject log = new DynamicObject(context.getLogEntity());
        log.set("number", context.getLogNumber());
        log.set("calculatestatus", "C");
        return InMemoryStore.save(log).getLong("id");
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

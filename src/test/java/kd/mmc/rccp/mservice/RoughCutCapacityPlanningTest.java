/*
 * Tests of the rough-cut analysis jobs, called as the host calls them, and of the rules that they
 * rest on: refusals, end dates, default params and the status polling.
 */
package kd.mmc.rccp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.mservice.api.IRoughCutCapacityPlanningImpl;
import kd.mmc.rccp.mservice.webapi.roughCutCapacityPlanningApi;

/**
 * The tests share the static in-memory store, seeded once, and the static numbering counters.
 * Results therefore depend on what earlier tests created, which is why bill and log numbers are
 * checked only by their prefix.
 */
class RoughCutCapacityPlanningTest {
    /**
     * Weekly cycles ("B") of count 2 from 2026-03-02 span 14 days, which is where the 14 expected
     * rows come from.
     */
    private static final String PARAMS = "{\"startEvalDate\":\"2026-03-02\",\"cycleType\":\"B\",\"cycle\":2}";
    private static final IRoughCutCapacityPlanningImpl SERVICE = new roughCutCapacityPlanningImpl();
    private static long planId;

    @BeforeAll
    static void seed() {
        DynamicObject org = new DynamicObject("bos_org");
        org.set("id", 300001L);
        org.set("number", "ORG-T");
        InMemoryStore.save(org);
        // Never saved: it only serves as the plan record's nested "plan" reference, carrying the
        // business scheme id 300002.
        DynamicObject bizPlan = new DynamicObject("plan");
        bizPlan.set("id", 300002L);
        DynamicObject plan = new DynamicObject("rccp_evaplan");
        plan.set("number", "PLAN-T");
        plan.set("name", "test plan");
        plan.set("plan", bizPlan);
        // The plan has no id, so the store assigns one, and save returns that same record with the
        // id set.
        planId = InMemoryStore.save(plan).getLong("id");
    }

    @Test
    void apiReturnsOneAllocationRowPerDayOfTheRange() {
        CustomApiResult<String> result = new roughCutCapacityPlanningApi().getCapacityAnalysisProcessData("PLAN-T", "ORG-T", PARAMS);
        assertTrue(result.getStatus());
        JSONArray rows = JSON.parseArray(result.getData());
        assertEquals(14, rows.size());
        JSONObject row = rows.getJSONObject(0);
        // The request names the organisation by number "ORG-T", but each row carries the id of the
        // matching bos_org record.
        assertEquals(300001L, row.getLongValue("org"));
        assertEquals(planId, row.getLongValue("evaplan"));
        assertEquals("B", row.getString("rangetype"));
        // Numbers are built from the org id, a dash and a running count per entity and org. The
        // count depends on test order, so only the prefix is fixed.
        assertTrue(row.getString("billno").startsWith("300001-"));
    }

    @Test
    void serviceReturnsTheRowsInTheResultMapAndClosesItsQuery() {
        // The open-DataSet counter is static, so comparing it before and after the call shows that
        // the call closed each DataSet it opened, whatever other tests left open.
        int openDataSets = DataSet.openCount();
        Map<String, Object> result = SERVICE.getCapacityAnalysisProcessData("PLAN-T", "ORG-T", PARAMS);
        assertEquals("true", result.get("IsSuccess"));
        assertEquals(14, JSON.parseArray((String) result.get("data")).size());
        assertEquals(openDataSets, DataSet.openCount());
    }

    @Test
    void runRccpReturnsTheIdOfTheFinishedLog() {
        Map<String, Object> result = SERVICE.runRccp("PLAN-T", "ORG-T", PARAMS);
        assertEquals("true", result.get("IsSuccess"));
        // Ids are compared by their string form, so the log is found whether "data" holds a Long
        // or a String.
        DynamicObject log = BusinessDataServiceHelper.loadSingle(result.get("data"), "rccp_calculate_log");
        // Expects the final status "C" already when runRccp returns.
        assertEquals("C", log.getString("calculatestatus"));
        assertTrue(log.getString("number").startsWith("300001-"));
    }

    @Test
    void bothEntryPointsRefuseBadInput() {
        String badCycle = "{\"startEvalDate\":\"2026-03-02\",\"cycleType\":\"X\",\"cycle\":1}";
        List<Map<String, Object>> results = Arrays.asList(
                SERVICE.getCapacityAnalysisProcessData("PLAN-T", "", PARAMS), SERVICE.runRccp("PLAN-T", null, PARAMS),
                SERVICE.getCapacityAnalysisProcessData("PLAN-T", "NO-ORG", PARAMS), SERVICE.runRccp("PLAN-T", "NO-ORG", PARAMS),
                SERVICE.getCapacityAnalysisProcessData("NO-PLAN", "ORG-T", PARAMS), SERVICE.runRccp("NO-PLAN", "ORG-T", PARAMS),
                SERVICE.getCapacityAnalysisProcessData("PLAN-T", "ORG-T", badCycle), SERVICE.runRccp("PLAN-T", "ORG-T", badCycle));
        // Each message covers the pair of calls at i and i+1, so index i / 2 picks it. For
        // example, i = 3, the runRccp call with NO-ORG, checks messages[1].
        String[] messages = {"useOrg 参数为空", "【NO-ORG】的组织", "方案编码：【NO-PLAN】", "不支持的周期类型: X"};
        for (int i = 0; i < results.size(); i++) {
            assertEquals("false", results.get(i).get("IsSuccess"));
            assertEquals("", results.get(i).get("data"));
            // The actual message is passed as the assertion's failure text, so a mismatch shows
            // what was returned.
            assertTrue(results.get(i).get("msg").toString().contains(messages[i / 2]), results.get(i).get("msg").toString());
        }
        CustomApiResult<String> apiResult = new roughCutCapacityPlanningApi().getCapacityAnalysisProcessData("NO-PLAN", "ORG-T", PARAMS);
        assertFalse(apiResult.getStatus());
        // A refusal reaches the web API as error code "001" with status false.
        assertEquals("001", apiResult.getErrorCode());
    }

    @Test
    void endDateAddsMonthsAndQuarters() {
        assertEquals(date(2026, 2, 28), execPlanningClass.calculateEndDate(date(2026, 1, 31), "C", 1));
        assertEquals(date(2026, 7, 15), execPlanningClass.calculateEndDate(date(2026, 1, 15), "D", 2));
    }

    @Test
    void defaultJsonParsesBackToATenDayHorizon() {
        EvaluationParam param = execPlanningClass.parseParamsToEvaluationParam(execPlanningClass.getEvaluationParamJson());
        LocalDate start = param.getStartEvalDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Both dates go through the system default zone, so the check holds in any zone. It also
        // requires the default end date to fall at midnight, exactly ten days after the start.
        assertEquals(date(start.plusDays(10)), param.getEndEvalDate());
        assertEquals("A", param.getCycleType());
        assertTrue(param.isConsiderAlternativeResource() && param.isAdjustHistoryLoadToStartDate() && param.isConsiderDemandOffsetDay());
    }

    @Test
    void pollingStopsOnAMissingLogOrAnyFinalStatus() {
        // An id that matches no log gives null at once instead of polling further.
        assertNull(execPlanningClass.pollCalculateStatus(-1L));
        DynamicObject log = new DynamicObject("rccp_calculate_log");
        // The log has no id, so saving assigns one. "E" counts as a final status just like "C".
        log.set("calculatestatus", "E");
        assertEquals("E", execPlanningClass.pollCalculateStatus(InMemoryStore.save(log).getLong("id")));
    }

    private static Date date(int year, int month, int day) {
        return date(LocalDate.of(year, month, day));
    }

    /**
     * Gives midnight in the system default zone, the same form the module's own dates are compared
     * in.
     */
    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

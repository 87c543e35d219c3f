/*
 * Example host: plays the platform's part for the module. It loads the host's records from a JSON
 * file into the in-memory store, then calls the module as the platform would.
 * Usage: DATA COMMAND [PLANNO USEORG [PARAMS]], COMMAND one of api, service, run, upgrade, defaults.
 */
package kd.mmc.rccp.example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.InMemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.mmc.rccp.mservice.api.IRoughCutCapacityPlanningImpl;
import kd.mmc.rccp.mservice.execPlanningClass;
import kd.mmc.rccp.mservice.roughCutCapacityPlanningImpl;
import kd.mmc.rccp.mservice.upgrade.initBaseDataOrgImpl;
import kd.mmc.rccp.mservice.webapi.roughCutCapacityPlanningApi;

/**
 * Loads records from the JSON file at args[0] into InMemoryStore, then runs the one command named
 * by args[1] against the module and prints its result as JSON. Every command runs after the load,
 * so the data file must always be given.
 */
public class HostExample {
    public static void main(String[] args) throws Exception {
        // The top-level JSON object maps each entity name to an array of records, for example
        // {"rccp_evaplan":[{"number":"PLAN-T"}]}. An array element that is not a JSON object fails
        // the cast below with a ClassCastException.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        for (String entity : data.keySet()) {
            for (Object record : data.getJSONArray(entity)) {
                // A record without an "id" is given a generated one when it is saved, so the data
                // file only needs ids where other code looks records up by a fixed id.
                InMemoryStore.save(toRecord(entity, (JSONObject) record));
            }
        }
        // The optional arguments stay null when they are left out and are passed on unchanged, so
        // the module's own checks decide the outcome. The tests show that a null useOrg is refused
        // with "useOrg 参数为空".
        String planno = args.length > 2 ? args[2] : null;
        String useOrg = args.length > 3 ? args[3] : null;
        String params = args.length > 4 ? args[4] : null;
        // The service and run commands share this instance. The api command goes through the web
        // API class instead, which returns a CustomApiResult rather than a result map.
        IRoughCutCapacityPlanningImpl service = new roughCutCapacityPlanningImpl();
        switch (args[1]) {
            case "api":
                System.out.println(JSON.toJSONString(new roughCutCapacityPlanningApi().getCapacityAnalysisProcessData(planno, useOrg, params)));
                break;
            case "service":
                System.out.println(JSON.toJSONString(service.getCapacityAnalysisProcessData(planno, useOrg, params)));
                break;
            case "run":
                Map<String, Object> started = service.runRccp(planno, useOrg, params);
                System.out.println(JSON.toJSONString(started));
                // The "data" entry of the started run is looked up as a calculate-log id. On a
                // refusal, data is "", which matches no log, so the null check below skips the
                // status line.
                DynamicObject log = BusinessDataServiceHelper.loadSingle(started.get("data"), "rccp_calculate_log");
                if (log != null) {
                    System.out.println("log " + log.getString("number") + " calculatestatus " + log.getString("calculatestatus"));
                }
                break;
            case "upgrade":
                // The version, iteration, database key and SQL file name are fixed values. The
                // preset fails unless the data file holds records with the ids the upgrade
                // presets, as InitBaseDataOrgImplTest shows.
                System.out.println(JSON.toJSONString(new initBaseDataOrgImpl().afterExecuteSqlWithResult("1.0", "1", "mmc", "rccp.sql")));
                // Prints every use-range record in the store, including any saved by earlier runs
                // in the same JVM.
                System.out.println(JSON.toJSONString(InMemoryStore.records(BaseDataServiceHelper.USE_RANGE_ENTITY)));
                break;
            case "defaults":
                // Needs no records, but the data file is still loaded first.
                System.out.println(execPlanningClass.getEvaluationParamJson());
                break;
            default:
                // The store has already been loaded by the time an unknown command is rejected.
                throw new IllegalArgumentException("unknown command: " + args[1]);
        }
    }

    // A nested object is a referenced record, such as the plan's "plan".
    private static DynamicObject toRecord(String entity, JSONObject json) {
        // Each nested JSON object becomes a DynamicObject whose entity name is its property key,
        // built recursively. It is set on the parent but never saved on its own. For example,
        // {"number":"PLAN-T","plan":{"id":300002}} gives a record whose "plan" is an unsaved
        // "plan" record with id 300002.
        DynamicObject record = new DynamicObject(entity);
        for (Map.Entry<String, Object> value : json.entrySet()) {
            // Arrays and scalar values are stored as fastjson parsed them, without conversion.
            record.set(value.getKey(), value.getValue() instanceof JSONObject
                    ? toRecord(value.getKey(), (JSONObject) value.getValue()) : value.getValue());
        }
        return record;
    }
}

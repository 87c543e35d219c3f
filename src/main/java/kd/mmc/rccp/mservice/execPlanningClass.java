/*
 * Runs a rough-cut capacity analysis for an evaluation plan and an organisation, both looked up by
 * number. Both entry points share the same preparation steps: check the organisation, turn the
 * JSON params into an EvaluationParam with a computed end date, get a log number, load the plan,
 * then build a CalculationContext and pass it to CalculationEngine. execPlanning then waits by
 * polling the calculate log and returns the allocation detail rows as JSON. runRccp returns the
 * log id at once. Results are maps with the string flag IsSuccess, a msg, and data.
 */
package kd.mmc.rccp.mservice;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mpscmm.msplan.calculation.service.CalculationContext;
import kd.mpscmm.msplan.calculation.service.CalculationEngine;

public class execPlanningClass {
    /**
     * Entity whose blank instance is handed to the code-rule service to produce the calculation
     * number; the detail query in execPlanning reads the same entity.
     */
    private static final  String RCCP_ALLOCATION_DETAIL = "rccp_allocation_detail";

    /**
     * Blocks the calling thread until the calculation finishes, fails or times out (about five
     * minutes). data stays "" unless the status ends as C and detail rows exist.
     */
    public static Map<String, Object> execPlanning(String planno ,String useOrg,String params){
        Map<String, Object> result =new HashMap<String, Object>(10);

        result.put("data","");
        // Fails before any database lookup, so an empty org number never reaches the bos_org
        // query.
        if (StringUtils.isEmpty(useOrg)) {
            result.put("IsSuccess", "false");
            result.put("msg", ResManager.loadKDString("useOrg 参数为空，请传入使用组织编码。", "execPlanningClass_5", "mmc-rccp-mservice"));
            return result;
        }
        // 通过 useOrg（bos_org 的 number）查询组织实体
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingle(
                "bos_org",
                new QFilter[]{new QFilter("number", "=", useOrg)});
        if (orgObj == null) {
            result.put("IsSuccess", "false");
            result.put("msg", String.format(
                    ResManager.loadKDString("未找到编码为【%1$s】的组织，请检查 useOrg 参数。", "execPlanningClass_6", "mmc-rccp-mservice"),
                    useOrg));
            return result;
        }
        // This id overrides any orgId in the params JSON and the default 0, because setOrgId runs
        // after parsing.
        long orgId = orgObj.getLong("id");

        // 校验params 参数转换
        EvaluationParam evaluationParam  ;
        // Any exception from parsing or from the end-date calculation, such as an unsupported
        // cycleType, becomes a false result carrying the exception message.
        try {
            evaluationParam = parseParamsToEvaluationParam(params);
            evaluationParam.setOrgId(orgId);
        } catch (Exception ex) {
            // 参数解析异常时直接返回异常信息
            result.put("IsSuccess", "false");
            result.put("msg", ex.getMessage());
            return result;
        }

        DynamicObject detailEntity = BusinessDataServiceHelper.newDynamicObject(RCCP_ALLOCATION_DETAIL);
        // The org id string is passed to the code rule so the number can depend on the
        // organisation; when no number comes back, the fallback is "RCCP_" plus a generated id.
        String calculateNumber = CodeRuleServiceHelper.getNumber(RCCP_ALLOCATION_DETAIL, detailEntity, String.valueOf(evaluationParam.getOrgId()));
        if (StringUtils.isEmpty(calculateNumber)) {
            calculateNumber = "RCCP_".concat(ID.genStringId());
        }

        // The plan lookup runs after the number has been taken, so a missing plan still uses up a
        // code-rule number before it returns false.
        DynamicObject evalPlan = BusinessDataServiceHelper.loadSingle(
                    "rccp_evaplan",
                    new QFilter[]{new QFilter("number", "=", planno)});
        if (evalPlan==null) {
            result.put("IsSuccess", "false");
            result.put("msg", String.format(
                    ResManager.loadKDString("没有找到粗能力分析方案定义，方案编码：【%1$s】", "execPlanningClass_0", "mmc-rccp-mservice"),
                    planno));
        } else {
            // The scheme id must be set before the param is stored in the context below; the
            // engine receives this object, not a copy made here.
            evaluationParam.setSchemeId(evalPlan.getLong("id"));

            // The plan's "plan" reference is dereferenced with no null check, so a plan without it
            // throws out of this method instead of returning a false result.
            CalculationContext calculationContext = new CalculationContext.Builder()
                    .planSchemeEntity(evalPlan.getDataEntityType().getName())
                    .planSchemeNumber(evalPlan.getString("number"))
                    .planSchemeId(evalPlan.getLong("id")).planSchemeName(evalPlan.getString("name"))
                    .bizSchemeId(evalPlan.getDynamicObject("plan").getLong("id"))
                    .logEntity("rccp_calculate_log").orgId(evaluationParam.getOrgId())
                    .build();
            // The engine's log gets this number, and the detail rows are later matched by billno
            // against the number read back from that log.
            calculationContext.setLogNumber(calculateNumber);
            // Start time is truncated to local midnight of today.
            calculationContext.setStartTime(getZeroTime(new Date()));
            // The engine side reads the parameters back from the serializable params under the key
            // "evaluationParam".
            calculationContext.getSerializableParams().put("evaluationParam", evaluationParam);

            long logId = CalculationEngine.execute(calculationContext);
            // 轮询检查是否计算完成，最多等待 5 分钟
            String finalStatus = pollCalculateStatus(logId);
            // The log is reloaded to get its stored number; if it is missing, lognumber stays ""
            // and the query or error message uses the empty value.
            DynamicObject logObj = BusinessDataServiceHelper.loadSingle(logId, "rccp_calculate_log");
            String lognumber = "";
            if (logObj != null) {
                lognumber = logObj.getString("number");
            }
            // Only C counts as success; D, null and any other status take the failure branch that
            // reports the log number.
            if ("C".equals(finalStatus)) {
                    result.put("IsSuccess", "true");
                    result.put("msg", "");
                    // 查询资源分配明细
                    try (DataSet billdata = QueryServiceHelper.queryDataSet("execPlanningClass.PlanQuery",RCCP_ALLOCATION_DETAIL, getAllocationDetailFields(),new QFilter[]{new QFilter("billno", "=", lognumber)}, "")) {
                        // 若有数据则返回 JSON 字符串，否则 data 保持空字符串
                        if (billdata != null && !billdata.isEmpty()) {
                            result.put("data", dataSetToJson(billdata));
                        }
                    }
                } else {
                    result.put("IsSuccess", "false");
                    result.put("msg", String.format(ResManager.loadKDString("计算异常结束，请查看错误日志。日志编码：【%1$s】", "execPlanningClass_4", "mmc-rccp-mservice"),
                            lognumber));
                }
            }
        return result;
    }

    // 执行粗产能平衡分析
    public static Map<String, Object> runRccp(String planno ,String useOrg,String params){
        Map<String, Object> result =new HashMap<String, Object>(10);
        result.put("data","");
        if (StringUtils.isEmpty(useOrg)) {
            result.put("IsSuccess", "false");
            result.put("msg", ResManager.loadKDString("useOrg 参数为空，请传入使用组织编码。", "execPlanningClass_5", "mmc-rccp-mservice"));
            return result;
        }
        // 通过 useOrg（bos_org 的 number）查询组织实体
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingle(
                "bos_org",
                new QFilter[]{new QFilter("number", "=", useOrg)});
        if (orgObj == null) {
            result.put("IsSuccess", "false");
            result.put("msg", String.format(
                    ResManager.loadKDString("未找到编码为【%1$s】的组织，请检查 useOrg 参数。", "execPlanningClass_6", "mmc-rccp-mservice"),
                    useOrg));
            return result;
        }
        long orgId = orgObj.getLong("id");

        // 校验params 参数转换
        EvaluationParam evaluationParam  ;
        try {
            evaluationParam = parseParamsToEvaluationParam(params);
            evaluationParam.setOrgId(orgId);
        } catch (Exception ex) {
            // 参数解析异常时直接返回异常信息
            result.put("IsSuccess", "false");
            result.put("msg", ex.getMessage());
            return result;
        }

        DynamicObject detailEntity = BusinessDataServiceHelper.newDynamicObject(RCCP_ALLOCATION_DETAIL);
        String calculateNumber = CodeRuleServiceHelper.getNumber(RCCP_ALLOCATION_DETAIL, detailEntity, String.valueOf(evaluationParam.getOrgId()));
        if (StringUtils.isEmpty(calculateNumber)) {
            calculateNumber = "RCCP_".concat(ID.genStringId());
        }

        DynamicObject evalPlan = BusinessDataServiceHelper.loadSingle(
                "rccp_evaplan",
                new QFilter[]{new QFilter("number", "=", planno)});
        if (evalPlan==null) {
            result.put("IsSuccess", "false");
            result.put("msg", String.format(
                    ResManager.loadKDString("没有找到粗能力分析方案定义，方案编码：【%1$s】", "execPlanningClass_0", "mmc-rccp-mservice"),
                    planno));
        } else {
            evaluationParam.setSchemeId(evalPlan.getLong("id"));

            CalculationContext calculationContext = new CalculationContext.Builder()
                    .planSchemeEntity(evalPlan.getDataEntityType().getName())
                    .planSchemeNumber(evalPlan.getString("number"))
                    .planSchemeId(evalPlan.getLong("id")).planSchemeName(evalPlan.getString("name"))
                    .bizSchemeId(evalPlan.getDynamicObject("plan").getLong("id"))
                    .logEntity("rccp_calculate_log").orgId(evaluationParam.getOrgId())
                    .build();
            calculationContext.setLogNumber(calculateNumber);
            calculationContext.setStartTime(getZeroTime(new Date()));
            calculationContext.getSerializableParams().put("evaluationParam", evaluationParam);

            long logId = CalculationEngine.execute(calculationContext);

            result.put("IsSuccess", "true");
            result.put("msg", "");
            result.put("data", logId);
        }
        return result;
    }

    /**
     * 根据输入参数构造平衡分析方案计算参数1类
     * <p>
     * 传入 JSON 字符串并解析为 EvaluationParam。
     * 当 params 为空或解析结果为 null 时，使用默认值填充。
     * 根据 startEvalDate / cycle / cycleType 计算 endEvalDate。
     * </p>
     *
     * @param params 参数（可为空或 JSON 字符串）
     * @return EvaluationParam 实例
     */
    public static EvaluationParam parseParamsToEvaluationParam(String params) {
        EvaluationParam evaluationParam;
        // Both an empty string and JSON that parses to null, such as the text "null", fall back to
        // the full defaults.
        if (StringUtils.isEmpty(params)) {
            // 提供默认值
            evaluationParam = createDefaultEvaluationParam();
        } else {
            evaluationParam = JSON.parseObject(params, EvaluationParam.class);
            if (evaluationParam == null) {
                evaluationParam = createDefaultEvaluationParam();
            }
        }

        // 根据 startEvalDate / cycle / cycleType 计算 endEvalDate
        evaluationParam.setEndEvalDate(calculateEndDate(
                evaluationParam.getStartEvalDate(),
                evaluationParam.getCycleType(),
                evaluationParam.getCycle()
        ));

        return evaluationParam;
    }

    /**
     * 创建默认的平衡分析方案计算参数对象
     *
     * @return EvaluationParam 对象
     */
    public static EvaluationParam createDefaultEvaluationParam() {
        // Defaults give a ten-day horizon starting now. Callers overwrite org 0 with the resolved
        // organisation.
        EvaluationParam param = new EvaluationParam();

        // 设置默认值
        param.setOrgId(0L);
        param.setStartEvalDate(new Date());
        param.setCycleType("A");  // 默认为天
        param.setCycle(10);

        param.setDemandAllocateStrategy("A");

        param.setDemandPriorityStrategy(0L);

        param.setProductionCalendar("");

        param.setConsiderAlternativeResource(true);
        param.setAdjustHistoryLoadToStartDate(true);
        param.setConsiderDemandOffsetDay(true);

        return param;
    }

    /**
     * 获取EvaluationParam 的默认值（Map 形式）
     *
     * @return 包含所有默认值的 Map
     */
    public static Map<String, Object> getEvaluationParamDefaults() {
        // Holds the same keys and values as createDefaultEvaluationParam, in map form; keep the
        // two in step when a default changes.
        Map<String, Object> defaults = new HashMap<>(16);

        // 基础信息
        defaults.put("orgId", 0L);
        // The date is taken at call time, so each call yields a different start.
        defaults.put("startEvalDate", new Date());
        defaults.put("cycleType", "A");
        defaults.put("cycle", 10);

        // 设置默认值

        defaults.put("demandAllocateStrategy", "A");

        defaults.put("demandPriorityStrategy", 0L);

        defaults.put("productionCalendar", "");

        defaults.put("considerAlternativeResource", true);
        defaults.put("adjustHistoryLoadToStartDate", true);
        defaults.put("considerDemandOffsetDay", true);

        return defaults;
    }

    /**
     * 获取默认的 JSON 字符串
     *
     * @return JSON 格式的默认值字符串
     */
    public static String getEvaluationParamJson() {
        // Serialises the defaults map with fastjson to give a sample params string that
        // parseParamsToEvaluationParam accepts.
        return JSON.toJSONString(getEvaluationParamDefaults());
    }


    /**
     * 根据起始时间、评估方式和周期,计算截止时间：
     * 针对评估方式和评估周期进行计算; 支持 A（天）、B（周）、C（月）、D（季度）四种评估方式
     *
     * @param startDate 起始评估日期
     * @param cycleType 计算周期类型（A/B/C/D）
     * @param cycle     计算周期值
     * @return 计算周期截止时间
     */
    public static Date calculateEndDate(Date startDate, String cycleType, int cycle) {
        // 将 java.util.Date 转换为 LocalDate
        LocalDate startLocalDate = startDate.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        LocalDate endLocalDate;

        // 根据 cycleType 计算结束日期
        switch (cycleType) {
            case "A": // 天
                endLocalDate = startLocalDate.plusDays(cycle);
                break;
            case "B": // 周
                endLocalDate = startLocalDate.plusWeeks(cycle);
                break;
            case "C": // 月
                // plusMonths clamps to the month's last day, so a start on the 31st plus one month
                // can land on the 28th–30th.
                endLocalDate = startLocalDate.plusMonths(cycle);
                break;
            case "D": // 季度
                // Quarters are counted as three months each, using long arithmetic. Example: cycle
                // 2 adds 6 months.
                endLocalDate = startLocalDate.plusMonths(cycle * 3L);
                break;
            default:
                throw new IllegalArgumentException("不支持的周期类型: " + cycleType);
        }

        // 将 LocalDate 转换回 java.util.Date
        return Date.from(endLocalDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * 轮询检查计算日志的状态，直到计算完成或超时
     * @param logId 计算日志的 ID
     * @return 计算状态（A: 正在计算, B: 排队中, C: 已计算, D: 超时）
     */
    public static String pollCalculateStatus(long logId) {
        // At 5 s intervals and a 5 min limit, there are about 60 reads before timing out.
        final long POLL_INTERVAL_MS = 5000; // 每 5 秒轮询一次
        final long TIMEOUT_MS = 5 * 60 * 1000; // 5 分钟超时
        String STATUS_CALCULATING = "A"; // 正在计算
        String STATUS_QUEUING = "B"; // 排队中
        String STATUS_TIMEOUT = "D"; // 超时
        String status = null;
        long startTime = System.currentTimeMillis();

        // Exits when the log is missing, when the status is neither A nor B, on timeout, or on
        // interrupt.
        while (true) {
            // 加载计算日志实体
            DynamicObject logObj = BusinessDataServiceHelper.loadSingle(logId, "rccp_calculate_log");
            if (logObj == null) {
                break;
            }

            // 获取当前状态
            status = logObj.getString("calculatestatus");
            // Any status other than A or B, including null, is taken as final and returned
            // unchanged.
            if (!STATUS_CALCULATING.equals(status) && !STATUS_QUEUING.equals(status)) {
                break;
            }

            // 检查是否超时
            if (System.currentTimeMillis() - startTime >= TIMEOUT_MS) {
                status = STATUS_TIMEOUT;
                break;
            }

            // 等待一段时间后再次轮询
            try {
                TimeUnit.MILLISECONDS.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it. The last read status (A
                // or B) is returned, and execPlanning treats it as failure.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return status;
    }

    public static Date getZeroTime(Date date) {
        // Uses the default time zone and locale calendar, matching the local midnight used by
        // calculateEndDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // 获取dataset中数据放入列表
    public static List<Map<String, Object>> getDataSetMap(DataSet billdata){
        // Reads the dataset to its end, so it cannot be iterated again afterwards; map keys are
        // the field names or aliases from the select list.
        List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>(10);
        RowMeta rowMeta = billdata.getRowMeta();
        String[] fieldNames = rowMeta.getFieldNames();
        while (billdata.hasNext()){
            Row tmpRow = billdata.next();
            Map<String, Object> mapitem = new HashMap<String, Object>(10);
            for(int i=0;i<fieldNames.length;i++){
                mapitem.put(fieldNames[i], tmpRow.get(fieldNames[i]));
            }
            childList.add(mapitem);
        }
        return childList;
    }

    /**
     * 将 DataSet 序列化为 JSON 字符串
     */
    public static String dataSetToJson(DataSet dataSet) {
        // Returns an empty JSON array for null or empty input, so the output is always a JSON
        // array string.
        if (dataSet == null || dataSet.isEmpty()) {
            return "[]";
        }

        RowMeta rowMeta = dataSet.getRowMeta();
        String[] fieldNames = rowMeta.getFieldNames();

        List<Map<String, Object>> dataList = new ArrayList<>(64);

        // Like getDataSetMap, this uses up the dataset; each row becomes a map that fastjson
        // serialises with its own default value formats.
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            Map<String, Object> mapItem = new HashMap<>(fieldNames.length);
            for (String fieldName : fieldNames) {
                mapItem.put(fieldName, row.get(fieldName));
            }
            dataList.add(mapItem);
        }

        return JSON.toJSONString(dataList);
    }

    //获取粗能力分析结果字段
    public static String getAllocationDetailFields(){
        // Builds one comma-separated select list of header fields followed by aliased entryentity
        // fields. The last item has no trailing comma, so a new field must keep the commas
        // correct. The aliases become the JSON keys, including "enryid" for the entry id.
        StringBuilder sb = new StringBuilder();

        //基本信息
        sb.append(" id,");
        sb.append("billno,");
        sb.append("org,");
        sb.append("createtime,");

        //基本信息——使用的分析方案定义
        sb.append("evaplan,");
        sb.append("evalstartdate,");
        sb.append("rangetype,");
        sb.append("cycle,");
        sb.append("creator,");

        //高级信息
        sb.append("reqallocatetype,");
        sb.append("reqpriority,");
        sb.append("considerdemandoffsetday,");
        sb.append("consideralter,");
        sb.append("adjustdate,");

        //分录信息
        sb.append("entryentity.id as enryid,");

        sb.append("entryentity.orderbillno as orderbillno,");
        sb.append("entryentity.orderbilllineseq as orderbilllineseq,");
        sb.append("entryentity.ordertype as ordertype,");
        sb.append("entryentity.producttype as producttype,");
        sb.append("entryentity.productid as productid,");
        sb.append("entryentity.productnumber as productnumber,");
        sb.append("entryentity.productname as productname,");
        sb.append("entryentity.originorderqty as originorderqty,");
        sb.append("entryentity.productunit as productunit,");
        sb.append("entryentity.planstartdate as planstartdate,");
        sb.append("entryentity.planenddate as planenddate,");
        sb.append("entryentity.splitno as splitno,");
        sb.append("entryentity.orderqty as orderqty,");
        sb.append("entryentity.origindemanddate as origindemanddate,");
        sb.append("entryentity.resourcetype as resourcetype,");
        sb.append("entryentity.resnumber as resnumber,");
        sb.append("entryentity.resname as resname,");

        sb.append("entryentity.evaldate as evaldate,");
        sb.append("entryentity.belongcycle as belongcycle,");
        sb.append("entryentity.rescapacity_total as rescapacity_total,");
        sb.append("entryentity.rescapacity_useable as rescapacity_useable,");
        sb.append("entryentity.orderwaitallocateqty as orderwaitallocateqty,");
        sb.append("entryentity.orderwaitload as orderwaitload,");
        sb.append("entryentity.currentalloacateqty as currentalloacateqty,");
        sb.append("entryentity.currentallocateload as currentallocateload,");
        sb.append("entryentity.currentallocatecapacity as currentallocatecapacity,");
        sb.append("entryentity.capacitygap as capacitygap,");
        sb.append("entryentity.iscapacitygap as iscapacitygap,");
        sb.append("entryentity.accumulateqty as accumulateqty,");
        sb.append("entryentity.accumulateload as accumulateload,");
        sb.append("entryentity.orderremainqty as orderremainqty,");
        sb.append("entryentity.remaincapacity as remaincapacity,");

        sb.append("entryentity.demandpriority as demandpriority,");
        sb.append("entryentity.calorder as calorder,");
        sb.append("entryentity.iscontinuecal as iscontinuecal,");
        sb.append("entryentity.demandcosttype as demandcosttype,");
        sb.append("entryentity.isreplaceres as isreplaceres,");
        sb.append("entryentity.repalaceno as repalaceno,");
        sb.append("entryentity.replacepriority as replacepriority,");
        sb.append("entryentity.resourceid as resourceid");

        return  sb.toString();
    }
}

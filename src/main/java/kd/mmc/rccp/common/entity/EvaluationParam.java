/*
 * 平衡分析方案计算参数：execPlanningClass 由 params JSON 解析得到，并交给计算引擎。
 */
package kd.mmc.rccp.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds no validation: every setter accepts any value, and unset numbers read as 0, unset booleans
 * as false and unset dates as null. The tests show that parsing the default params JSON gives
 * cycle type "A", an end date ten days after the start, and all three flags true.
 */
public class EvaluationParam implements Serializable {
    private static final long serialVersionUID = 1L;

    // 使用组织
    private long orgId;
    // 粗能力分析方案
    private long schemeId;
    // 评估起始日期、截止日期
    private Date startEvalDate;
    /**
     * Derived from the start date, the cycle type and the cycle. For example, "C" with cycle 1
     * from 2026-01-31 gives 2026-02-28, because the day is clamped to the month's end, and "D"
     * with cycle 2 from 2026-01-15 gives 2026-07-15.
     */
    private Date endEvalDate;
    // 评估方式（A 天、B 周、C 月、D 季度）及周期
    private String cycleType;
    /**
     * A count of cycleType units. Weekly "B" with cycle 2 spans 14 days.
     */
    private int cycle;
    // 需求分配策略、需求优先级策略
    private String demandAllocateStrategy;
    /**
     * A long, unlike the string allocation strategy, so a missing value reads as 0.
     */
    private long demandPriorityStrategy;
    // 生产日历
    private String productionCalendar;
    // 考虑替代资源、历史负荷调整到开始日期、考虑需求偏置天数
    private boolean considerAlternativeResource;
    private boolean adjustHistoryLoadToStartDate;
    private boolean considerDemandOffsetDay;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public Date getStartEvalDate() {
        return startEvalDate;
    }

    /**
     * Keeps the caller's Date object itself, so changing that Date later also changes this
     * parameter. The same holds for the end date.
     */
    public void setStartEvalDate(Date startEvalDate) {
        this.startEvalDate = startEvalDate;
    }

    public Date getEndEvalDate() {
        return endEvalDate;
    }

    public void setEndEvalDate(Date endEvalDate) {
        this.endEvalDate = endEvalDate;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getDemandAllocateStrategy() {
        return demandAllocateStrategy;
    }

    public void setDemandAllocateStrategy(String demandAllocateStrategy) {
        this.demandAllocateStrategy = demandAllocateStrategy;
    }

    public long getDemandPriorityStrategy() {
        return demandPriorityStrategy;
    }

    public void setDemandPriorityStrategy(long demandPriorityStrategy) {
        this.demandPriorityStrategy = demandPriorityStrategy;
    }

    public String getProductionCalendar() {
        return productionCalendar;
    }

    public void setProductionCalendar(String productionCalendar) {
        this.productionCalendar = productionCalendar;
    }

    public boolean isConsiderAlternativeResource() {
        return considerAlternativeResource;
    }

    public void setConsiderAlternativeResource(boolean considerAlternativeResource) {
        this.considerAlternativeResource = considerAlternativeResource;
    }

    public boolean isAdjustHistoryLoadToStartDate() {
        return adjustHistoryLoadToStartDate;
    }

    public void setAdjustHistoryLoadToStartDate(boolean adjustHistoryLoadToStartDate) {
        this.adjustHistoryLoadToStartDate = adjustHistoryLoadToStartDate;
    }

    public boolean isConsiderDemandOffsetDay() {
        return considerDemandOffsetDay;
    }

    public void setConsiderDemandOffsetDay(boolean considerDemandOffsetDay) {
        this.considerDemandOffsetDay = considerDemandOffsetDay;
    }
}

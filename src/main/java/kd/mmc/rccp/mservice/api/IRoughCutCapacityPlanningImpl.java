/*
 * 粗能力分析微服务接口：roughCutCapacityPlanningImpl 实现，调用方按结果 map（IsSuccess、msg、data）读取。
 */
package kd.mmc.rccp.mservice.api;

import java.util.Map;

public interface IRoughCutCapacityPlanningImpl {
    // 执行粗能力分析并等待结果，data 为资源分配明细（JSON 字符串）
    Map<String, Object> getCapacityAnalysisProcessData(String planno, String useOrg, String Param);

    // 启动粗能力分析，不等待结果，data 为计算日志 id
    Map<String, Object> runRccp(String planno, String useOrg, String Param);
}

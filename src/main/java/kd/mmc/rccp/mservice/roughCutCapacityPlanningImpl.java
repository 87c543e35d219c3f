/*
 * Implements IRoughCutCapacityPlanningImpl by passing its arguments straight to execPlanningClass:
 * one method waits for results, the other only starts the calculation.
 */
package kd.mmc.rccp.mservice;

import java.util.Map;

import kd.mmc.rccp.mservice.api.IRoughCutCapacityPlanningImpl;

/*
* desc 粗能力分析方案解析处理impl
* */
public class roughCutCapacityPlanningImpl implements IRoughCutCapacityPlanningImpl {
    /**
     * 根据输入的粗能力方案和相关参数,调用平台粗能力的计算引擎，并获取平衡分析结果
     *
     * @param planno  粗能力分析方案编码
     * @param useOrg  使用组织
     * @param Param   平衡分析方案计算参数（JSON 序列化）
     * @return 执行结果信息
     * {
     *     "IsSuccess": "true",  // 操作是否成功
     *     "msg": "",  // 操作消息
     *     "data": "[...]"  // 分析结果数据（JSON 字符串）
     * }
     */
    public Map<String,Object>  getCapacityAnalysisProcessData(String planno , String useOrg, String Param){
        return execPlanningClass.execPlanning(planno,useOrg,Param);
    }

    // 执行粗产能分析服务
    public Map<String,Object>  runRccp(String planno , String useOrg, String Param){
        // Returns the log id without waiting; poll rccp_calculate_log to get the outcome.
        return execPlanningClass.runRccp(planno,useOrg,Param);
    }
}

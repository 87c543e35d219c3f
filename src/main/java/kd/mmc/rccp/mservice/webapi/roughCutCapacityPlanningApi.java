/*
 * Exposes a POST open-API endpoint that runs a planning computation through
 * execPlanningClass.execPlanning with the plan code, organization code and parameter string. It
 * then turns the returned map into a CustomApiResult, reading success from "IsSuccess", the
 * message from "msg" and the payload from "data".
 */
package kd.mmc.rccp.mservice.webapi;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.mmc.rccp.mservice.execPlanningClass;

@ApiController(value = "rccp", desc = "粗能力分析运算服务")
public class roughCutCapacityPlanningApi implements Serializable {

	@SuppressWarnings("unchecked")
    @ApiPostMapping(value = "getCapacityAnalysisProcessData", methodParamNames = { "planno","useOrg", "param" })
    public CustomApiResult<String> getCapacityAnalysisProcessData(
    		@ApiParam(value = "粗能力分析方案编码")String planno,
    		@ApiParam(value = "使用组织编码")String useOrg,
    		@ApiParam(value = "粗能力分析运算参数")String param) {
    	
    	//获取运算结果
		Map<String, Object> res = execPlanningClass.execPlanning(planno, useOrg, param);
		//获取运算结果，是否成功
		boolean success = "true".equals(res.get("IsSuccess"));
		if (!success) {
			//获取运算异常信息
			String errorMsg = res.get("msg") == null ? "" : res.get("msg").toString();
			return CustomApiResult.fail("001", errorMsg);
		}
		//返回运算结果,res为结果集
		String data = res.get("data") == null ? "" : res.get("data").toString();
        return CustomApiResult.success(data);
    }

}

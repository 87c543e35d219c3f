/*
 * Stand-in for the planning engine's calculation context: what the module hands to
 * CalculationEngine, built with its Builder.
 */
package kd.mpscmm.msplan.calculation.service;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalculationContext {
    private String planSchemeEntity;
    private String planSchemeNumber;
    private long planSchemeId;
    private String planSchemeName;
    private long bizSchemeId;
    private String logEntity;
    private long orgId;
    private String logNumber;
    private Date startTime;
    private final Map<String, Serializable> serializableParams = new HashMap<>();

    public void setLogNumber(String logNumber) {
        this.logNumber = logNumber;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Map<String, Serializable> getSerializableParams() {
        return serializableParams;
    }

    public long getPlanSchemeId() {
        return planSchemeId;
    }

    public String getLogEntity() {
        return logEntity;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getLogNumber() {
        return logNumber;
    }

    public static class Builder {
        private final CalculationContext context = new CalculationContext();

        public Builder planSchemeEntity(String planSchemeEntity) {
            context.planSchemeEntity = planSchemeEntity;
            return this;
        }

        public Builder planSchemeNumber(String planSchemeNumber) {
            context.planSchemeNumber = planSchemeNumber;
            return this;
        }

        public Builder planSchemeId(long planSchemeId) {
            context.planSchemeId = planSchemeId;
            return this;
        }

        public Builder planSchemeName(String planSchemeName) {
            context.planSchemeName = planSchemeName;
            return this;
        }

        public Builder bizSchemeId(long bizSchemeId) {
            context.bizSchemeId = bizSchemeId;
            return this;
        }

        public Builder logEntity(String logEntity) {
            context.logEntity = logEntity;
            return this;
        }

        public Builder orgId(long orgId) {
            context.orgId = orgId;
            return this;
        }

        public CalculationContext build() {
            return context;
        }
    }
}

/*
 * Carries a low and high job grade id, a low and high job level id, two nested range summaries and
 * a business id, along with the error and success fields inherited from MServiceBo. toMapInfo
 * turns a list of these into one map per element. It puts the scalar ids under the four public key
 * constants and converts each nested summary with the reflective MServiceBo.toMap.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobGradeAndLevelRangeBo extends MServiceBo {
    /**
     * toMapInfo stores the four bound ids under these keys, which are the field names in lower
     * case.
     */
    public static final String LOWJOBGRADE = "lowjobgrade";
    public static final String HIGHJOBGRADE = "highjobgrade";
    public static final String LOWJOBLEVEL = "lowjoblevel";
    public static final String HIGHJOBLEVEL = "highjoblevel";

    private Long lowJobGrade;
    private Long highJobGrade;
    private Long lowJobLevel;
    private Long highJobLevel;

    /**
     * Each nested summary is converted on its own, so either may be null and then appears as a
     * null map value.
     */
    private JobLevelGradeScmBo jobGradeRang;
    private JobLevelGradeScmBo jobLevelRang;

    private Long businessID;

    public Long getLowJobGrade() {
        return lowJobGrade;
    }

    public void setLowJobGrade(Long lowJobGrade) {
        this.lowJobGrade = lowJobGrade;
    }

    public Long getHighJobGrade() {
        return highJobGrade;
    }

    public void setHighJobGrade(Long highJobGrade) {
        this.highJobGrade = highJobGrade;
    }

    public Long getLowJobLevel() {
        return lowJobLevel;
    }

    public void setLowJobLevel(Long lowJobLevel) {
        this.lowJobLevel = lowJobLevel;
    }

    public Long getHighJobLevel() {
        return highJobLevel;
    }

    public void setHighJobLevel(Long highJobLevel) {
        this.highJobLevel = highJobLevel;
    }

    public JobLevelGradeScmBo getJobGradeRang() {
        return jobGradeRang;
    }

    public void setJobGradeRang(JobLevelGradeScmBo jobGradeRang) {
        this.jobGradeRang = jobGradeRang;
    }

    public JobLevelGradeScmBo getJobLevelRang() {
        return jobLevelRang;
    }

    public void setJobLevelRang(JobLevelGradeScmBo jobLevelRang) {
        this.jobLevelRang = jobLevelRang;
    }

    public Long getBusinessID() {
        return businessID;
    }

    public void setBusinessID(Long businessID) {
        this.businessID = businessID;
    }

    /**
     * Returns null, not an empty list, when the input is null or has no elements; otherwise
     * returns one map per element, in input order.
     */
    public static List<Map<String, Object>> toMapInfo(List<JobGradeAndLevelRangeBo> list) {
        if (list != null && list.size() > 0) {
            List<Map<String, Object>> result = new ArrayList<>(list.size());

            for (JobGradeAndLevelRangeBo source : list) {
                Map<String, Object> info = new HashMap<>(16);
                info.put("errorMsg", source.getErrorMsg());
                info.put("errorCode", source.getErrorCode());
                info.put("success", source.isSuccess());
                info.put(LOWJOBGRADE, source.getLowJobGrade());
                info.put(HIGHJOBGRADE, source.getHighJobGrade());
                info.put(LOWJOBLEVEL, source.getLowJobLevel());
                info.put(HIGHJOBLEVEL, source.getHighJobLevel());
                // This calls the inherited reflective MServiceBo.toMap, not
                // JobLevelGradeScmBo.toMapInfo. The nested keys are therefore the field names that
                // have a getter: for a summary these are id, number, name, ranges, start, end,
                // errorMsg, errorCode and success. The range rows pass through with no column
                // cleared.
                info.put("jobGradeRang", JobLevelGradeScmBo.toMap(source.getJobGradeRang()));
                info.put("jobLevelRang", JobLevelGradeScmBo.toMap(source.getJobLevelRang()));

                info.put("businessID", source.getBusinessID());

                result.add(info);
            }

            return result;
        }

        return null;
    }
}

/*
 * Gathers, for one job, its id, number, name, organisations and record, plus the records it links
 * to: a scheme, a sequence, a family and a class. The scheme, family and class each carry a job
 * grade summary and a job level summary, and the job has its own pair too. toMapInfo turns a list
 * of these into flat maps with fixed keys. Every summary goes through
 * JobLevelGradeScmBo.toMapInfoExcludeCols, which nulls one entry column on each range row before
 * the rows go into the map.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class JobRelationLevelGradeBo extends MServiceBo {
    /**
     * Starts false, and nothing in this class sets it, so it stays false unless a caller calls
     * setExist(true).
     */
    private boolean exist = false;

    private Long jobId;
    private String jobNumber;
    private ILocaleString jobName;
    private DynamicObject jobCreateOrg;
    private DynamicObject jobUseOrg;
    private DynamicObject job;

    /**
     * Scheme record with its grade and level summaries; toMapInfo emits them as jobscm,
     * jobscm_jobgrade and jobscm_joblevel.
     */
    private DynamicObject jobScm;
    private JobLevelGradeScmBo jobScmJobGrade;
    private JobLevelGradeScmBo jobScmJobLevel;

    /**
     * The sequence is the only linked record with no grade or level summary; it is emitted as
     * jobseq.
     */
    private DynamicObject jobSeq;

    /**
     * Family record and its pair, emitted as jobfamily, jobfamily_jobgrade and jobfamily_joblevel.
     */
    private DynamicObject jobFamily;
    private JobLevelGradeScmBo jobFamilyJobGrade;
    private JobLevelGradeScmBo jobFamilyJobLevel;

    /**
     * Class record and its pair, emitted as jobclass, jobclass_jobgrade and jobclass_joblevel.
     */
    private DynamicObject jobClass;
    private JobLevelGradeScmBo jobClassJobGrade;
    private JobLevelGradeScmBo jobClassJobLevel;

    /**
     * The job's own grade and level summaries, emitted as job_jobgrade and job_joblevel.
     */
    private JobLevelGradeScmBo jobJobGrade;
    private JobLevelGradeScmBo jobJobLevel;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public ILocaleString getJobName() {
        return jobName;
    }

    public void setJobName(ILocaleString jobName) {
        this.jobName = jobName;
    }

    public DynamicObject getJobCreateOrg() {
        return jobCreateOrg;
    }

    public void setJobCreateOrg(DynamicObject jobCreateOrg) {
        this.jobCreateOrg = jobCreateOrg;
    }

    public DynamicObject getJobUseOrg() {
        return jobUseOrg;
    }

    public void setJobUseOrg(DynamicObject jobUseOrg) {
        this.jobUseOrg = jobUseOrg;
    }

    public DynamicObject getJobScm() {
        return jobScm;
    }

    public void setJobScm(DynamicObject jobScm) {
        this.jobScm = jobScm;
    }

    public JobLevelGradeScmBo getJobScmJobGrade() {
        return jobScmJobGrade;
    }

    public void setJobScmJobGrade(JobLevelGradeScmBo jobScmJobGrade) {
        this.jobScmJobGrade = jobScmJobGrade;
    }

    public JobLevelGradeScmBo getJobScmJobLevel() {
        return jobScmJobLevel;
    }

    public void setJobScmJobLevel(JobLevelGradeScmBo jobScmJobLevel) {
        this.jobScmJobLevel = jobScmJobLevel;
    }

    public DynamicObject getJobSeq() {
        return jobSeq;
    }

    public void setJobSeq(DynamicObject jobSeq) {
        this.jobSeq = jobSeq;
    }

    public DynamicObject getJobFamily() {
        return jobFamily;
    }

    public void setJobFamily(DynamicObject jobFamily) {
        this.jobFamily = jobFamily;
    }

    public JobLevelGradeScmBo getJobFamilyJobGrade() {
        return jobFamilyJobGrade;
    }

    public void setJobFamilyJobGrade(JobLevelGradeScmBo jobFamilyJobGrade) {
        this.jobFamilyJobGrade = jobFamilyJobGrade;
    }

    public JobLevelGradeScmBo getJobFamilyJobLevel() {
        return jobFamilyJobLevel;
    }

    public void setJobFamilyJobLevel(JobLevelGradeScmBo jobFamilyJobLevel) {
        this.jobFamilyJobLevel = jobFamilyJobLevel;
    }

    public DynamicObject getJobClass() {
        return jobClass;
    }

    public void setJobClass(DynamicObject jobClass) {
        this.jobClass = jobClass;
    }

    public JobLevelGradeScmBo getJobClassJobGrade() {
        return jobClassJobGrade;
    }

    public void setJobClassJobGrade(JobLevelGradeScmBo jobClassJobGrade) {
        this.jobClassJobGrade = jobClassJobGrade;
    }

    public JobLevelGradeScmBo getJobClassJobLevel() {
        return jobClassJobLevel;
    }

    public void setJobClassJobLevel(JobLevelGradeScmBo jobClassJobLevel) {
        this.jobClassJobLevel = jobClassJobLevel;
    }

    public JobLevelGradeScmBo getJobJobGrade() {
        return jobJobGrade;
    }

    public void setJobJobGrade(JobLevelGradeScmBo jobJobGrade) {
        this.jobJobGrade = jobJobGrade;
    }

    public JobLevelGradeScmBo getJobJobLevel() {
        return jobJobLevel;
    }

    public void setJobJobLevel(JobLevelGradeScmBo jobJobLevel) {
        this.jobJobLevel = jobJobLevel;
    }

    public DynamicObject getJob() {
        return job;
    }

    public void setJob(DynamicObject job) {
        this.job = job;
    }

    /**
     * Returns null when the list is null or empty; otherwise returns one map per element, in input
     * order.
     */
    public static List<Map<String, Object>> toMapInfo(List<JobRelationLevelGradeBo> list) {
        if (list != null && list.size() > 0) {
            List<Map<String, Object>> result = new ArrayList<>(list.size());

            for (JobRelationLevelGradeBo source : list) {
                Map<String, Object> info = new HashMap<>(32);
                info.put("errorMsg", source.getErrorMsg());
                info.put("errorCode", source.getErrorCode());
                info.put("success", source.isSuccess());
                info.put("exist", source.isExist());

                info.put("jobId", source.getJobId());
                info.put("jobNumber", source.getJobNumber());
                info.put("jobName", source.getJobName());
                // The creation organisation is stored under createOrg, a key that does not follow
                // the field name.
                info.put("createOrg", source.getJobCreateOrg());

                info.put("jobscm", source.getJobScm());
                // Grade summaries always exclude jobgradescm.entryentity, and level summaries
                // exclude joblevelscm.entryentity. dealRangs edits the rows in place, so after
                // this call the range rows held by the bean itself also have that column set to
                // null. A second toMapInfo call on the same beans therefore sees rows that are
                // already blanked.
                info.put("jobscm_jobgrade", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobScmJobGrade(),
                        new String[] {"jobgradescm.entryentity"}));
                info.put("jobscm_joblevel", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobScmJobLevel(),
                        new String[] {"joblevelscm.entryentity"}));

                info.put("jobseq", source.getJobSeq());

                info.put("jobfamily", source.getJobFamily());
                info.put("jobfamily_jobgrade", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobFamilyJobGrade(),
                        new String[] {"jobgradescm.entryentity"}));
                info.put("jobfamily_joblevel", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobFamilyJobLevel(),
                        new String[] {"joblevelscm.entryentity"}));

                info.put("jobclass", source.getJobClass());
                info.put("jobclass_jobgrade", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobClassJobGrade(),
                        new String[] {"jobgradescm.entryentity"}));
                info.put("jobclass_joblevel", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobClassJobLevel(),
                        new String[] {"joblevelscm.entryentity"}));

                // A null summary gives a null map value rather than an error, because
                // toMapInfoExcludeCols returns null for null input.
                info.put("job_jobgrade", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobJobGrade(),
                        new String[] {"jobgradescm.entryentity"}));
                info.put("job_joblevel", JobLevelGradeScmBo.toMapInfoExcludeCols(source.getJobJobLevel(),
                        new String[] {"joblevelscm.entryentity"}));

                result.add(info);
            }

            return result;
        }

        return null;
    }
}

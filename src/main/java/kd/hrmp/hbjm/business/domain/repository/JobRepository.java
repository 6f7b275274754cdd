/*
 * Loads job versions from hbjm_jobhr with the full JOB_FIELDS set. Versions are picked by boid as
 * the current version, by boid on a day, by version id, or by overlap with a date span. JOB_FIELDS
 * is package-visible so HBJMHisRepository can reuse it, and the day lookup uses that class's
 * atTime filter.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位（hbjm_jobhr）的版本查询
 */
public class JobRepository {
    static final String JOB_FIELDS = "id,boid,number,name,bsed,bsled,firstbsed,iscurrentversion,createorg,useorg,"
            + "jobscm,jobseq,jobfamily,jobclass,lowjobgrade,highjobgrade,lowjoblevel,highjoblevel,jobevent";

    private static final JobRepository INSTANCE = new JobRepository();

    private final HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");

    public static JobRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryJobLevelGrade(List<Long> boidList) {
        // Returns the same rows as loadCurrentJobFieldDataByBoid.
        return loadCurrentJobFieldDataByBoid(boidList);
    }

    public DynamicObject[] loadCurrentJobFieldDataByBoid(List<Long> boidList) {
        return jobHelper.query(JOB_FIELDS, new QFilter[] {new QFilter("boid", "in", boidList),
                new QFilter("iscurrentversion", "=", Boolean.TRUE)});
    }

    public DynamicObject[] loadHisJobFieldDataByBoId(List<Long> boidList, Date searchDate) {
        return jobHelper.query(JOB_FIELDS, HBJMHisRepository.atTime("boid", boidList, searchDate));
    }

    public DynamicObject[] loadFieldDataById(List<Long> idList) {
        return jobHelper.query(JOB_FIELDS, new QFilter[] {new QFilter("id", "in", idList)});
    }

    /**
     * The versions that overlap the days earliestDate..latestDate.
     */
    public DynamicObject[] queryJobHisInfos(Collection<Long> boids, Date earliestDate, Date latestDate) {
        // A version overlaps when it starts on or before latestDate and ends on or after
        // earliestDate, so 2020-01-01..2022-12-31 matches the span 2022-06-01..2023-06-01. Unlike
        // atTime, the dates are used exactly as given.
        return jobHelper.query(JOB_FIELDS, new QFilter[] {new QFilter("boid", "in", boids),
                new QFilter("bsed", "<=", latestDate), new QFilter("bsled", ">=", earliestDate)});
    }
}

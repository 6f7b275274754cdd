/*
 * Reads versions of job families from hbjm_jobfamilyhr through one helper held by an eager
 * singleton.
 */
package kd.hrmp.hbjm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位族（hbjm_jobfamilyhr）的版本查询
 */
public class JobFamilyRepository {
    private static final JobFamilyRepository INSTANCE = new JobFamilyRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobfamilyhr");

    public static JobFamilyRepository getInstance() {
        return INSTANCE;
    }

    /**
     * All versions of those boids.
     */
    public DynamicObject[] getJobFamilyHisByBoId(Long[] boids) {
        // Returns all versions of each boid with the referenced sequence; nothing filters by date.
        return helper.query("id,boid,number,name,bsed,bsled,iscurrentversion,jobseq", new QFilter[] {new QFilter("boid", "in", boids)});
    }
}

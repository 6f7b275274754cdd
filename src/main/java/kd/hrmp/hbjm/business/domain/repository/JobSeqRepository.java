/*
 * Reads versions of job sequences from hbjm_jobseqhr through one helper held by an eager
 * singleton.
 */
package kd.hrmp.hbjm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位序列（hbjm_jobseqhr）的版本查询
 */
public class JobSeqRepository {
    private static final JobSeqRepository INSTANCE = new JobSeqRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobseqhr");

    public static JobSeqRepository getInstance() {
        return INSTANCE;
    }

    /**
     * All versions of those boids.
     */
    public DynamicObject[] getJobSeqHisByBoId(Long[] boids) {
        // There is no date filter, so the old and current versions of each boid all come back.
        return helper.query("id,boid,number,name,bsed,bsled,iscurrentversion", new QFilter[] {new QFilter("boid", "in", boids)});
    }
}

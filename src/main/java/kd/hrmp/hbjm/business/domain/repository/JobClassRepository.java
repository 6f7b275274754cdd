/*
 * Reads versions of job classes from hbjm_jobclasshr through one helper held by an eager
 * singleton.
 */
package kd.hrmp.hbjm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位类（hbjm_jobclasshr）的版本查询
 */
public class JobClassRepository {
    private static final JobClassRepository INSTANCE = new JobClassRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobclasshr");

    public static JobClassRepository getInstance() {
        return INSTANCE;
    }

    /**
     * All versions of those boids.
     */
    public DynamicObject[] getJobClassHisByBoId(Long[] boids) {
        // There is no date or iscurrentversion filter, so a boid with an old and a current version
        // yields both rows. Callers choose among them by bsed, bsled or iscurrentversion.
        return helper.query("id,boid,number,name,bsed,bsled,iscurrentversion,jobfamily,parent,jobseq,jobclasslevel", new QFilter[] {new QFilter("boid", "in", boids)});
    }
}

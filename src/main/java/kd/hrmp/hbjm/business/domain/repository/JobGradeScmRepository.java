/*
 * Reads grade schemes with their entry collection from hbjm_jobgradescmhr, and hands grade lookups
 * by id to JobLevelOrGradeRepository. A singleton holds the one scheme helper.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职等方案（hbjm_jobgradescmhr）及其职等（hbjm_jobgradehr）的查询
 */
public class JobGradeScmRepository {
    private static final String SCM_FIELDS = "id,boid,number,name,bsed,bsled,iscurrentversion,entryentity";

    private static final JobGradeScmRepository INSTANCE = new JobGradeScmRepository();

    private final HRBaseServiceHelper scmHelper = new HRBaseServiceHelper("hbjm_jobgradescmhr");

    public static JobGradeScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getJobGradeById(Collection<Long> ids) {
        // Returns grade rows, not schemes, with the grade fields of JobLevelOrGradeRepository.
        return JobLevelOrGradeRepository.getInstance().getGradeByIds(ids);
    }

    /**
     * All versions of those schemes.
     */
    public DynamicObject[] getJobGradeScmByBoId(Long[] boids) {
        return scmHelper.query(SCM_FIELDS, new QFilter[] {new QFilter("boid", "in", boids)});
    }

    public DynamicObject[] getGradeScms(Collection<Long> ids) {
        // Matches version ids, unlike getJobGradeScmByBoId, so only the listed versions come back
        // and not the other versions of the same scheme.
        return scmHelper.query(SCM_FIELDS, new QFilter[] {new QFilter("id", "in", ids)});
    }
}

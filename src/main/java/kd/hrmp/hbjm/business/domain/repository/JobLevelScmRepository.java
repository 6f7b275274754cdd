/*
 * Reads level schemes with their entry collection from hbjm_joblevelscmhr, and hands level lookups
 * by id to JobLevelOrGradeRepository. A singleton holds the one scheme helper.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职级方案（hbjm_joblevelscmhr）及其职级（hbjm_joblevelhr）的查询
 */
public class JobLevelScmRepository {
    private static final String SCM_FIELDS = "id,boid,number,name,bsed,bsled,iscurrentversion,entryentity";

    private static final JobLevelScmRepository INSTANCE = new JobLevelScmRepository();

    private final HRBaseServiceHelper scmHelper = new HRBaseServiceHelper("hbjm_joblevelscmhr");

    public static JobLevelScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getJobLevelById(Collection<Long> ids) {
        // Returns level rows, not schemes, with the level fields of JobLevelOrGradeRepository.
        return JobLevelOrGradeRepository.getInstance().getLevelByIds(ids);
    }

    /**
     * All versions of those schemes.
     */
    public DynamicObject[] getJobLevelScmByBoId(Long[] boids) {
        return scmHelper.query(SCM_FIELDS, new QFilter[] {new QFilter("boid", "in", boids)});
    }

    public DynamicObject[] getLevelScms(Collection<Long> ids) {
        // Matches version ids, unlike getJobLevelScmByBoId, so only the listed versions come back
        // and not the other versions of the same scheme.
        return scmHelper.query(SCM_FIELDS, new QFilter[] {new QFilter("id", "in", ids)});
    }
}

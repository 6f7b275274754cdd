/*
 * Queries grades and levels, either by their own ids or by the scheme they belong to, through one
 * helper per entity on an eager singleton. The grade and level methods mirror each other and
 * differ only in entity and field prefix.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职等（hbjm_jobgradehr）与职级（hbjm_joblevelhr）的查询
 */
public class JobLevelOrGradeRepository {
    /**
     * entryboid ties a row to its scheme entry across scheme versions; in the test data, old grade
     * 111 and current grade 11 share entryboid 11.
     */
    private static final String GRADE_FIELDS = "id,boid,number,name,bsed,bsled,jobgradeseq,jobgradescm,entryboid";

    private static final String LEVEL_FIELDS = "id,boid,number,name,bsed,bsled,joblevelseq,joblevelscm,entryboid";

    private static final JobLevelOrGradeRepository INSTANCE = new JobLevelOrGradeRepository();

    private final HRBaseServiceHelper gradeHelper = new HRBaseServiceHelper("hbjm_jobgradehr");

    private final HRBaseServiceHelper levelHelper = new HRBaseServiceHelper("hbjm_joblevelhr");

    public static JobLevelOrGradeRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getGradeByIds(Collection<Long> ids) {
        return gradeHelper.query(GRADE_FIELDS, new QFilter[] {new QFilter("id", "in", ids)});
    }

    public DynamicObject[] getLevelByIds(Collection<Long> ids) {
        return levelHelper.query(LEVEL_FIELDS, new QFilter[] {new QFilter("id", "in", ids)});
    }

    public DynamicObject[] getGradeByScmIds(Collection<Long> scmIds) {
        // Matches the id of the referenced scheme version. Grades saved against an older version
        // of a scheme are therefore not returned for the current version's id.
        return gradeHelper.query(GRADE_FIELDS, new QFilter[] {new QFilter("jobgradescm.id", "in", scmIds)});
    }

    public DynamicObject[] getLevelByScmIds(Collection<Long> scmIds) {
        return levelHelper.query(LEVEL_FIELDS, new QFilter[] {new QFilter("joblevelscm.id", "in", scmIds)});
    }
}

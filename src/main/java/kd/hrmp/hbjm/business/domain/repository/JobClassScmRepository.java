/*
 * Reads the grade and level range rows set for job classes under job schemes, through a singleton
 * that holds one hbjm_jobclassscm helper.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位类在职位体系方案中的职等/职级范围（hbjm_jobclassscm）
 */
public class JobClassScmRepository {
    private static final JobClassScmRepository INSTANCE = new JobClassScmRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobclassscm");

    public static JobClassScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getJobClassScmDyobjsByJobScmIdsAndJobClassIds(List<Long> scmIds, List<Long> classIds) {
        // The two in filters apply together but are not paired by position, so scmIds [30, 31]
        // with classIds [60] return every row of class 60 under either scheme.
        return helper.query("id,jobscm,jobclass,lowjobgrade,highjobgrade,lowjoblevel,highjoblevel", new QFilter[] {
                new QFilter("jobscm.id", "in", scmIds), new QFilter("jobclass.id", "in", classIds)});
    }
}

/*
 * Reads which grade and level schemes a job family uses under a job scheme, from
 * hbjm_jobfamilyscm, through the one helper of a singleton.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位族在职位体系方案中的设置（hbjm_jobfamilyscm）
 */
public class JobFamilyScmRepository {
    private static final JobFamilyScmRepository INSTANCE = new JobFamilyScmRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobfamilyscm");

    public static JobFamilyScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getJobFamilyScmDyobjsByJobScmIdsAndJobFamilyIds(List<Long> scmIds, List<Long> familyIds) {
        // Runs the same query as queryJobFamilyScmFieldByScmIdsAndFamilyIds, so both names return
        // identical rows.
        return queryJobFamilyScmFieldByScmIdsAndFamilyIds(scmIds, familyIds);
    }

    public DynamicObject[] queryJobFamilyScmFieldByScmIdsAndFamilyIds(List<Long> scmIds, List<Long> familyIds) {
        // Scheme ids and family ids are filtered separately, so any listed family under any listed
        // scheme matches.
        return helper.query("id,jobscm,jobfamily,jobgradescm,joblevelscm", new QFilter[] {
                new QFilter("jobscm.id", "in", scmIds), new QFilter("jobfamily.id", "in", familyIds)});
    }
}

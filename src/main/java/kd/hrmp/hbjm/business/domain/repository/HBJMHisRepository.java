/*
 * Reads the versions of jobs, and of the sequences, families, classes, grades and levels they
 * reference, that are in force on a given day. Every dated query goes through atTime, which
 * JobRepository also uses. The methods differ mainly in entity, field list and key (boid or
 * number). Job queries share the one hbjm_jobhr helper, while the others build a helper per call
 * for the entity name passed in. getSeqInfo turns grade and level rows into plain maps.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 职位及其引用基础资料的历史版本查询
 */
public class HBJMHisRepository {
    /**
     * Dotted paths read properties of referenced objects; jobscm.jobgradescm.number is the number
     * of the grade scheme of the job's scheme. One query therefore returns each job with its
     * scheme, sequence, family, class and the ends of its grade and level ranges.
     */
    private static final String JOB_HIS_FIELDS = "id,boid,number,name,createorg,createorg.name,createorg.number,"
            + "jobscm.id,jobscm.name,jobscm.number,jobscm.jobgradescm.id,jobscm.jobgradescm.name,jobscm.jobgradescm.number,"
            + "jobscm.joblevelscm.id,jobscm.joblevelscm.name,jobscm.joblevelscm.number,jobseq.id,jobseq.name,"
            + "jobfamily.id,jobfamily.name,jobclass.id,jobclass.name,highjobgrade.id,highjobgrade.name,"
            + "highjobgrade.jobgradescm.id,highjobgrade.jobgradescm.name,highjobgrade.jobgradescm.number,"
            + "lowjobgrade.id,lowjobgrade.name,highjoblevel.id,highjoblevel.name,highjoblevel.joblevelscm.id,"
            + "highjoblevel.joblevelscm.name,highjoblevel.joblevelscm.number,lowjoblevel.id,lowjoblevel.name";

    /**
     * Created eagerly when the class loads; every getInstance caller shares this object and its
     * jobHelper.
     */
    private static final HBJMHisRepository INSTANCE = new HBJMHisRepository();

    private final HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");

    public static HBJMHisRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The versions whose day range bsed..bsled holds the day of time, with property among values.
     */
    static QFilter[] atTime(String property, Collection<?> values, Date time) {
        // bsed and bsled are compared with HRDateTimeUtils.truncateDate(time), not with time
        // itself, and both bounds are inclusive. A version 2020-01-01..2022-12-31 therefore
        // matches when that value is 2022-12-31.
        Date day = HRDateTimeUtils.truncateDate(time);
        return new QFilter[] {new QFilter(property, "in", values), new QFilter("bsed", "<=", day),
                new QFilter("bsled", ">=", day)};
    }

    public DynamicObjectCollection getJobHis(List<Long> boidList, Date time) {
        return jobHelper.queryOriginalCollection(JOB_HIS_FIELDS, atTime("boid", boidList, time));
    }

    public DynamicObjectCollection getJobHisSimpleInfo(List<String> numberList, Date time) {
        // Keyed by number instead of boid, and it returns each version's own bsed, bsled and
        // firstbsed.
        return jobHelper.queryOriginalCollection("id,boid,number,name,createorg,bsed,bsled,firstbsed",
                atTime("number", numberList, time));
    }

    public DynamicObject[] getJobFirstBsedByNumber(List<String> numberList) {
        // No date filter: only the current version of each number is read, for its firstbsed.
        return jobHelper.query("boid,firstbsed", new QFilter[] {new QFilter("number", "in", numberList),
                new QFilter("iscurrentversion", "=", Boolean.TRUE)});
    }

    public DynamicObject[] getJobHisById(List<Long> idList) {
        // Exact version ids with the full JobRepository.JOB_FIELDS, whatever their dates.
        return jobHelper.query(JobRepository.JOB_FIELDS, new QFilter[] {new QFilter("id", "in", idList)});
    }

    public DynamicObjectCollection getNumAndNameList(List<Long> boidList, Date time, String entityName) {
        // The entity is the caller's choice, so this serves any versioned data with number and
        // name, such as hbjm_jobseqhr.
        return new HRBaseServiceHelper(entityName).queryOriginalCollection("id,boid,number,name",
                atTime("boid", boidList, time));
    }

    public DynamicObjectCollection getFamilyInfo(List<Long> boidList, Date time, String entityName) {
        return new HRBaseServiceHelper(entityName).queryOriginalCollection("id,boid,number,name,jobseq.id,jobseq.name",
                atTime("boid", boidList, time));
    }

    public DynamicObjectCollection getHbjmClassInfo(List<Long> boidList, Date time, String entityName) {
        return new HRBaseServiceHelper(entityName).queryOriginalCollection("id,boid,number,name,jobfamily.id,"
                + "jobfamily.name,parent.id,parent.name,jobseq.id,jobseq.name,jobclasslevel", atTime("boid", boidList, time));
    }

    public List<Map<String, Object>> getGradeInfo(List<Long> boidList, Date time, String entityName) {
        return getSeqInfo(boidList, time, entityName, "jobgrade");
    }

    public List<Map<String, Object>> getLevelInfo(List<Long> boidList, Date time, String entityName) {
        return getSeqInfo(boidList, time, entityName, "joblevel");
    }

    /**
     * One map a grade or level version: id (text), boid, number, name, its seq and its scheme's id,
     * name and number, the keys starting with prefix ("jobgrade" or "joblevel").
     */
    private List<Map<String, Object>> getSeqInfo(List<Long> boidList, Date time, String entityName, String prefix) {
        // prefix builds both the field list and the result keys; jobgrade reads jobgradeseq and
        // jobgradescm.id and stores them as jobgradeseq and jobgradescmid.
        DynamicObjectCollection rows = new HRBaseServiceHelper(entityName).queryOriginalCollection("id,boid,number,name,"
                + prefix + "seq," + prefix + "scm.id," + prefix + "scm.name," + prefix + "scm.number",
                atTime("boid", boidList, time));
        List<Map<String, Object>> reslist = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            Map<String, Object> resmap = new HashMap<>(16);
            // id goes in as text while boid stays a Long, so callers comparing the two must
            // convert one of them.
            resmap.put("id", row.getString("id"));
            resmap.put("boid", row.getLong("boid"));
            resmap.put("number", row.getString("number"));
            resmap.put("name", row.getString("name"));
            resmap.put(prefix + "seq", row.getInt(prefix + "seq"));
            resmap.put(prefix + "scmid", row.getLong(prefix + "scm.id"));
            resmap.put(prefix + "scmname", row.getString(prefix + "scm.name"));
            resmap.put(prefix + "scmnumber", row.getString(prefix + "scm.number"));
            reslist.add(resmap);
        }
        return reslist;
    }
}

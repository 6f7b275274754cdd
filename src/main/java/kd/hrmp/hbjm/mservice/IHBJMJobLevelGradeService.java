/*
 * Declares lookups of grade and level ranges by job, by scheme or by name. Most answer with a
 * result Map, while getJobLevelScmIdById and getJobGradeScmIdById return a Map<Long, Long>
 * directly. The ...RangeByJobId methods take a search date, and the lookups by scheme id or by
 * scheme and name take lists of maps.
 */
package kd.hrmp.hbjm.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 职位级别与职等范围查询微服务
 */
public interface IHBJMJobLevelGradeService {
    Map<String, Object> getJobLevelGradeRangeInfo(List<Long> jobboidlist);

    Map<String, Object> getAllJobLevelGradeRangeInfoByJobId(List<Long> jobIds);

    Map<String, Object> getJobLevelRangeByJobId(List<Long> jobBoIdList, Date searchDate);

    Map<String, Object> getJobGradeRangeByJobId(List<Long> jobBoIdList, Date searchDate);

    Map<String, Object> getJobLevelRangeByScmId(List<Map<String, Object>> levelScmIds, String lang);

    Map<String, Object> getJobGradeRangeByScmId(List<Map<String, Object>> gradeScmIds, String lang);

    Map<String, Object> getJobGradeAndLevelRange(List<Map<String, Long>> rangs);

    Map<String, Object> getJobGradeByScmAndName(List<Map<String, Object>> infos);

    Map<String, Object> getJobLevelByScmAndName(List<Map<String, Object>> infos);

    Map<Long, Long> getJobLevelScmIdById(List<Long> ids);

    Map<Long, Long> getJobGradeScmIdById(List<Long> ids);

    Map<String, Object> getAllJobLevelGradeRangeInfoByJobVersionId(List<Long> jobIds);
}

/*
 * Declares queries for versions of jobs and of their sequences, families, classes, grades and
 * levels, each answering with a Map. Most take a list of ids and a date; queryJobHisSimpleInfo
 * takes numbers instead, and selectJobHisVersionInfo takes a list of dates per id.
 */
package kd.hrmp.hbjm.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 职位及其引用基础资料的历史版本查询微服务
 */
public interface IHBJMHisVerService {
    Map<String, Object> selectJobHisinfo(List<Long> boidList, Date time);

    Map<String, Object> queryJobHisSimpleInfo(List<String> numberList, Date time);

    Map<String, Object> queryJobHisAndRefHis(List<Long> idList);

    Map<String, Object> selectSeqHisinfo(List<Long> boidList, Date time);

    Map<String, Object> selectFamHisinfo(List<Long> boidList, Date time);

    Map<String, Object> selectClassHisinfo(List<Long> boidList, Date time);

    Map<String, Object> selectGradeHisinfo(List<Long> boidList, Date time);

    Map<String, Object> selectLevelHisinfo(List<Long> idList, Date time);

    Map<String, Object> selectJobHisVersionInfo(Map<Long, List<Date>> idVsDateListMap);
}

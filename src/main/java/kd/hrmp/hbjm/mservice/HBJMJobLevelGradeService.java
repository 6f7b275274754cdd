/*
 * Answers service calls about job level and job grade ranges by loading records through repository
 * singletons or a JobLevelAndGradeApplicationImpl, matching them back to the caller's input and
 * wrapping the answer with ResultUtil. Most list-based methods first create one empty business
 * object per input entry, let HBJMJobLevelGradeServiceHepler validate and fill it, then work only
 * on entries whose success flag is set. The job-based lookups share assembleBoResult, and their
 * range builders walk four reference tiers where a later non-empty tier replaces earlier ones.
 * Most methods answer null or empty input with a code-200 result whose data is null, so the code
 * alone does not show that data came back.
 */
package kd.hrmp.hbjm.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbjm.business.domain.application.impl.job.JobLevelAndGradeApplicationImpl;
import kd.hrmp.hbjm.business.domain.application.job.IJobLevelAndGradeApplication;
import kd.hrmp.hbjm.business.domain.repository.JobGradeScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobLevelOrGradeRepository;
import kd.hrmp.hbjm.business.domain.repository.JobLevelScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobRepository;
import kd.hrmp.hbjm.business.utils.MuliLangUtils;
import kd.hrmp.hbjm.common.util.ResultUtil;
import kd.hrmp.hbjm.mservice.helper.HBJMJobLevelGradeServiceHepler;
import kd.hrmp.hbjm.mservice.helper.JobGradeAndLevelRangeBo;
import kd.hrmp.hbjm.mservice.helper.JobGradeServiceBo;
import kd.hrmp.hbjm.mservice.helper.JobLevelGradeInfoBo;
import kd.hrmp.hbjm.mservice.helper.JobLevelGradeScmBo;
import kd.hrmp.hbjm.mservice.helper.JobLevelServiceBo;
import kd.hrmp.hbjm.mservice.helper.JobRelationLevelGradeBo;
import kd.hrmp.hbjm.mservice.helper.MServiceBo;

public class HBJMJobLevelGradeService implements IHBJMJobLevelGradeService {
    /**
     * Shared logger; several public methods log their input and their result map at info level.
     */
    private static  final Log logger = LogFactory.getLog(HBJMJobLevelGradeService.class);


    /**
     *  1.获取岗位引用的管理体系职位等级范围
     *  2.获取岗位引用的管理体系职等范围
     *  3.结果按照 {"joblevel":[],“jobgrade”:[]}的map格式返回
     * @param jobboidlist 岗位数据boID列表
     */

    @Override
    public Map<String, Object> getJobLevelGradeRangeInfo(List<Long> jobboidlist) {
        logger.info("HBJMJobLevelGradeService getJobLevelGradeRangeInfo params:{}",jobboidlist);
        // Null or empty input returns success code 200 with a message and null data, not an error
        // code.
        if (ObjectUtils.isEmpty( jobboidlist)) {
            return ResultUtil.buildSuccessResult(200,"jobboidlist can not be null",null);
        }
        // 获取当前岗位下的岗位引用的等级职等体系的高低值
        DynamicObject [] jobArray = JobRepository.getInstance().queryJobLevelGrade(jobboidlist);
        // Each job record carries low and high level and grade references whose sequence numbers
        // bound the range; when no record comes back the method falls through to the "no job data"
        // result.
        if ( jobArray != null &&  jobArray.length > 0 ) {
            // Outer key is the job id as a string; the inner map holds at most the keys "joblevel"
            // and "jobgrade", each with the level or grade records inside the job's range.
            Map<String ,Map<String,List<DynamicObject>>> map = Maps.newHashMapWithExpectedSize( jobArray.length );
            // 职位级别 体系ID
            Set<Long> levelscmids = Arrays.stream(jobArray).map(job -> job.getLong("highjoblevel.joblevelscm_id"))
                    .collect(Collectors.toSet());
            // 职等 体系ID
            Set<Long> gradescmids = Arrays.stream(jobArray).map(job -> job.getLong("highjobgrade.jobgradescm_id"))
                    .collect(Collectors.toSet());

            // 获取等级表体系
            DynamicObject[] jobscmlevels = JobLevelScmRepository.getInstance().getLevelScms(levelscmids);
            // 获取职等体系
            DynamicObject[] jobscmGrades =JobGradeScmRepository.getInstance().getGradeScms( gradescmids );

            // These stay null only when the matching id list is null, and getPkIds returns a list
            // in every case, so both branches below run whenever jobs were found, even if the list
            // is empty.
            Map<Long,List<DynamicObject>> levelmap = null;
            Map<Long,List<DynamicObject>> grademap = null;
            // 职位级别
            List<Long> levelIds = getPkIds(  jobscmlevels );
            // The level ids are the entry rows of every level system referenced by any of the
            // jobs, so one query covers all jobs.
            if(levelIds != null ) {
                DynamicObject[] joblevels = JobLevelOrGradeRepository.getInstance().getLevelByIds(levelIds);
                // Grouping by system id lets each job below scan only the levels of its own system
                // instead of every loaded level.
                levelmap = Arrays.stream(joblevels).collect(Collectors.groupingBy(dyn -> dyn.getLong("joblevelscm.id") ));
            }
            // 职等

            List<Long> gradeIds = getPkIds(  jobscmGrades );
            if (gradeIds != null) {
                DynamicObject[] jobGrades = JobLevelOrGradeRepository.getInstance().getGradeByIds(gradeIds);
                grademap = Arrays.stream(jobGrades).collect(Collectors.groupingBy(dyn -> dyn.getLong("jobgradescm.id")));
            }

            // For each job, levels and grades are kept when their sequence falls inside the job's
            // low and high sequence, both ends included; for example low seq 3 and high seq 5
            // against a system with seqs 1 to 7 keeps 3, 4 and 5.
            for(DynamicObject job :  jobArray){
                Map<String,List<DynamicObject>> dynmap = Maps.newHashMapWithExpectedSize( 4 );
                if (levelmap != null) {

                    long lowjoblevelseq = job.getLong("lowjoblevel.joblevelseq");
                    long highjoblevelseq = job.getLong("highjoblevel.joblevelseq");
                    // The system is taken from the high level reference only, so the low level is
                    // compared by sequence within that same system.
                    long joblevelscmid = job.getLong("highjoblevel.joblevelscm_id");

                    // A system with no loaded levels still gives the job an empty "joblevel" list
                    // rather than leaving the key out.
                    List<DynamicObject> joblevelcoll = levelmap.get(joblevelscmid);
                    List<DynamicObject> levellist = new ArrayList<>();
                    if ( !CollectionUtils.isEmpty( joblevelcoll ) ) {
                        for (DynamicObject level : joblevelcoll) {
                            long joblevelseq = level.getLong("joblevelseq");
                            if (joblevelseq >= lowjoblevelseq && joblevelseq <= highjoblevelseq) {
                                levellist.add(level);
                            }
                        }
                    }
                    dynmap.put("joblevel", levellist);
                }

                // Same inclusive sequence filter as for levels, using the grade system taken from
                // the high grade reference.
                if (grademap != null) {
                    long lowjobgradeseq = job.getLong("lowjobgrade.jobgradeseq");
                    long highjobgradeseq = job.getLong("highjobgrade.jobgradeseq");
                    long jobgradescmid = job.getLong("highjobgrade.jobgradescm_id");

                    List<DynamicObject> jobgradecoll = grademap.get(jobgradescmid);
                    List<DynamicObject> gradelist = new ArrayList<>();
                    if ( !CollectionUtils.isEmpty( jobgradecoll ) ) {
                        for (DynamicObject grade : jobgradecoll) {
                            long jobgradeseq = grade.getLong("jobgradeseq");
                            if (jobgradeseq >= lowjobgradeseq && jobgradeseq <= highjobgradeseq) {
                                gradelist.add(grade);
                            }
                        }
                    }
                    dynmap.put("jobgrade", gradelist);
                }
                // A job id that appears twice in the loaded records ends with one entry, the last
                // one written.
                map.put(job.getString("id"),dynmap);
            }
            logger.info("HBJMJobLevelGradeService getJobLevelGradeRangeInfo result:{}",map );
            return ResultUtil.buildSuccessResult(200,"",map);
        }

        return ResultUtil.buildSuccessResult(200," no job data",null);
    }

    /**
     * Flattens the "entryentity" row ids of every given system into one list; null or empty input
     * and systems with no rows add nothing, and the result is never null.
     */
    private List<Long> getPkIds(DynamicObject[] jobscmlevelOrGrades) {
        // 职位级别 / 职等 列表
        List<Long> pkids = new ArrayList<>();

        if ( !ObjectUtils.isEmpty( jobscmlevelOrGrades ) ) {
            for (DynamicObject levelOrGradeScm : jobscmlevelOrGrades) {
                DynamicObjectCollection cols = levelOrGradeScm.getDynamicObjectCollection("entryentity");
                if( !ObjectUtils.isEmpty( cols ) ) {
                    pkids.addAll(cols.stream().map(col -> col.getLong("id"))
                            .collect(Collectors.toList()));
                }
            }
        }
        return pkids;
    }

    /**
     * 根据岗位BOID例表，获取所有对应的职位级别和职等
     */
    @Override
    public Map<String, Object> getAllJobLevelGradeRangeInfoByJobId(List<Long> jobIds) {
        // Resolves the current version of each job by its business object id and reports every
        // tier of level and grade reference for it.
        logger.info("HBJMJobLevelGradeService getAllJobLevelGradeRangeInfoByJobId params:{}",jobIds);

        if(jobIds!=null&&jobIds.size()>0){
            // Requests over 500 ids are refused with code 201 before any query runs.
            if(jobIds.size()>500){
                return ResultUtil.buildResult(201,"max size is 500",null);
            }
            DynamicObject[] dyns =JobRepository.getInstance().loadCurrentJobFieldDataByBoid(jobIds);


            // Records are matched to the requested ids through their "boid" field, and the result
            // list keeps the order of jobIds.
            List<JobRelationLevelGradeBo> results =assembleBoResult(jobIds,dyns,"boid");
            List<Map<String, Object>> infos =JobRelationLevelGradeBo.toMapInfo(results) ;
            logger.info("HBJMJobLevelGradeService getAllJobLevelGradeRangeInfoByJobId result:{}",infos);
            return ResultUtil.buildSuccessResult(200,"",infos);
        }
        return ResultUtil.buildResult(200,"",null);
    }

    /**
     * 根据岗位BOID例表，生效日期获取所有岗位职位级别
     *
     * @param jobBoIdList 岗位BOID
     * @param searchDate  查询日期
     */
    @Override
    public Map<String, Object> getJobLevelRangeByJobId(List<Long> jobBoIdList, Date searchDate) {

        // Up to 5000 business object ids are accepted; larger lists get code 201 and no query
        // runs.
        if (jobBoIdList != null && jobBoIdList.size() > 0 ) {
            if (jobBoIdList.size() > 5000) {
                return ResultUtil.buildResult(201, "max size is 5000", null);
            }
            // A missing search date means the job versions in effect now are loaded.
            if (Objects.isNull(searchDate)){
                searchDate = new Date();
            }
            // Loads the historical job version for each id as of searchDate, which can differ from
            // the current version used by getAllJobLevelGradeRangeInfoByJobId.
            DynamicObject[] dyns = JobRepository.getInstance().loadHisJobFieldDataByBoId(jobBoIdList, searchDate);



            List<JobRelationLevelGradeBo> boList = assembleBoResult(jobBoIdList, dyns,"boid");
            List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(boList.size());
            // Each entry carries jobBoId and errorMsg; entries with an error stop there and get no
            // organisation or range.
            for (JobRelationLevelGradeBo jobRelationLevelGradeBo : boList) {
                Map<String, Object> map =Maps.newHashMapWithExpectedSize(16);
                // 岗位BOID
                map.put("jobBoId", jobRelationLevelGradeBo.getJobId());
                String errorMsg = jobRelationLevelGradeBo.getErrorMsg();
                map.put("errorMsg",errorMsg );
                // An error message is set by assembleBoResult when no job record matched the id,
                // so such jobs return only their id and the message.
                if(HRStringUtils.isNotEmpty(errorMsg)){
                    result.add(map);
                    continue;
                }
                // 岗位创建组织ID
                map.put("createOrgId", jobRelationLevelGradeBo.getJobCreateOrg().getLong("id"));
                // 职位级别范围
                map.put("jobLevelRange",buildJobLevelRangeResult(jobRelationLevelGradeBo,map));
                // buildJobLevelRangeResult also writes "jobLevelScmId" into this same map when
                // some tier has a range.
                result.add(map);
            }
            return ResultUtil.buildSuccessResult(200, "", result);
        }
        return ResultUtil.buildResult(200, "", null);
    }

    /**
     * 根据岗位BOID例表，生效日期获取所有岗位职等
     *
     * @param jobBoIdList 岗位BOID
     * @param searchDate  查询日期
     */
    @Override
    public Map<String, Object> getJobGradeRangeByJobId(List<Long> jobBoIdList, Date searchDate) {

        // Same flow as getJobLevelRangeByJobId, but builds the grade range and writes
        // "jobGradeRange" and "jobGradeScmId" instead.
        if (jobBoIdList != null && jobBoIdList.size() > 0 ) {
            if (jobBoIdList.size() > 5000) {
                return ResultUtil.buildResult(201, "max size is 5000", null);
            }
            if (Objects.isNull(searchDate)){
                searchDate = new Date();
            }
            // Uses the job version in effect on searchDate, defaulted to now above.
            DynamicObject[] dyns = JobRepository.getInstance().loadHisJobFieldDataByBoId(jobBoIdList, searchDate);


            List<JobRelationLevelGradeBo> boList = assembleBoResult(jobBoIdList, dyns,"boid");
            List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(boList.size());
            for (JobRelationLevelGradeBo jobRelationLevelGradeBo : boList) {
                Map<String, Object> map =Maps.newHashMapWithExpectedSize(16);
                // 岗位BOID
                map.put("jobBoId", jobRelationLevelGradeBo.getJobId());
                String errorMsg = jobRelationLevelGradeBo.getErrorMsg();
                map.put("errorMsg",errorMsg );
                // Jobs that failed to match keep only jobBoId and errorMsg.
                if(HRStringUtils.isNotEmpty(errorMsg)){
                    result.add(map);
                    continue;
                }
                // 岗位创建组织ID
                map.put("createOrgId", jobRelationLevelGradeBo.getJobCreateOrg().getLong("id"));
                // 职等范围
                map.put("jobGradeRange",buildJobGradeRangeResult(jobRelationLevelGradeBo,map));
                // The result list has one map per requested id, in request order.
                result.add(map);
            }
            return ResultUtil.buildSuccessResult(200, "", result);
        }
        return ResultUtil.buildResult(200, "", null);
    }
    /**
     * 获取岗位引用的管理体系职位级别范围
     * 组装结果
     */
    private List<Map<String,Object>> buildJobLevelRangeResult(JobRelationLevelGradeBo jobRelationLevelGradeBo,Map<String, Object> map) {
        // Tiers are applied in order system, job family, job class, then the job itself, and each
        // non-empty tier replaces the list built so far, so the job's own range wins over the
        // others. For example, a family range of three levels and a job range of one level give
        // just that one level; if every tier is empty the list stays empty and no "jobLevelScmId"
        // is written.
        List<Map<String, Object>> rangeResultList = Lists.newArrayListWithExpectedSize(16);
        // 依次取各层引用的范围，后一层有范围时覆盖前一层
        // 岗位级别-岗位级别范围：管理体系指定的范围
        JobLevelGradeScmBo jobScmJobLevelBo=jobRelationLevelGradeBo.getJobScmJobLevel();
        putJobLevelValue(map, rangeResultList, jobScmJobLevelBo);

        //岗位级别-岗位级别范围：岗位族引用的管理体系的范围
        JobLevelGradeScmBo jobFamilyJobLevelBo=jobRelationLevelGradeBo.getJobFamilyJobLevel();
        putJobLevelValue(map, rangeResultList, jobFamilyJobLevelBo);

        JobLevelGradeScmBo jobClassJobLevelBo=jobRelationLevelGradeBo.getJobClassJobLevel();
        //岗位级别-岗位级别范围：岗位族的上层岗位分类引用的管理体系的范围
        putJobLevelValue(map, rangeResultList, jobClassJobLevelBo);
        //岗位级别-岗位级别范围：岗位引用的管理体系的范围

        JobLevelGradeScmBo jobJobLevelBo=jobRelationLevelGradeBo.getJobJobLevel();
        putJobLevelValue(map, rangeResultList, jobJobLevelBo);
        return rangeResultList;
    }

    /**
     * A null business object or an empty range leaves both the list and the system id from earlier
     * tiers untouched.
     */
    private void putJobLevelValue(Map<String, Object> map, List<Map<String, Object>> rangeResultList, JobLevelGradeScmBo jobLevelBo) {
        if(Objects.nonNull( jobLevelBo )) {
            List<DynamicObject> ranges = jobLevelBo.getRanges();
            if (!CollectionUtils.isEmpty(ranges)) { // 引用的职位级别范围
                // Clearing first keeps ranges from two tiers from being mixed in one answer.
                rangeResultList.clear();
                addJobLevelRangeResultList(rangeResultList, ranges);
                // The system id comes from the first range row, so all rows of one tier are taken
                // to share a system.
                map.put("jobLevelScmId", ranges.get(0).getLong("joblevelscm.id")); // 范围所属的职位级别管理体系
            }
        }
    }

    /**
     * 获取岗位引用的管理体系职等范围
     * 组装结果
     */
    private List<Map<String,Object>> buildJobGradeRangeResult(JobRelationLevelGradeBo jobRelationLevelGradeBo,Map<String, Object> map) {
        // Same tier order and replacement rule as the level builder, applied to grades and
        // "jobGradeScmId".
        List<Map<String, Object>> rangeResultList = Lists.newArrayListWithExpectedSize(16);
        // 依次取各层引用的范围，后一层有范围时覆盖前一层
        // 职等范围：管理体系指定的范围
        JobLevelGradeScmBo jobScmJobGradeBo =jobRelationLevelGradeBo.getJobScmJobGrade();
        putJobGradeValue(map, rangeResultList, jobScmJobGradeBo);

        // 职等范围：岗位族引用的管理体系的范围
        JobLevelGradeScmBo jobFamilyJobGradeBo =jobRelationLevelGradeBo.getJobFamilyJobGrade();
        putJobGradeValue(map, rangeResultList, jobFamilyJobGradeBo);

        JobLevelGradeScmBo jobClassJobGradeBo =jobRelationLevelGradeBo.getJobClassJobGrade();
        // 职等范围：岗位族的上层岗位分类引用的管理体系的范围
        putJobGradeValue(map, rangeResultList, jobClassJobGradeBo);
        // 职等范围：岗位引用的管理体系的范围

        JobLevelGradeScmBo jobJobGradeBo =jobRelationLevelGradeBo.getJobJobGrade();
        putJobGradeValue(map, rangeResultList, jobJobGradeBo);
        return rangeResultList;
    }

    /**
     * A null business object or an empty range keeps whatever an earlier tier put in the list and
     * map.
     */
    private void putJobGradeValue(Map<String, Object> map, List<Map<String, Object>> rangeResultList, JobLevelGradeScmBo jobGradeBo) {
        if(Objects.nonNull( jobGradeBo )){
            List<DynamicObject> ranges = jobGradeBo.getRanges();
            if ( !CollectionUtils.isEmpty(ranges) ) { // 引用的职等范围
                // The previous tier's rows are dropped before this tier's rows are added.
                rangeResultList.clear();
                addJobGradeRangeResultList(rangeResultList, ranges);
                map.put("jobGradeScmId", ranges.get(0).getLong("jobgradescm.id")); // 范围所属的职等管理体系
            }
        }
    }

    /**
     * Builds one business object per requested id, matched by position, then fills it from the
     * loaded record whose idKey field ("boid" or "id") equals that id.
     */
    private List<JobRelationLevelGradeBo>  assembleBoResult(List<Long> jobIds, DynamicObject[] dyns,String idKey) {
        List<JobRelationLevelGradeBo> results = JobRelationLevelGradeBo.getEmptyBo(JobRelationLevelGradeBo.class, jobIds.size());

        // Relies on getEmptyBo returning exactly jobIds.size() objects; duplicate ids in jobIds
        // produce duplicate result entries.
        for (int index = 0; index < results.size(); index++) { // 填充岗位数据id
            results.get(index).setJobId(jobIds.get(index));
        }
        // When the query returns null the objects keep only their job id: no exist flag or error
        // message is set and the helper is not called.
        if (dyns != null) {
            // The merge function keeps the first record when two share the same id key, so toMap
            // does not throw on duplicates.
            Map<Long, DynamicObject> dbDatas = Arrays.stream(dyns)
                    .collect(Collectors.toMap(data -> data.getLong(idKey), v1 -> v1, (v1, v2) -> v1));
            results.forEach(result -> {
                DynamicObject jobDyn = dbDatas.get(result.getJobId());
                if (jobDyn != null) {
                    result.setExist(true);
                    result.setJobNumber(jobDyn.getString("number"));
                    result.setJobName(jobDyn.getLocaleString("name"));
                    result.setJobCreateOrg(jobDyn.getDynamicObject("createorg"));
                    result.setJobUseOrg(jobDyn.getDynamicObject("useorg"));
                    result.setJob(jobDyn);
                    DynamicObject jobscm = jobDyn.getDynamicObject("jobscm");
                    result.setJobScm(jobscm);
                    // Sequence, family and class are copied only for jobs that reference a
                    // management system; otherwise they stay unset for the helper to handle.
                    if (jobscm != null) {
                        result.setJobSeq(jobDyn.getDynamicObject("jobseq"));
                        result.setJobFamily(jobDyn.getDynamicObject("jobfamily"));
                        result.setJobClass(jobDyn.getDynamicObject("jobclass"));
                    }
                }
                else{
                    // Ids with no record are marked missing with a message that names the id,
                    // which the range methods use to skip them.
                    result.setExist(false);
                    result.setErrorMsg("not job data,id:"+result.getJobId());

                }
            });
        //处理scm 存在和不存在的case
            HBJMJobLevelGradeServiceHepler.dealScmJobLevelAndGrade(results);
        }
        return results;

    }



    /**
     * 添加职等范围结果
     * @param rangeResultList 对象结果集
     * @param jobGradeRanges 数据库读取对象结果集
     */
    private void addJobGradeRangeResultList(List<Map<String, Object>> rangeResultList,
                                            List<DynamicObject> jobGradeRanges) {
        // Each grade becomes a map of id, number, name and sequence, with the sequence read as an
        // int, added in the order given.
        for (DynamicObject jobJobGradeDyn : jobGradeRanges) {
            Map<String, Object> jobGradeRangeResultMap = Maps.newHashMapWithExpectedSize(4);
            jobGradeRangeResultMap.put("jobGradeId", jobJobGradeDyn.getLong("id")); // 职等ID
            jobGradeRangeResultMap.put("jobGradeNumber", jobJobGradeDyn.getString("number")); // 职等编码
            jobGradeRangeResultMap.put("jobGradeName", jobJobGradeDyn.getString("name")); // 职等名称
            jobGradeRangeResultMap.put("jobGradeSeq", jobJobGradeDyn.getInt("jobgradeseq")); // 职等顺序
            rangeResultList.add(jobGradeRangeResultMap);
        }
    }

    /**
     * 添加职位级别范围结果
     * @param rangeResultList 对象结果集
     * @param jobLevelRanges 数据库读取对象结果集
     */
    private void addJobLevelRangeResultList(List<Map<String, Object>> rangeResultList,
                                            List<DynamicObject> jobLevelRanges) {
        // Each level becomes a map of id, number, name and sequence, added in the order given.
        for (DynamicObject jobLevelDyn : jobLevelRanges) {
            Map<String, Object> jobRangeResultMap = Maps.newHashMapWithExpectedSize(4);
            jobRangeResultMap.put("jobLevelId", jobLevelDyn.getLong("id")); // 职位级别ID
            jobRangeResultMap.put("jobLevelNumber", jobLevelDyn.getString("number")); // 职位级别编码
            jobRangeResultMap.put("jobLevelName", jobLevelDyn.getString("name")); // 职位级别名称
            jobRangeResultMap.put("jobLevelSeq", jobLevelDyn.getInt("joblevelseq")); // 职位级别顺序
            rangeResultList.add(jobRangeResultMap);
        }
    }

    /**
     * 根据管理体系ID,读取职位等级信息
     * @param levelScmIds 管理体系ID和职位级别名称
     * @param lang 语言
     */
    @Override
    public Map<String, Object> getJobLevelRangeByScmId(List<Map<String, Object>> levelScmIds, String lang) {
        // Matches each input pair of system id and level name, in the requested language, to a
        // level record.
        logger.info("HBJMJobLevelGradeService getJobLevelRangeByScmId params levelScmIds:{},lang:{}",levelScmIds,lang);
        boolean isSupportLang = MuliLangUtils.isSupportLang(lang);
        // The language is checked before the input list, so an unsupported language returns code
        // 201 even for empty input.
        if (!isSupportLang){
            return ResultUtil.buildResult(201, "do not support this lang", null);
        }
        if (levelScmIds != null && levelScmIds.size() > 0 ) {
            // One result object per input entry; the helper validates each entry and fills the
            // system id and level name on those it accepts.
            List<JobLevelServiceBo> results =JobLevelServiceBo.getEmptyBo(JobLevelServiceBo.class,levelScmIds.size());

            HBJMJobLevelGradeServiceHepler.valideAndInitParamsByLevel(levelScmIds,results);
            //继续走处理数据逻辑
            List<JobLevelServiceBo> successData = results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList());
            // When no entry passes validation, every result object is returned with code 200 and
            // no query runs.
            if(ObjectUtils.isEmpty(successData)){
                return ResultUtil.buildResult(200, "", JobLevelServiceBo.toMap(results));
            }

            IJobLevelAndGradeApplication jobLevelAndGradeApplication = new JobLevelAndGradeApplicationImpl();
            List<Long> scmIds = successData.stream().map(JobLevelServiceBo::getScmId).collect(Collectors.toList());
            List<String> names = successData.stream().map(JobLevelServiceBo::getJoblevelName).collect(Collectors.toList());
            // One query for all valid entries, filtered by their system ids, their names and the
            // requested language.
            DynamicObjectCollection collections =jobLevelAndGradeApplication.getJobLevelByScmIdAndLangName(scmIds, names, Lang.from(lang));
            if(collections != null && collections.size() > 0){
                // Key format is system id, underscore, name, such as "1001_P3"; when two records
                // share a key the later one is kept.
                Map<String, DynamicObject> groupMap = collections.stream()
                        .collect(Collectors.toMap(data -> data.getLong("joblevelscm.id") + "_" + data.getString("name"), v1 -> v1, (v1, v2) -> v2));

                // Entries with no matching record keep exist unset and no level, but are still
                // returned.
                successData.stream().forEach(data ->{
                    String dataKey = data.getScmId() + "_" + data.getJoblevelName();
                    DynamicObject dyn = groupMap.get( dataKey );
                    if(dyn != null ){
                        data.setJoblevel(dyn);
                        data.setScmName(dyn.getString("joblevelscm.name"));
                        data.setExist(true);
                    }
                });
            }

            // The full result list is converted, including entries that failed validation, so
            // output order follows input order.
            List<Map<String,Object>> infos = JobLevelServiceBo.toMap(results);
            logger.info("HBJMJobLevelGradeService getJobLevelRangeByScmId result:{}",infos);
            return ResultUtil.buildResult(200,"",infos);
        }
        return ResultUtil.buildResult(200,"",null);
    }


    /**
     * 根据管理体系ID,读取职等等级信息
     * @param gradeScmIds 管理体系ID和职等名称
     * @param lang 语言
     */
    @Override
    public Map<String, Object> getJobGradeRangeByScmId(List<Map<String, Object>> gradeScmIds, String lang) {
        // Mirrors getJobLevelRangeByScmId, matching system id and grade name to grade records in
        // the requested language.
        logger.info("HBJMJobLevelGradeService getJobGradeRangeByScmId params gradeScmIds:{}  lang:{}",gradeScmIds,lang);
        boolean isSupportLang = MuliLangUtils.isSupportLang(lang);
        if (!isSupportLang){
            // An unsupported language is rejected with code 201 before the list is looked at.
            return ResultUtil.buildResult(201, "do not support this lang", null);
        }
        if (gradeScmIds != null && gradeScmIds.size() > 0 ) {
            List<JobGradeServiceBo> results =JobGradeServiceBo.getEmptyBo(JobGradeServiceBo.class,gradeScmIds.size());

            HBJMJobLevelGradeServiceHepler.valideAndInitParamsByGrade(gradeScmIds,results);
            //继续走处理数据逻辑
            List<JobGradeServiceBo> successData = results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList());
            if(ObjectUtils.isEmpty(successData)){
                // With no valid entry, all result objects are returned and the query is skipped.
                return ResultUtil.buildResult(200, "", JobGradeServiceBo.toMap(results));
            }

            IJobLevelAndGradeApplication jobLevelAndGradeApplication = new JobLevelAndGradeApplicationImpl();
            List<Long> scmIds = successData.stream().map(JobGradeServiceBo::getScmId).collect(Collectors.toList());
            List<String> names = successData.stream().map(JobGradeServiceBo::getJobgradeName).collect(Collectors.toList());
            DynamicObjectCollection collections =jobLevelAndGradeApplication.getJobGradeByScmIdAndLangName(scmIds, names, Lang.from(lang));
            if(collections != null && collections.size() > 0){
                Map<String, DynamicObject> groupMap = collections.stream()
                        .collect(Collectors.toMap(data -> data.getLong("jobgradescm.id") + "_" + data.getString("name"), v1 -> v1, (v1, v2) -> v2));

                successData.stream().forEach(data ->{
                    String dataKey = data.getScmId() + "_" + data.getJobgradeName();
                    DynamicObject dyn = groupMap.get( dataKey );
                    if(dyn != null ){
                        data.setJobgrade(dyn);
                        data.setScmName(dyn.getString("jobgradescm.name"));
                        data.setExist(true);
                    }
                });
            }

            // Every result object is returned, matched or not, in input order.
            List<Map<String,Object>> infos = JobGradeServiceBo.toMap(results);
            logger.info("HBJMJobLevelGradeService getJobGradeRangeByScmId result:{}",infos);
            return ResultUtil.buildResult(200,"",infos);
        }
        return ResultUtil.buildResult(200,"",null);
    }


    /**
     * 根据管理体系ID，职位级别ID或者职等ID,读取管理体系（等级表）和等级范围
     * @param rangs 职等和职位级别的高低值
     */
    @Override
    public Map<String, Object> getJobGradeAndLevelRange(List<Map<String, Long>> rangs) {
        // Each input map gives low and high grade ids and low and high level ids; the method loads
        // the systems they belong to and builds the ranges between the bounds.
        logger.info("HBJMJobLevelGradeService getJobGradeAndLevelRange params:{}",rangs);
        if (rangs != null && rangs.size() > 0 ) {
            List<JobGradeAndLevelRangeBo> results =JobGradeAndLevelRangeBo.getEmptyBo(JobGradeAndLevelRangeBo.class,rangs.size());

            // The helper validates every input map and fills the matching result object; only
            // successful ones are processed below.
            HBJMJobLevelGradeServiceHepler.valideAndInitJobGradeAndLevelRange(rangs,results);
            List<JobGradeAndLevelRangeBo> canDealSourceData = results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList());
            if(canDealSourceData != null && canDealSourceData.size() > 0) {
                // Sized for up to two ids per kind per entry; only non-null positive ids are
                // collected, so a missing bound adds nothing.
                List<Long> gradeIds = new ArrayList<>(rangs.size() * 4);
                List<Long> levelIds = new ArrayList<>(rangs.size() * 4);
                canDealSourceData.forEach( data -> {
                    Long lowJobGrade = data.getLowJobGrade();
                    Long highJobGrade = data.getHighJobGrade();

                    Long lowJobLevel = data.getLowJobLevel();
                    Long highJobLevel = data.getHighJobLevel();

                    if( lowJobGrade != null && lowJobGrade > 0 ){
                        gradeIds.add(lowJobGrade);
                    }
                    if( highJobGrade != null && highJobGrade > 0 ){
                        gradeIds.add( highJobGrade );
                    }

                    if( lowJobLevel != null && lowJobLevel > 0 ){
                        levelIds.add(lowJobLevel);
                    }
                    if( highJobLevel != null && highJobLevel > 0 ){
                        levelIds.add( highJobLevel );
                    }

                });
                // Grade step: load the bound grades, take their system ids, load every grade of
                // those systems, check the bounds against them, then build the ranges.
                if(gradeIds.size() > 0 ) {
                    DynamicObject[] gradeInfos = JobLevelOrGradeRepository.getInstance().getGradeByIds(gradeIds);


                    if(gradeInfos != null && gradeInfos.length > 0 ){
                       List<Long> scmIds = Arrays.stream(gradeInfos).map(data -> data.getLong("jobgradescm.id")).collect(Collectors.toList());
                       DynamicObject[] allGradeInfo = JobLevelOrGradeRepository.getInstance().getGradeByScmIds(scmIds);

                        // The low and high check runs on canDealSourceData, the list filtered
                        // before this step.
                        HBJMJobLevelGradeServiceHepler.valideLowAndHighGrade(allGradeInfo,canDealSourceData);

                        // The success filter is applied again here instead of reusing
                        // canDealSourceData, so any success state set by the check above is taken
                        // into account.
                        HBJMJobLevelGradeServiceHepler.buildGradeRangs(allGradeInfo,results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList()));

                    }

                }

                // Same steps for levels; the success filter is again applied anew, so it also sees
                // states set during the grade step.
                if(levelIds != null && levelIds.size() > 0 ) {
                    DynamicObject[] levelInfos = JobLevelOrGradeRepository.getInstance().getLevelByIds(levelIds);
                    if (levelInfos != null && levelInfos.length > 0) { // 获取职位级别中对应的信息
                        List<Long> scmIds = Arrays.stream(levelInfos).map(data -> data.getLong("joblevelscm.id")).collect(Collectors.toList());
                        DynamicObject[] allLevelInfo = JobLevelOrGradeRepository.getInstance().getLevelByScmIds(scmIds);

                        HBJMJobLevelGradeServiceHepler.valideLowAndHighLevel(allLevelInfo,canDealSourceData);
                        HBJMJobLevelGradeServiceHepler.buildLevelRangs(allLevelInfo,results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList()));
                    }
                }


                // Entries reaching this point are converted with toMapInfo, while the case with no
                // valid entry below uses toMap.
                List<Map<String,Object>> infos = JobGradeAndLevelRangeBo.toMapInfo(results);
                logger.info("HBJMJobLevelGradeService getJobGradeAndLevelRange result:{}",infos);
                return ResultUtil.buildResult(200,"",infos);
            }
            // No entry passed validation, so the result objects are returned without any
            // repository query.
            return ResultUtil.buildResult(200,"",JobGradeAndLevelRangeBo.toMap(results));
        }

        return ResultUtil.buildResult(200,"",null);
    }



    /**
     * 根据等级表名称，等级范围的名称获取等级表管理体系和等级信息
     * 通过名称获取标准的管理体系和等级
     * @param infos 管理体系编码或名称和职等名称
     */
    @Override
    public Map<String, Object> getJobGradeByScmAndName(List<Map<String, Object>> infos) {
        // Grade variant of the shared lookup; the entity name also makes the matcher read
        // "jobgrade_name" from the entry rows.
        return getJobLevelGradeByScmAndName(infos,"hbjm_jobgradescmhr");
    }

    /**
     * 根据等级表名称，等级范围的名称获取等级表管理体系和等级信息
     * 通过名称获取标准的管理体系和等级
     * @param infos 管理体系编码或名称和职位级别名称
     */
    @Override
    public Map<String, Object> getJobLevelByScmAndName(List<Map<String, Object>> infos) {
        // Level variant of the shared lookup; the matcher reads "joblevel_name" from the entry
        // rows.
        return getJobLevelGradeByScmAndName(infos,"hbjm_joblevelscmhr");
    }

    /**
     * Resolves each input entry to one system, by number or name, and maps its requested level or
     * grade names to entry row ids.
     */
    private Map<String, Object> getJobLevelGradeByScmAndName(List<Map<String, Object>> infos, String entityName) {
        logger.info("HBJMJobLevelGradeService getJobLevelGradeByScmAndName params:{}, {}",infos,entityName);
        if ( infos != null && infos.size() > 0 ) {
            List<JobLevelGradeInfoBo> results= JobLevelGradeInfoBo.getEmptyBo(JobLevelGradeInfoBo.class,infos.size());
            // The helper validates each input map and copies the system number, system name and
            // requested names into its result object.
            HBJMJobLevelGradeServiceHepler.valideAndInitParamsByGradeInfo(infos,results);

            //继续走处理数据逻辑
            List<JobLevelGradeInfoBo> successData = results.stream().filter(MServiceBo::isSuccess).collect(Collectors.toList());
            // With no valid entry, all result objects come back with code 200 and no query runs.
            if(ObjectUtils.isEmpty(successData)){
                return ResultUtil.buildResult(200, "", JobLevelGradeInfoBo.toMap(results));
            }
            // Entries that give a system number are matched only by number. Entries without a
            // number are matched by system name instead. Entries with the same number, or the
            // same name, are grouped, and each gets its own answer.
            Map<String, List<JobLevelGradeInfoBo>> dataByScmNumberMap = successData
                    .stream().filter(data -> HRStringUtils.isNotEmpty(data.getScmNumber()))
                    .collect(Collectors.groupingBy(JobLevelGradeInfoBo::getScmNumber));

            Map<String, List<JobLevelGradeInfoBo>> dataByScmNameMap = successData
                    .stream().filter(data -> HRStringUtils.isEmpty(data.getScmNumber()))
                    .collect(Collectors.groupingBy(JobLevelGradeInfoBo::getScmName));
            IJobLevelAndGradeApplication jobLevelAndGradeApplication = new JobLevelAndGradeApplicationImpl();
            // One query fetches systems by any of the numbers or any of the names, so the results
            // mix both kinds of match.
            DynamicObject[] scmData=jobLevelAndGradeApplication.getScmByNumberOrName(dataByScmNumberMap.keySet(), dataByScmNameMap.keySet(), entityName);
            // Number groups are matched on the "number" field and name groups on "name", each
            // against the same mixed result array.
            assembleJobLevelGradeInfoBo("number",dataByScmNumberMap,scmData,entityName);
            assembleJobLevelGradeInfoBo("name",dataByScmNameMap,scmData,entityName);
            List<Map<String,Object>> resultInfos = JobLevelGradeInfoBo.toMap(results);
            logger.info("HBJMJobLevelGradeService getJobLevelGradeByScmAndName result:{}",resultInfos);
            return ResultUtil.buildResult(200, "", resultInfos);
        }

        return ResultUtil.buildResult(200, "", null);
    }

    /**
     * Requires exactly one system per key: none gives a "not found" message and more than one
     * gives a "multiple matches" message, and both clear the entry's success flag. With one match,
     * the entry gets the system id and a map from each requested name found in the system's rows
     * to that row's id.
     */
    private void assembleJobLevelGradeInfoBo(String key,Map<String, List<JobLevelGradeInfoBo>> dataByScmMap, DynamicObject[] scmData,String entityName) {
        // An empty group map returns at once, so a request that uses only numbers skips the name
        // pass.
        if(dataByScmMap == null || dataByScmMap.size() == 0){
            return;
        }
        Map<String, List<DynamicObject>> scmDataMap = Arrays.stream(scmData).collect(Collectors.groupingBy(dy -> dy.getString(key)));
        dataByScmMap.forEach((keyField,infoBos) -> infoBos.forEach(infoBo -> {
            List<DynamicObject> scmList = scmDataMap.get(keyField);
            if(scmList == null || scmList.size() == 0){
                String msg = ResManager.loadKDString("未查询到符合条件的数据。", "HBJMJobLevelGradeService_1", "hrmp-hbpm-formplugin", new Object[0]);
                infoBo.setSuccess(false);
                infoBo.setErrorMsg(msg);
            } else if(scmList.size() > 1 ) {
                String msg = ResManager.loadKDString("查询到多条符合条件的数据。", "HBJMJobLevelGradeService_0", "hrmp-hbpm-formplugin", new Object[0]);
                infoBo.setSuccess(false);
                infoBo.setErrorMsg(msg);
            } else {
                DynamicObject scm = scmList.get(0);
                infoBo.setScmId(scm.getLong("id"));
                DynamicObjectCollection entry = scm.getDynamicObjectCollection("entryentity");
                List<String> nameList = infoBo.getName();
                // Requested names not present in the system are simply absent from the map; if two
                // rows share a name, the later row's id is kept.
                if(entry != null && nameList != null && nameList.size() > 0 ) {
                    Map<String, Long> nameToIdMap = new HashMap<>();
                    for (DynamicObject levelGrade : entry) {
                        // The entity name chooses which name column is read from the entry rows.
                        String levelGradeName = levelGrade.getString(entityName.equals("hbjm_jobgradescmhr") ? "jobgrade_name" : "joblevel_name");
                        long gradeId = levelGrade.getLong("id");
                        if (nameList.contains(levelGradeName)) {
                            nameToIdMap.put(levelGradeName, gradeId);
                        }
                    }
                    infoBo.setNameToIdMap(nameToIdMap);
                }
            }
        }));
    }

    /**
     * Maps each level id to its level system id; ids with no record are left out and an empty map
     * is returned when nothing is found.
     */
    @Override
    public Map<Long, Long> getJobLevelScmIdById(List<Long> ids) {

        DynamicObject[] dyns = JobLevelOrGradeRepository.getInstance().getLevelByIds(ids);

        if (dyns != null && dyns.length > 0) {
            return Arrays.stream(dyns).collect(Collectors.toMap(dyn -> dyn.getLong( "id"),dyn ->  dyn.getLong(  "joblevelscm.id")));
           }

        return new HashMap<>();
    }

    /**
     * Maps each grade id to its grade system id; an empty map is returned when no grade is found.
     */
    @Override
    public Map<Long, Long> getJobGradeScmIdById(List<Long> ids) {


        DynamicObject[] dyns = JobLevelOrGradeRepository.getInstance().getGradeByIds(ids);

        if (dyns != null && dyns.length > 0) {
            return Arrays.stream(dyns).collect(Collectors.toMap(dyn -> dyn.getLong( "id"),dyn ->  dyn.getLong(  "jobgradescm.id")));
        }

        return new HashMap<>();
    }

    /**
     * Same as getAllJobLevelGradeRangeInfoByJobId, but the ids are job record ids, so a specific
     * version is loaded rather than the current one.
     */
    @Override
    public Map<String, Object> getAllJobLevelGradeRangeInfoByJobVersionId(List<Long> jobIds) {
        logger.info("HBJMJobLevelGradeService getAllJobLevelGradeRangeInfoByJobId params:{}",jobIds);

        if(jobIds!=null&&jobIds.size()>0){
            // More than 500 ids are refused with code 201 before any query runs.
            if(jobIds.size()>500){
                return ResultUtil.buildResult(201,"max size is 500",null);
            }
            DynamicObject[] dyns =JobRepository.getInstance().loadFieldDataById(jobIds);


            // Records are matched on their "id" field instead of "boid", and the result keeps the
            // order of jobIds.
            List<JobRelationLevelGradeBo> results =assembleBoResult(jobIds,dyns,"id");
            List<Map<String, Object>> infos =JobRelationLevelGradeBo.toMapInfo(results) ;
            return ResultUtil.buildSuccessResult(200,"",infos);
        }
        return ResultUtil.buildResult(200,"",null);
    }
}

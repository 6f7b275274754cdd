/*
 * Serves point-in-time queries on job history and on the history of job sequences, families,
 * classes, grades and levels, and wraps every reply in a code/ErrMsg/data map. The select*Hisinfo
 * methods check their input, read rows for a given time from HBJMHisRepository and flatten them
 * into plain maps. selectJobHisinfo also picks each job's grade and level scheme through a chain
 * of fallbacks. queryJobHisAndRefHis loads job history rows by id, then handleJobHis and
 * handleJobLevelAndGradeHis overwrite, in place, the sequence, family, class, grade and level
 * objects they reference with the versions whose bsed..bsled span holds the job's own bsed.
 * selectJobHisVersionInfo loads every version of the requested jobs over one date span in a single
 * query, then picks the version that covers each requested day; the class keeps no state between
 * calls apart from two constant type selectors.
 */
package kd.hrmp.hbjm.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbjm.business.domain.repository.HBJMHisRepository;
import kd.hrmp.hbjm.business.domain.repository.JobClassRepository;
import kd.hrmp.hbjm.business.domain.repository.JobFamilyRepository;
import kd.hrmp.hbjm.business.domain.repository.JobFamilyScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobGradeScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobLevelScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobRepository;
import kd.hrmp.hbjm.business.domain.repository.JobSeqRepository;

public class HBJMHisVerService implements IHBJMHisVerService{
	/**
	 * Selector values passed to getDateByType; isCanReplaceEarliestDate and isCanReplaceLatestDate
	 * compare against them, so exactly one of the two can ever answer true for a given type.
	 */
	private static final String DATE_TYPE_EARLIEST="0";
	private static final String DATE_TYPE_LATEST="1";
    /**
     * Every reply, errors included, is built here. The codes used in this class are 200 for
     * success, 201 for empty input (and for the oversized map in selectJobHisVersionInfo) and 202
     * for a list over its size cap.
     */
    private static Map<String, Object> buildSuccessResult(int code, String errMsg, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("ErrMsg", errMsg);
        result.put("data", data);
        return result;
    }

	@Override
	public Map<String, Object> selectJobHisinfo(List<Long> boidList, Date time) {
		// A null time is rejected here with 201, whereas queryJobHisSimpleInfo defaults a null
		// time to now.
		if(CollectionUtils.isEmpty(boidList) || Objects.isNull(time)) return buildSuccessResult(201, ResManager.loadKDString("入参为空","HBJMHisVerService_0","hrmp-hbjm-mservice",new Object[0]), null);
		DynamicObjectCollection jobdyncol=HBJMHisRepository.getInstance().getJobHis(boidList, time);
		// Scheme ids and family ids are gathered from all rows so the family-scheme rows can be
		// fetched in one batch call rather than once per job.
		List<Long> jobScmIdList = jobdyncol.stream().map(dyn -> dyn.getLong("jobscm.id")).collect(Collectors.toList());
		List<Long> jobFamilyIdList = jobdyncol.stream().map(dyn -> dyn.getLong("jobfamily.id")).collect(Collectors.toList());
		DynamicObject[] jobFamilyScmDynArr = JobFamilyScmRepository.getInstance().getJobFamilyScmDyobjsByJobScmIdsAndJobFamilyIds(jobScmIdList, jobFamilyIdList);
		// Key is the scheme id, "_" and the family id as text, so groupKey below must build
		// it the same way. Collectors.toMap throws IllegalStateException if the repository returns
		// two rows for the same pair.
		Map<String, DynamicObject> groupKeyVsDynMap = Arrays.stream(jobFamilyScmDynArr).collect(Collectors.toMap(dyn -> (""+dyn.getLong("jobscm.id")+"_"+dyn.getLong("jobfamily.id")), dyn -> dyn));
		List<Map<String, Object>> reslist=new ArrayList<>(jobdyncol.size());
		// No rows gives 200 with null data, not an empty list. This check comes after the batch
		// family-scheme lookup, so that lookup runs even when there are no rows.
		if(CollectionUtils.isEmpty(jobdyncol)) return buildSuccessResult(200, ResManager.loadKDString("查询成功","HBJMHisVerService_1","hrmp-hbjm-mservice",new Object[0]), null);
		for(DynamicObject jobdyn:jobdyncol){
			Map<String,Object> resmap=new HashMap<>(32);
			resmap.put("id", jobdyn.getString("id"));
			resmap.put("boid", jobdyn.getLong("boid"));
			resmap.put("number", jobdyn.getString("number"));
			resmap.put("name", jobdyn.getString("name"));
			resmap.put("createorg", jobdyn.getLong("createorg"));
			// Kept in a local because it is both copied to the reply and used to build groupKey.
			long jobScmId = jobdyn.getLong("jobscm.id");
			resmap.put("jobscmhrid", jobScmId);
			resmap.put("jobscmhrname", jobdyn.getString("jobscm.name"));
			resmap.put("jobscmhrnum", jobdyn.getString("jobscm.number"));
			resmap.put("jobseqhrname", jobdyn.getString("jobseq.name"));
			resmap.put("jobseqhrid", jobdyn.getLong("jobseq.id"));
			long jobFamilyId = jobdyn.getLong("jobfamily.id");
			resmap.put("jobfamilyhrid", jobFamilyId);
			resmap.put("jobfamilyhrname", jobdyn.getString("jobfamily.name"));
			resmap.put("jobclasshrid", jobdyn.getLong("jobclass.id"));
			resmap.put("jobclasshrname", jobdyn.getString("jobclass.name"));
			long jobGradeScmId = jobdyn.getLong("highjobgrade.jobgradescm.id");
			String groupKey = ""+jobScmId+"_"+jobFamilyId;
			// 0 means the job's high grade has no grade scheme. Fallback order: the high grade's
			// own scheme, then the scheme on the matching family-scheme row, then the job scheme's
			// grade scheme.
			if(jobGradeScmId==0){
				DynamicObject jobFamilyScmDyn = groupKeyVsDynMap.get(groupKey);
				if (Objects.isNull(jobFamilyScmDyn)){
					// No family-scheme row for this scheme and family pair, so the reply falls
					// back to the grade scheme set on the job scheme.
					resmap.put("jobgradescmid", jobdyn.getLong("jobscm.jobgradescm.id"));
					resmap.put("jobgradescmname", jobdyn.getString("jobscm.jobgradescm.name"));
					resmap.put("jobgradescmnumber", jobdyn.getString("jobscm.jobgradescm.number"));
				}else{
					long jobGradeScmFromFamily = jobFamilyScmDyn.getLong("jobgradescm.id");
					// A family-scheme row exists but sets no grade scheme (id 0), so the job
					// scheme's grade scheme is used here as well.
					if (jobGradeScmFromFamily==0){
						resmap.put("jobgradescmid", jobdyn.getLong("jobscm.jobgradescm.id"));
						resmap.put("jobgradescmname", jobdyn.getString("jobscm.jobgradescm.name"));
						resmap.put("jobgradescmnumber", jobdyn.getString("jobscm.jobgradescm.number"));
					}else{
						resmap.put("jobgradescmid", jobFamilyScmDyn.getLong("jobgradescm.id"));
						resmap.put("jobgradescmname", jobFamilyScmDyn.getString("jobgradescm.name"));
						resmap.put("jobgradescmnumber", jobFamilyScmDyn.getString("jobgradescm.number"));
					}
				}
			}else{
				resmap.put("jobgradescmid", jobdyn.getLong("highjobgrade.jobgradescm.id"));
				resmap.put("jobgradescmname", jobdyn.getString("highjobgrade.jobgradescm.name"));
				resmap.put("jobgradescmnumber", jobdyn.getString("highjobgrade.jobgradescm.number"));
			}
			// The grade range is copied as it stands; only the scheme above went through the
			// fallback chain.
			resmap.put("highjobgradeid", jobdyn.getLong("highjobgrade.id"));
			resmap.put("highjobgradename", jobdyn.getString("highjobgrade.name"));
			resmap.put("lowjobgradeid", jobdyn.getLong("lowjobgrade.id"));
			resmap.put("lowjobgradename", jobdyn.getString("lowjobgrade.name"));
			// Same three-step fallback as the grade scheme: the high level's own scheme, then the
			// family-scheme row for groupKey, then the job scheme's level scheme.
			long jobLevelScmId = jobdyn.getLong("highjoblevel.joblevelscm.id");
			if(jobLevelScmId==0){
				DynamicObject jobFamilyScmDyn = groupKeyVsDynMap.get(groupKey);
				if(Objects.isNull(jobFamilyScmDyn)){
					resmap.put("joblevelscmid", jobdyn.getLong("jobscm.joblevelscm.id"));
					resmap.put("joblevelscmname", jobdyn.getString("jobscm.joblevelscm.name"));
					resmap.put("joblevelscmnumber", jobdyn.getString("jobscm.joblevelscm.number"));
				}else{
					long jobLevelScmFromFamily = jobFamilyScmDyn.getLong("joblevelscm.id");
					if (jobLevelScmFromFamily==0){
						resmap.put("joblevelscmid", jobdyn.getLong("jobscm.joblevelscm.id"));
						resmap.put("joblevelscmname", jobdyn.getString("jobscm.joblevelscm.name"));
						resmap.put("joblevelscmnumber", jobdyn.getString("jobscm.joblevelscm.number"));
					}else{
						resmap.put("joblevelscmid", jobFamilyScmDyn.getLong("joblevelscm.id"));
						resmap.put("joblevelscmname", jobFamilyScmDyn.getString("joblevelscm.name"));
						resmap.put("joblevelscmnumber", jobFamilyScmDyn.getString("joblevelscm.number"));
					}
				}
			}else{
				resmap.put("joblevelscmid", jobdyn.getLong("highjoblevel.joblevelscm.id"));
				resmap.put("joblevelscmname", jobdyn.getString("highjoblevel.joblevelscm.name"));
				resmap.put("joblevelscmnumber", jobdyn.getString("highjoblevel.joblevelscm.number"));
			}
			resmap.put("highjoblevelid", jobdyn.getLong("highjoblevel.id"));
			resmap.put("highjoblevelname", jobdyn.getString("highjoblevel.name"));
			resmap.put("lowjoblevelid", jobdyn.getLong("lowjoblevel.id"));
			resmap.put("lowjoblevelname", jobdyn.getString("lowjoblevel.name"));
			resmap.put("createorgname", jobdyn.getString("createorg.name"));
			resmap.put("createorgnum",jobdyn.getString("createorg.number"));
			// Each row gets its own map, so the reply holds one map per history row in repository
			// order.
			reslist.add(resmap);
		}
		return buildSuccessResult(200, ResManager.loadKDString("查询成功","HBJMHisVerService_1","hrmp-hbjm-mservice",new Object[0]), reslist);
	}

	@Override
	public Map<String, Object> queryJobHisSimpleInfo(List<String> numberList, Date time) {
		// The 5000 cap gives 202, unlike the empty-list case, which gives 201.
		if(CollectionUtils.isEmpty(numberList)) return buildSuccessResult(201, ResManager.loadKDString("入参为空","HBJMHisVerService_0","hrmp-hbjm-mservice",new Object[0]), null);
		if (numberList.size() > 5000) return buildSuccessResult(202, ResManager.loadKDString("查询编码数量不能超过5000，请修改。","HBJMHisVerService_2","hrmp-hbjm-mservice",new Object[0]), null);
		if (time == null) time = new Date();
		DynamicObjectCollection jobdyncol=HBJMHisRepository.getInstance().getJobHisSimpleInfo(numberList,time);
		// First effective dates come from a separate query by number and are keyed below by boid,
		// so they can be matched to the rows of the first query.
		DynamicObject[] jobFirstBseds = HBJMHisRepository.getInstance().getJobFirstBsedByNumber(numberList);
		Map<Long, Date> idToFirstBsedMap = new HashMap<>(16);
		if (jobFirstBseds != null){
			// Collectors.toMap throws IllegalStateException if two returned rows share a boid.
			idToFirstBsedMap = Arrays.asList(jobFirstBseds)
					.stream()
					.collect(Collectors.toMap(dy -> dy.getLong("boid"), dy -> dy.getDate("firstbsed")));
		}
		for (DynamicObject jobdyn:jobdyncol) {
			// The row's own firstbsed is replaced only when the second query found a date for its
			// boid. Otherwise the row keeps the value loaded with it.
			if(idToFirstBsedMap.get(jobdyn.getLong("boid")) !=null ){
				jobdyn.set("firstbsed",idToFirstBsedMap.get(jobdyn.getLong("boid")));
			}
		}
		// The loaded collection itself is returned as data, with the firstbsed overlay applied.
		return buildSuccessResult(200, ResManager.loadKDString("查询成功","HBJMHisVerService_1","hrmp-hbjm-mservice",new Object[0]), jobdyncol);
	}

	@Override
	public Map<String, Object> queryJobHisAndRefHis(List<Long> idList) {
		if(CollectionUtils.isEmpty(idList)) return buildSuccessResult(201, ResManager.loadKDString("入参为空","HBJMHisVerService_0","hrmp-hbjm-mservice",new Object[0]), null);
		// More than 500 ids gives 202 before any query runs.
		if (idList.size() > 500) return buildSuccessResult(202, ResManager.loadKDString("查询职位数量不能超过500，请修改。","HBJMHisVerService_3","hrmp-hbjm-mservice",new Object[0]), null);
		DynamicObject[] jobdyns = HBJMHisRepository.getInstance().getJobHisById(idList);
		// Both handlers change the loaded rows in place, so the array returned below carries the
		// versioned references, not the current ones.
		handleJobHis(jobdyns);
		handleJobLevelAndGradeHis(jobdyns);
		return buildSuccessResult(200, ResManager.loadKDString("查询成功","HBJMHisVerService_1","hrmp-hbjm-mservice",new Object[0]), jobdyns);
	}

	/**
	 * Uses each job history row's bsed to replace its sequence, family and class objects with the
	 * version of that base data that was valid on that date. It reads every reference's boid
	 * first, then runs one history query per base data type, then applies the matches.
	 */
	public void handleJobHis(DynamicObject[] jobdyns) {
		Map<Long, Date> jobBsedMap = new HashMap<>(jobdyns.length);
		Map<Long, Long> jobSeqMap = new HashMap<>(jobdyns.length);
		Map<Long, Long> jobFamilyMap = new HashMap<>(jobdyns.length);
		Map<Long, Long> jobClassMap = new HashMap<>(jobdyns.length);
		// Property lists stay null until a job with that reference is found. They are read once,
		// from the first such job, and reused for all jobs because every reference of one kind has
		// the same entity type.
		List<String> jobSeqFileds = null;
		List<String> jobFamilyFileds = null;
		List<String> jobClassFileds = null;
		// 关联基础资料：版本化
		for (DynamicObject job : jobdyns) {
			if(jobSeqFileds == null && job.getDynamicObject("jobseq") != null) jobSeqFileds = getBaseDataQueryFiled(job.getDynamicObject("jobseq"));
			if(jobFamilyFileds == null && job.getDynamicObject("jobfamily") != null) jobFamilyFileds = getBaseDataQueryFiled(job.getDynamicObject("jobfamily"));
			if(jobClassFileds == null && job.getDynamicObject("jobclass") != null) jobClassFileds = getBaseDataQueryFiled(job.getDynamicObject("jobclass"));
			// All four maps are keyed by the job history id, which handleHisCoverCurrent later
			// uses to find the job's bsed and the reference's boid.
			jobBsedMap.put(job.getLong("id"), job.getDate("bsed"));
			jobSeqMap.put(job.getLong("id"), job.getLong("jobseq_id"));
			jobFamilyMap.put(job.getLong("id"), job.getLong("jobfamily_id"));
			jobClassMap.put(job.getLong("id"), job.getLong("jobclass_id"));
		}
		// Every version of each referenced boid is fetched; picking the right version by date
		// happens in handleHisCoverCurrent.
		DynamicObject[] jobSeqDyns = JobSeqRepository.getInstance().getJobSeqHisByBoId(jobSeqMap.values().toArray(new Long[0]));
		DynamicObject[] jobFamilyDyns = JobFamilyRepository.getInstance().getJobFamilyHisByBoId(jobFamilyMap.values().toArray(new Long[0]));
		DynamicObject[] jobClassDyns = JobClassRepository.getInstance().getJobClassHisByBoId(jobClassMap.values().toArray(new Long[0]));
		// 将版本化的基础资料按boid进行分组
		Map<Long, List<DynamicObject>> jobSeqBoIdDynMap = baseDataGroupByBoId(jobSeqDyns);
		Map<Long, List<DynamicObject>> jobFamilyBoIdDynMap =baseDataGroupByBoId(jobFamilyDyns);
		Map<Long, List<DynamicObject>> jobClassBoIdDynMap = baseDataGroupByBoId(jobClassDyns);
		for (DynamicObject job : jobdyns) {
			handleHisCoverCurrent(jobBsedMap, jobSeqMap, jobSeqFileds, jobSeqBoIdDynMap,job,"jobseq");
			handleHisCoverCurrent(jobBsedMap, jobFamilyMap, jobFamilyFileds, jobFamilyBoIdDynMap,job,"jobfamily");
			handleHisCoverCurrent(jobBsedMap, jobClassMap, jobClassFileds, jobClassBoIdDynMap,job,"jobclass");
		}
	}

	/**
	 * Replaces each job's high and low grade and level with the entries of the grade or level
	 * scheme version valid on the job's bsed. Grades and levels are read by id to learn their
	 * scheme, the scheme's history versions are read by boid, and the entries are then matched by
	 * entryboid.
	 */
	public void handleJobLevelAndGradeHis(DynamicObject[] dyns) {
		Map<Long, Date> dynBsedMap = new HashMap<>(dyns.length);
		Map<Long, Long> highJobGradeEntryBoIdMap = new HashMap<>(dyns.length);
		Map<Long, Long> lowJobGradeEntryBoIdMap = new HashMap<>(dyns.length);
		Map<Long, Long> highJobLevelEntryBoIdMap = new HashMap<>(dyns.length);
		Map<Long, Long> lowJobLevelEntryBoIdMap = new HashMap<>(dyns.length);
		// Sets, so a grade shared by the high and low fields or by several jobs is queried once.
		Set<Long> jobGradeIds = new HashSet<>(dyns.length);
		Set<Long> jobLevelIds = new HashSet<>(dyns.length);
		// 关联基础资料：职等/职级分档
		for (DynamicObject dyn : dyns) {
			// 职位历史
			dynBsedMap.put(dyn.getLong("id"), dyn.getDate("bsed"));
			DynamicObject highJobGrade = dyn.getDynamicObject("highjobgrade");
			DynamicObject lowJobGrade = dyn.getDynamicObject("lowjobgrade");
			DynamicObject highJobLevel = dyn.getDynamicObject("highjoblevel");
			DynamicObject lowJobLevel = dyn.getDynamicObject("lowjoblevel");
			// The high and low maps are filled separately because each job's high and low entries
			// must be matched to different entryboid values later.
			buildJobGradeOrLevelQueryParam(highJobGradeEntryBoIdMap, jobGradeIds, dyn, highJobGrade);
			buildJobGradeOrLevelQueryParam(lowJobGradeEntryBoIdMap, jobGradeIds, dyn, lowJobGrade);
			buildJobGradeOrLevelQueryParam(highJobLevelEntryBoIdMap, jobLevelIds, dyn, highJobLevel);
			buildJobGradeOrLevelQueryParam(lowJobLevelEntryBoIdMap, jobLevelIds, dyn, lowJobLevel);
		}
		// 取职等分档
		DynamicObject[] jobGradeDyns = JobGradeScmRepository.getInstance().getJobGradeById(jobGradeIds);
		// Maps each grade id to its grade scheme id, which is the boid of the scheme history
		// versions fetched next.
		Map<Long, Long> jobGradeIdAGradeScmIdMap = Arrays.stream(jobGradeDyns).collect(Collectors.toMap(jobGrade -> jobGrade.getLong("id"), jobGrade -> jobGrade.getLong("jobgradescm_id")));
		DynamicObject[] jobGradeScmDyns = JobGradeScmRepository.getInstance().getJobGradeScmByBoId(jobGradeIdAGradeScmIdMap.values().toArray(new Long[0]));
		Map<Long, List<DynamicObject>> jobGradeBoIdDynMap =  baseDataGroupByBoId(jobGradeScmDyns);
		// 取职级分档
		DynamicObject[] jobLevelDyns = JobLevelScmRepository.getInstance().getJobLevelById(jobLevelIds);
		Map<Long, Long> jobLevelIdALevelScmIdMap = Arrays.stream(jobLevelDyns).collect(Collectors.toMap(jobLevel -> jobLevel.getLong("id"), jobLevel -> jobLevel.getLong("joblevelscm_id")));
		DynamicObject[] jobLevelScmDyns = JobLevelScmRepository.getInstance().getJobLevelScmByBoId(jobLevelIdALevelScmIdMap.values().toArray(new Long[0]));
		Map<Long, List<DynamicObject>> jobLevelBoIdDynMap = baseDataGroupByBoId(jobLevelScmDyns);
		for (DynamicObject dyn : dyns) {
			// Grade and level are handled independently, so a job can get a versioned grade and
			// keep its current level, or the reverse.
			handleJobGradeHisCoverCurrent(dynBsedMap, highJobGradeEntryBoIdMap, lowJobGradeEntryBoIdMap, jobGradeIdAGradeScmIdMap, jobGradeBoIdDynMap, dyn);
			handleJobLevelHisCoverCurrent(dynBsedMap, highJobLevelEntryBoIdMap, lowJobLevelEntryBoIdMap, jobLevelIdALevelScmIdMap, jobLevelBoIdDynMap, dyn);
		}
	}
    @Override
    public Map<String, Object> selectSeqHisinfo(List<Long> boidList, Date time) {
        if (CollectionUtils.isEmpty(boidList) || Objects.isNull(time))
            return buildSuccessResult(201, ResManager.loadKDString("入参为空", "HBJMHisVerService_0", "hrmp-hbjm-mservice", new Object[0]), null);
        // The same query shape serves sequences, families and classes; only the entity name and
        // the repository method change.
        String entityname = "hbjm_jobseqhr";
        DynamicObjectCollection jobdyncol = HBJMHisRepository.getInstance().getNumAndNameList(boidList, time, entityname);
        // No rows gives 200 with null data, as in selectJobHisinfo.
        if (CollectionUtils.isEmpty(jobdyncol))
            return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), null);
        List<Map<String, Object>> reslist = new ArrayList<>(jobdyncol.size());
        for (DynamicObject jobdyn : jobdyncol) {
            Map<String, Object> resmap = new HashMap<>(8);
            resmap.put("id", jobdyn.getString("id"));
            resmap.put("boid", jobdyn.getLong("boid"));
            resmap.put("number", jobdyn.getString("number"));
            resmap.put("name", jobdyn.getString("name"));
            reslist.add(resmap);
        }
        return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), reslist);

    }
    @Override
    public Map<String, Object> selectFamHisinfo(List<Long> boidList, Date time) {
        if (CollectionUtils.isEmpty(boidList) || Objects.isNull(time))
            return buildSuccessResult(201, ResManager.loadKDString("入参为空", "HBJMHisVerService_0", "hrmp-hbjm-mservice", new Object[0]), null);
        String entityname = "hbjm_jobfamilyhr";
        DynamicObjectCollection jobdyncol = HBJMHisRepository.getInstance().getFamilyInfo(boidList, time, entityname);
        // The list is sized before the empty check; a null collection would fail here, before the
        // check.
        List<Map<String, Object>> reslist = new ArrayList<>(jobdyncol.size());
        if (CollectionUtils.isEmpty(jobdyncol))
            return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), null);
        for (DynamicObject jobdyn : jobdyncol) {
            Map<String, Object> resmap = new HashMap<>(8);
            resmap.put("id", jobdyn.getString("id"));
            resmap.put("boid", jobdyn.getLong("boid"));
            resmap.put("number", jobdyn.getString("number"));
            resmap.put("name", jobdyn.getString("name"));
            resmap.put("jobseqhrid", jobdyn.getLong("jobseq.id"));
            resmap.put("jobseqhrname", jobdyn.getString("jobseq.name"));
            reslist.add(resmap);
        }
        return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), reslist);

    }
    @Override
    public Map<String, Object> selectClassHisinfo(List<Long> boidList, Date time) {
        if (CollectionUtils.isEmpty(boidList) || Objects.isNull(time))
            return buildSuccessResult(201, ResManager.loadKDString("入参为空", "HBJMHisVerService_0", "hrmp-hbjm-mservice", new Object[0]), null);
        String entityname = "hbjm_jobclasshr";
        DynamicObjectCollection jobdyncol = HBJMHisRepository.getInstance().getHbjmClassInfo(boidList, time, entityname);
        List<Map<String, Object>> reslist = new ArrayList<>(jobdyncol.size());
        if (CollectionUtils.isEmpty(jobdyncol))
            return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), null);
        for (DynamicObject jobdyn : jobdyncol) {
            Map<String, Object> resmap = new HashMap<>(16);
            resmap.put("id", jobdyn.getString("id"));
            resmap.put("boid", jobdyn.getLong("boid"));
            resmap.put("number", jobdyn.getString("number"));
            resmap.put("name", jobdyn.getString("name"));
            resmap.put("jobfamilyhrid", jobdyn.getLong("jobfamily.id"));
            resmap.put("jobfamilyhrname", jobdyn.getString("jobfamily.name"));
            // parent holds the parent class's id, read through parent.id, not the referenced
            // object.
            resmap.put("parent", jobdyn.getLong("parent.id"));
            resmap.put("parentname", jobdyn.getString("parent.name"));
            resmap.put("jobseqhrid", jobdyn.getLong("jobseq.id"));
            resmap.put("jobseqhrname", jobdyn.getString("jobseq.name"));
            resmap.put("jobclasslevel", jobdyn.getLong("jobclasslevel"));
            reslist.add(resmap);
        }
        return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), reslist);

    }
    @Override
    public Map<String, Object> selectGradeHisinfo(List<Long> boidList, Date time) {
        if (CollectionUtils.isEmpty(boidList) || Objects.isNull(time))
            return buildSuccessResult(201, ResManager.loadKDString("入参为空", "HBJMHisVerService_0", "hrmp-hbjm-mservice", new Object[0]), null);
        String entityname = "hbjm_jobgradehr";
        // The repository already returns flattened maps, so no conversion is needed here, and an
        // empty result still comes back as 200 with that list.
        List<Map<String, Object>> reslist = HBJMHisRepository.getInstance().getGradeInfo(boidList, time, entityname);
        return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), reslist);

    }
    @Override
    public Map<String, Object> selectLevelHisinfo(List<Long> idList, Date time) {
        if (CollectionUtils.isEmpty(idList) || Objects.isNull(time))
            return buildSuccessResult(201, ResManager.loadKDString("入参为空", "HBJMHisVerService_0", "hrmp-hbjm-mservice", new Object[0]), null);
        String entityname = "hbjm_joblevelhr";
        List<Map<String, Object>> reslist = HBJMHisRepository.getInstance().getLevelInfo(idList, time, entityname);
        return buildSuccessResult(200, ResManager.loadKDString("查询成功", "HBJMHisVerService_1", "hrmp-hbjm-mservice", new Object[0]), reslist);

    }

	@Override
	public Map<String, Object> selectJobHisVersionInfo(Map<Long, List<Date>> idVsDateListMap) {
		if (CollectionUtils.isEmpty(idVsDateListMap)){
			return buildSuccessResult(201,"idVsDateMap is empty",null);
		}
		int mapSize = idVsDateListMap.size();
		// The 5000 cap counts boids, not dates, so the total number of rows returned can still be
		// larger.
		if(mapSize>5000){
			return buildSuccessResult(201,"idVsDateMap size > 5000",null);
		}
		// Example: one boid asks for Jan 5 and Feb 1 and another gives an empty list on Mar 1. The
		// span is then Jan 5 to Mar 1, because an empty list counts as today.
		Date earliestDate = getDateByType(idVsDateListMap, DATE_TYPE_EARLIEST);
		Date latestDate = getDateByType(idVsDateListMap, DATE_TYPE_LATEST);
		// One query covers every requested boid over the whole span; versions are grouped by boid
		// below so each lookup scans only that job's versions.
		DynamicObject[] jobHisDyns = JobRepository.getInstance().queryJobHisInfos(idVsDateListMap.keySet(), earliestDate, latestDate);
		Map<Long, List<DynamicObject>> jobBoIdVsDynListMap = Arrays.stream(jobHisDyns)
				.collect(Collectors.groupingBy(dyn -> dyn.getLong("boid")));
		List<Map<String,Object>> list = Lists.newArrayListWithExpectedSize(idVsDateListMap.size());
		Set<Map.Entry<Long, List<Date>>> entries = idVsDateListMap.entrySet();
		// Taken once, so every empty-list row in this reply has the same searchTime.
		Date now = new Date();
		for(Map.Entry<Long,List<Date>> idVsDateListEntry : entries){
			Long jobBoId = idVsDateListEntry.getKey();
			List<DynamicObject> jobDynList = jobBoIdVsDynListMap.get(jobBoId);
			List<Date> dateList = idVsDateListEntry.getValue();
			if(CollectionUtils.isEmpty(dateList)){
				Map<String,Object> map = Maps.newHashMapWithExpectedSize(8);
				map.put("boId",jobBoId);
				// searchTime keeps the full time, while the lookup below uses the date truncated
				// to the day.
				map.put("searchTime",now);
				if(CollectionUtils.isEmpty(jobDynList)){
					// No versions at all for this boid within the span gives flag false and no id,
					// name or number.
					map.put("flag",false);
				}else {
					Date date = HRDateTimeUtils.truncateDate(now);
					putReturnValue(jobDynList, map, date);
				}
				list.add(map);
			}else {
				for(Date date : dateList){
					Map<String,Object> map = Maps.newHashMapWithExpectedSize(8);
					map.put("boId",jobBoId);
					map.put("searchTime",date);
					if(CollectionUtils.isEmpty(jobDynList)){
						map.put("flag",false);
					}else {
						date = HRDateTimeUtils.truncateDate(date);
						putReturnValue(jobDynList, map, date);
					}
					list.add(map);
				}
			}
		}
		return buildSuccessResult(200,"",list);
	}

	/**
	 * Writes flag true with the version's id, name, number and creating org id when a version
	 * covers the date, and only flag false otherwise.
	 */
	private void putReturnValue(List<DynamicObject> jobDynList, Map<String, Object> map, Date date) {
		DynamicObject targetDyn = findTargetDyn(jobDynList, date);
		if(Objects.isNull(targetDyn)){
			map.put("flag",false);
		}else {
			map.put("flag",true);
			map.put("id",targetDyn.getLong("id"));
			map.put("name",targetDyn.getString("name"));
			map.put("number",targetDyn.getString("number"));
			map.put("createOrg",targetDyn.getLong("createorg.id"));
		}
	}

	/**
	 * Returns the first version, in query order, whose span covers the date, using HRDateTimeUtils
	 * day comparisons so that both bsed and bsled count as inside. If spans overlapped, list order
	 * would decide the result.
	 */
	private DynamicObject findTargetDyn(List<DynamicObject> jobDynList, Date date) {
		for(DynamicObject jobDyn : jobDynList){
			Date bsed = jobDyn.getDate("bsed");
			Date bsled = jobDyn.getDate("bsled");
			if(HRDateTimeUtils.dayBefore(date,bsed)){
				continue;
			}
			if(HRDateTimeUtils.dayAfter(date,bsled)){
				continue;
			}
			return jobDyn;
		}
		return null;
	}

	/**
	 * Finds either the earliest or the latest date across all lists, with an empty list counting
	 * as the current time, and truncates the result to the day.
	 */
	private Date getDateByType(Map<Long, List<Date>> idVsDateListMap,String type) {
		Set<Map.Entry<Long, List<Date>>> entries = idVsDateListMap.entrySet();
		Date latestOrEarliestDate = null;
		for(Map.Entry<Long, List<Date>> entry : entries){
			List<Date> dateList = entry.getValue();
			// An empty date list stands for today, matching how selectJobHisVersionInfo answers an
			// empty list, so the queried span must reach today.
			Date now = new Date();
			if(CollectionUtils.isEmpty(dateList)){
				if(isCanReplaceLatestDate(type, latestOrEarliestDate, now)){
					latestOrEarliestDate = now;
				}else if(isCanReplaceEarliestDate(type, latestOrEarliestDate, now)){
					latestOrEarliestDate = now;
				}
			}else {
				for(Date date : dateList){
					// The first date seen seeds the result without any comparison.
					if(Objects.isNull(latestOrEarliestDate)){
						latestOrEarliestDate = date;
						continue;
					}
					// Only the predicate matching type can be true, so this if/else picks at most
					// one replacement per date.
					if(isCanReplaceLatestDate(type, latestOrEarliestDate, date)){
						latestOrEarliestDate = date;
					}else if(isCanReplaceEarliestDate(type, latestOrEarliestDate, date)){
						latestOrEarliestDate = date;
					}
				}
			}
		}
		return HRDateTimeUtils.truncateDate(latestOrEarliestDate);
	}

	/**
	 * True only for the earliest selector, when nothing is held yet or the date falls on an
	 * earlier day than the one held.
	 */
	private boolean isCanReplaceEarliestDate(String type, Date latestOrEarliestDate, Date date) {
		boolean canReplace = HRStringUtils.equals(type, DATE_TYPE_EARLIEST);
		if(canReplace){
			canReplace = (Objects.isNull(latestOrEarliestDate) || HRDateTimeUtils.dayBefore(date,latestOrEarliestDate));
		}
		return canReplace;
	}

	/**
	 * True only for the latest selector, when nothing is held yet or the date falls on a later day
	 * than the one held.
	 */
	private boolean isCanReplaceLatestDate(String type, Date latestOrEarliestDate, Date date) {
		boolean canReplace = HRStringUtils.equals(type, DATE_TYPE_LATEST);
		if(canReplace){
			canReplace = (Objects.isNull(latestOrEarliestDate) || HRDateTimeUtils.dayAfter(date,latestOrEarliestDate));
		}
		return canReplace;
	}

	/**
	 * Looks up the job's reference boid, then walks that boid's history versions and copies the
	 * first one whose span holds the job's bsed onto the reference. The job is left unchanged when
	 * the boid has no versions or no version covers the date.
	 */
	private void handleHisCoverCurrent(Map<Long, Date> jobBsedMap, Map<Long, Long> jobBasedataBoIdMap, List<String> basedataFileds, Map<Long, List<DynamicObject>> basedataBoIdDynMap,DynamicObject job,String basedataName) {
		Long jobId = job.getLong("id");
		if (basedataBoIdDynMap != null && basedataBoIdDynMap.containsKey(jobBasedataBoIdMap.get(jobId))) {
			List<DynamicObject> basedataHisList = basedataBoIdDynMap.get(jobBasedataBoIdMap.get(jobId));
			for (DynamicObject basedataHis : basedataHisList) {
				Date bsed = basedataHis.getDate("bsed");
				Date bsled = basedataHis.getDate("bsled");
				// A version is applied when bsed <= job bsed <= bsled, both bounds counting as in
				// the grade and level twins. The first version that matches wins.
				if (!jobBsedMap.get(jobId).before(bsed) && !jobBsedMap.get(jobId).after(bsled)) {
					hisCoverCur(basedataFileds, job.getDynamicObject(basedataName), basedataHis);
					break;
				}
			}
		}
	}

	/**
	 * Returns the names of every property on the reference's entity type, so hisCoverCur
	 * overwrites the whole loaded reference and not a chosen subset.
	 */
	private List<String> getBaseDataQueryFiled(DynamicObject basedata) {
		return basedata.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toList());
	}

	/**
	 * Copies each named property from target into origin in place; origin is the object held by
	 * the job row, so the job sees the change at once.
	 */
	private void hisCoverCur(List<String> refFileds, DynamicObject origin, DynamicObject target) {
		for (String filed : refFileds) {
			origin.set(filed, target.get(filed));
		}
	}

	/**
	 * Returns null, not an empty map, for an empty array; each caller tests for null before using
	 * the map.
	 */
	private Map<Long, List<DynamicObject>> baseDataGroupByBoId(DynamicObject[] basedataDyns) {
		Map<Long, List<DynamicObject>> boIdDynMap = null;
		if(basedataDyns.length > 0) {
			boIdDynMap = Arrays.stream(basedataDyns)
					.collect(Collectors.groupingBy(basedata -> basedata.getLong("boid")));
		}
		return boIdDynMap;
	}

	/**
	 * Finds the level scheme of the job's high level, takes that scheme's version valid on the
	 * job's bsed, and rewrites both the high and the low level from the entries of that one
	 * version.
	 */
	private void handleJobLevelHisCoverCurrent(Map<Long, Date> jobBsedMap, Map<Long, Long> highJobLevelEntryBoIdMap, Map<Long, Long> lowJobLevelEntryBoIdMap, Map<Long, Long> jobLevelIdALevelScmIdMap, Map<Long, List<DynamicObject>> jobLevelBoIdDynMap, DynamicObject job) {
		DynamicObjectCollection hisJobLevelList;
		DynamicObject curHighJobLevel;
		DynamicObject curLowJobLevel;
		Long jobId = job.getLong("id");
		curHighJobLevel = job.getDynamicObject("highjoblevel");
		curLowJobLevel = job.getDynamicObject("lowjoblevel");
		// Both levels must be set; if either is missing, neither is changed.
		if(curHighJobLevel != null && curLowJobLevel != null) {
			// Only the high level's scheme is used, so the low level is matched against entries of
			// that same scheme version.
			Long jobLevelScmId = jobLevelIdALevelScmIdMap.get(job.getLong("highjoblevel_id"));
			if (jobLevelBoIdDynMap != null && jobLevelScmId != null) {
				List<DynamicObject> jobLevelScmHisList = jobLevelBoIdDynMap.get(jobLevelScmId);
				if (jobLevelScmHisList != null && jobLevelScmHisList.size() > 0) {
					for (DynamicObject jobLevelScmHis : jobLevelScmHisList) {
						Date bsed = jobLevelScmHis.getDate("bsed");
						Date bsled = jobLevelScmHis.getDate("bsled");
						// As in handleHisCoverCurrent, both bounds count here: a version matches
						// when bsed <= job bsed <= bsled. Only the first matching version's
						// entries are used.
						if (jobBsedMap.get(jobId).before(bsed) || jobBsedMap.get(jobId).after(bsled)) {
							continue;
						}
						hisJobLevelList = jobLevelScmHis.getDynamicObjectCollection("entryentity");
						// Every entry is tested against both the high and the low entryboid, so
						// one pass over the entries can update both levels.
						for (DynamicObject hisJobLevel : hisJobLevelList) {
							jobLevelHisCoverCur(highJobLevelEntryBoIdMap, jobId, curHighJobLevel, hisJobLevel);
							jobLevelHisCoverCur(lowJobLevelEntryBoIdMap, jobId, curLowJobLevel, hisJobLevel);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The grade counterpart of handleJobLevelHisCoverCurrent: the high grade's scheme picks the
	 * version valid on the job's bsed, and its entries rewrite both grades.
	 */
	private void handleJobGradeHisCoverCurrent(Map<Long, Date> jobBsedMap, Map<Long, Long> highJobGradeEntryBoIdMap, Map<Long, Long> lowJobGradeEntryBoIdMap, Map<Long, Long> jobGradeIdAGradeScmIdMap, Map<Long, List<DynamicObject>> jobGradeBoIdDynMap, DynamicObject job) {
		DynamicObjectCollection hisJobGradeList;
		DynamicObject curHighJobGrade;
		DynamicObject curLowJobGrade;
		Long jobId = job.getLong("id");
		curHighJobGrade = job.getDynamicObject("highjobgrade");
		curLowJobGrade = job.getDynamicObject("lowjobgrade");
		if(curHighJobGrade != null && curLowJobGrade != null) {
			Long jobGradeScmId = jobGradeIdAGradeScmIdMap.get(job.getLong("highjobgrade_id"));
			if (jobGradeBoIdDynMap != null && jobGradeScmId != null) {
				List<DynamicObject> jobGradeScmHisList = jobGradeBoIdDynMap.get(jobGradeScmId);
				if (jobGradeScmHisList != null && jobGradeScmHisList.size() > 0) {
					for (DynamicObject jobGradeScmHis : jobGradeScmHisList) {
						Date bsed = jobGradeScmHis.getDate("bsed");
						Date bsled = jobGradeScmHis.getDate("bsled");
						// Same inclusive span test as the level handler: a version is skipped only
						// when the job's bsed lies before its bsed or after its bsled.
						if (jobBsedMap.get(jobId).before(bsed) || jobBsedMap.get(jobId).after(bsled)) {
							continue;
						}
						hisJobGradeList = jobGradeScmHis.getDynamicObjectCollection("entryentity");
						for (DynamicObject hisJobGrade : hisJobGradeList) {
							jobGradeHisCoverCur(highJobGradeEntryBoIdMap, jobId, curHighJobGrade, hisJobGrade);
							jobGradeHisCoverCur(lowJobGradeEntryBoIdMap, jobId, curLowJobGrade, hisJobGrade);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Updates the grade in place when this entry has the entryboid recorded for the job; an entry
	 * that does not match leaves it as it is.
	 */
	private void jobGradeHisCoverCur(Map<Long, Long> jobGradeEntryBoIdMap, Long jobId,DynamicObject curJobGrade, DynamicObject hisJobGrade) {
		// The map lookup is unboxed without a null check; it always holds this job id, because
		// handleJobGradeHisCoverCurrent only gets here when both high and low grades exist, and
		// handleJobLevelAndGradeHis records an entry boid for each of them.
		if(hisJobGrade.getLong("entryboid") == jobGradeEntryBoIdMap.get(jobId).longValue()) {
			curJobGrade.set("id", hisJobGrade.getLong("id"));
			curJobGrade.set("name", hisJobGrade.getLocaleString("jobgrade_name"));
			curJobGrade.set("number", hisJobGrade.getString("jobgrade_number"));
			curJobGrade.set("jobgradeseq", hisJobGrade.getInt("jobgrade_seq"));
		}
	}

	private void jobLevelHisCoverCur(Map<Long, Long> jobLevelEntryBoIdMap, Long jobId,DynamicObject curJobLevel, DynamicObject hisJobLevel) {
		// The map always holds this job id, because handleJobLevelHisCoverCurrent requires both
		// levels and handleJobLevelAndGradeHis records an entry boid for each. An entry that
		// matches on entryboid replaces id, name, number and seq in place.
		if(hisJobLevel.getLong("entryboid") == jobLevelEntryBoIdMap.get(jobId).longValue()) {
			curJobLevel.set("id", hisJobLevel.getLong("id"));
			curJobLevel.set("name", hisJobLevel.getLocaleString("joblevel_name"));
			curJobLevel.set("number", hisJobLevel.getString("joblevel_number"));
			curJobLevel.set("joblevelseq", hisJobLevel.getInt("joblevel_seq"));
		}
	}

	/**
	 * Skips a missing grade or level. Otherwise it adds the id to the set for the batch query and
	 * records its entryboid under the job id, which later selects the matching scheme entry.
	 */
	private void buildJobGradeOrLevelQueryParam(Map<Long, Long> entryBoIdMap, Set<Long> jobGradeOrLevelIds, DynamicObject dyn, DynamicObject jobGradeOrLevel) {
		if (jobGradeOrLevel != null) {
			jobGradeOrLevelIds.add(jobGradeOrLevel.getLong("id"));
			entryBoIdMap.put(dyn.getLong("id"), jobGradeOrLevel.getLong("entryboid"));
		}
	}
}

/*
 * Validates service request parameters for job level and job grade lookups, and resolves the level
 * and grade schemes, with their ordered rows, that apply to jobs. Each input list of maps is
 * paired index by index with a list of result bos. Failures are recorded on the bo through
 * setSuccess(false) and an error message rather than thrown. dealScmJobLevelAndGrade reads schemes
 * off the job scheme and the job's own low and high endpoints, then queries family-scheme and
 * class-scheme rows keyed by "schemeId_memberId". It finishes by loading all grade and level rows
 * in two batch queries and trimming each bo's list to its start..end sequence window. The range
 * methods form a chain: valideAndInitJobGradeAndLevelRange stores the bounds,
 * valideLowAndHighGrade/Level turn them into jobGradeRang/jobLevelRang, and
 * buildGradeRangs/buildLevelRangs fill their rows.
 */
package kd.hrmp.hbjm.mservice.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbjm.business.domain.repository.JobClassScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobFamilyScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobLevelOrGradeRepository;

/**
 * Holds no fields; every method is static and changes the caller's bo objects in place rather than
 * returning new ones.
 */
public class HBJMJobLevelGradeServiceHepler {
    /**
     * Pairs the map at each index with the bo at the same index. Nothing happens unless both lists
     * are non-null, non-empty and of equal size, so a size mismatch leaves every bo untouched with
     * no error. The scm check and the name check run independently, and the name check's
     * setErrorMsg call comes after the scm one when both fail.
     */
    public static void valideAndInitParamsByLevel(List<Map<String, Object>> levelScmIds, List<JobLevelServiceBo> results) {
        if (levelScmIds != null && levelScmIds.size() > 0
                && results != null && results.size() > 0
                && levelScmIds.size() == results.size()) {
            for (int index = 0; index < levelScmIds.size(); index++) {
                Map<String, Object> map = levelScmIds.get(index);
                JobLevelServiceBo bo = results.get(index);
                Object scmId = map.get(JobLevelServiceBo.SCM_COL);
                // Only a boxed Long greater than zero is accepted. An Integer 5, the text "5", 0
                // or a negative id all fall into the error branch.
                if (scmId instanceof Long && ((Long) scmId).longValue() > 0) {
                    bo.setScmId(((Long) scmId).longValue());
                } else {
                    bo.setSuccess(false);
                    bo.setErrorMsg("scmId is invalide");
                }

                Object name = map.get(JobLevelServiceBo.NAME_COL);
                // The value must be an actual String. A number stored under the name key fails
                // here even though String.valueOf could render it.
                if (name instanceof String && !HRStringUtils.isEmpty(String.valueOf(name))) {
                    bo.setJoblevelName(String.valueOf(name));
                } else {
                    bo.setSuccess(false);
                    bo.setErrorMsg("joblevelName is invalide");
                }
            }
        }
    }

    /**
     * Same pairing and size rules as the level variant above, applied to grade bos and their own
     * column keys.
     */
    public static void valideAndInitParamsByGrade(List<Map<String, Object>> gradeScmIds, List<JobGradeServiceBo> results) {
        if (gradeScmIds != null && gradeScmIds.size() > 0
                && results != null && results.size() > 0
                && gradeScmIds.size() == results.size()) {
            for (int index = 0; index < gradeScmIds.size(); index++) {
                Map<String, Object> map = gradeScmIds.get(index);
                JobGradeServiceBo bo = results.get(index);
                Object scmId = map.get(JobGradeServiceBo.SCM_COL);
                // As with levels, only a positive boxed Long passes; other numeric types are
                // rejected.
                if (scmId instanceof Long && ((Long) scmId).longValue() > 0) {
                    bo.setScmId(((Long) scmId).longValue());
                } else {
                    bo.setSuccess(false);
                    bo.setErrorMsg("scmId is invalide");
                }

                Object name = map.get(JobGradeServiceBo.NAME_COL);
                // Non-String values fail even if non-null.
                if (name instanceof String && !HRStringUtils.isEmpty(String.valueOf(name))) {
                    bo.setJobgradeName(String.valueOf(name));
                } else {
                    bo.setSuccess(false);
                    bo.setErrorMsg("jobgradeName is invalide");
                }
            }
        }
    }

    /**
     * Fills each JobRelationLevelGradeBo in a fixed order. Scheme-level and job-level bos are set
     * first. Family and class bos are set next from batch queries. The final step loads rows for
     * every scheme id gathered from all of these. buildAllGradeAndLevelObjectData reads the fields
     * set by the earlier steps, so it must stay last.
     */
    public static void dealScmJobLevelAndGrade(List<JobRelationLevelGradeBo> results) {
        if (results != null && results.size() > 0) {
            // Each result adds at most one id to each list, so the result count is enough
            // capacity.
            List<Long> scmIds = new ArrayList<>(results.size());
            List<Long> familyIds = new ArrayList<>(results.size());
            List<Long> classIds = new ArrayList<>(results.size());

            // Family and class ids are collected only for results that have a job scheme. The
            // three lists are therefore not aligned by index. The queries take all scheme ids and
            // all member ids together, and the per-result map lookup later narrows the rows to
            // exact scheme and member pairs.
            results.forEach(result -> {
                DynamicObject jobscm = result.getJobScm();
                if (jobscm != null) {
                    scmIds.add(jobscm.getLong("id"));
                    DynamicObject jobfamily = result.getJobFamily();
                    if (jobfamily != null) {
                        familyIds.add(jobfamily.getLong("id"));
                    }
                    DynamicObject jobclass = result.getJobClass();
                    if (jobclass != null) {
                        classIds.add(jobclass.getLong("id"));
                    }
                }
            });

            // Runs for every result, including those without a job scheme; each builder checks its
            // own inputs for null.
            results.forEach(result -> {
                // 设置岗位方案里定义的岗位层级以及岗位职级
                buildJobScmLevelAndGradeBo(result);

                // 岗位上的岗位层级以及岗位职级
                buildJobLevelAndGradeBo(result);
            });

            // The class lookup is nested inside this check, so it runs only when at least one
            // scheme id and one family id were collected.
            if (scmIds.size() > 0 && familyIds.size() > 0) {
                DynamicObject[] jobFamilyScms = JobFamilyScmRepository.getInstance().queryJobFamilyScmFieldByScmIdsAndFamilyIds(scmIds, familyIds);
                if (jobFamilyScms != null && jobFamilyScms.length > 0) {
                    // The key is the scheme id and family id as text, joined with "_" between
                    // them. For example, 10 and 7 give "10_7". buildJobFamilyScmLevelAndGradeBo
                    // rebuilds the key the same way, so the two must stay in step. On a duplicate
                    // key the later row wins instead of throwing.
                    Map<String, DynamicObject> familyMap = Arrays.stream(jobFamilyScms).collect(Collectors.toMap(data -> {
                        Long jobScmId = data.getLong("jobscm.id");
                        Long jobFamilyId = data.getLong("jobfamily.id");

                        return jobScmId + "_" + jobFamilyId;
                    }, v1 -> v1, (v1, v2) -> v2));

                    results.forEach(result -> {
                        buildJobFamilyScmLevelAndGradeBo(result, familyMap);
                    });
                }

                if (classIds != null && classIds.size() > 0) {
                    DynamicObject[] jobClassScms = JobClassScmRepository.getInstance().getJobClassScmDyobjsByJobScmIdsAndJobClassIds(scmIds, classIds);
                    if (jobClassScms != null && jobClassScms.length > 0) {
                        // Same "schemeId_classId" key format that buildJobClassScmLevelAndGradeBo
                        // rebuilds; on a duplicate key the later row wins.
                        Map<String, DynamicObject> classMap = Arrays.stream(jobClassScms).collect(Collectors.toMap(data -> {
                            Long jobScmId = data.getLong("jobscm.id");
                            Long jobClassId = data.getLong("jobclass.id");

                            return jobScmId + "_" + jobClassId;
                        }, v1 -> v1, (v1, v2) -> v2));

                        results.forEach(result -> {
                            buildJobClassScmLevelAndGradeBo(result, classMap);
                        });
                    }
                }
            }

            // Runs whether or not the family and class queries ran, so scheme-level and job-level
            // bos still get their rows.
            buildAllGradeAndLevelObjectData(results);
        }
    }

    /**
     * Takes the grade scheme and level scheme referenced directly on the job scheme. No start or
     * end is set here, and buildAllGradeData later gives these bos the scheme's full, unfiltered
     * row list.
     */
    private static void buildJobScmLevelAndGradeBo(JobRelationLevelGradeBo result) {
        DynamicObject jobscm = result.getJobScm();
        if (jobscm != null) {
            DynamicObject gradeScm = jobscm.getDynamicObject("jobgradescm");
            if (gradeScm != null) {
                result.setJobScmJobGrade(buildLevelAndGradeBo(gradeScm));
            }

            DynamicObject levelScm = jobscm.getDynamicObject("joblevelscm");
            if (levelScm != null) {
                result.setJobScmJobLevel(buildLevelAndGradeBo(levelScm));
            }
        }
    }

    /**
     * Looks up the family-scheme row for this result's exact scheme and family pair. If no pair
     * matches, or the row lacks a scheme reference, the family grade and level fields stay unset.
     */
    private static void buildJobFamilyScmLevelAndGradeBo(JobRelationLevelGradeBo result, Map<String, DynamicObject> familyMap) {
        DynamicObject jobscm = result.getJobScm();
        if (jobscm != null) {
            Long jobScmId = jobscm.getLong("id");

            DynamicObject jobfamily = result.getJobFamily();
            if (jobfamily != null) {
                Long jobFamilyId = jobfamily.getLong("id");

                // Must build the key exactly as familyMap was keyed in dealScmJobLevelAndGrade.
                // For example, scheme 10 and family 7 look up "10_7".
                DynamicObject familyScm = familyMap.get(jobScmId + "_" + jobFamilyId);
                if (familyScm != null) {
                    DynamicObject gradeScm = familyScm.getDynamicObject("jobgradescm");
                    if (gradeScm != null) {
                        result.setJobFamilyJobGrade(buildLevelAndGradeBo(gradeScm));
                    }
                    DynamicObject levelScm = familyScm.getDynamicObject("joblevelscm");
                    if (levelScm != null) {
                        result.setJobFamilyJobLevel(buildLevelAndGradeBo(levelScm));
                    }
                }
            }
        }
    }

    /**
     * Builds class-level grade and level bos from the class-scheme row's low and high endpoint
     * rows. The scheme comes from the low endpoint only, and start and end are the two endpoints'
     * sequence numbers. For example, low seq 3 and high seq 7 give start 3, end 7, and
     * filterRangeData later keeps rows with seq 3 through 7.
     */
    private static void buildJobClassScmLevelAndGradeBo(JobRelationLevelGradeBo result, Map<String, DynamicObject> classMap) {
        DynamicObject jobScm = result.getJobScm();
        if (jobScm != null) {
            Long jobScmId = jobScm.getLong("id");
            DynamicObject jobClass = result.getJobClass();
            if (jobClass != null) {
                Long jobClassId = jobClass.getLong("id");
                DynamicObject classScm = classMap.get(jobScmId + "_" + jobClassId);
                if (classScm != null) {
                    // 岗位职级
                    DynamicObject gradeScmStart = classScm.getDynamicObject("lowjobgrade");
                    DynamicObject gradeScmEnd = classScm.getDynamicObject("highjobgrade");
                    // Both endpoints are required; if either is missing the class grade bo is not
                    // set at all.
                    if (gradeScmStart != null && gradeScmEnd != null) {
                        DynamicObject jobGradeScm = gradeScmStart.getDynamicObject("jobgradescm");
                        if (jobGradeScm != null) {
                            JobLevelGradeScmBo jobLevelGradeScmBoJobScm = buildLevelAndGradeBo(jobGradeScm);

                            jobLevelGradeScmBoJobScm.setStart(gradeScmStart.getInt("jobgradeseq"));
                            jobLevelGradeScmBoJobScm.setEnd(gradeScmEnd.getInt("jobgradeseq"));

                            result.setJobClassJobGrade(jobLevelGradeScmBoJobScm);
                        }
                    }

                    // 岗位层级
                    DynamicObject levelScmStart = classScm.getDynamicObject("lowjoblevel");
                    DynamicObject levelScmEnd = classScm.getDynamicObject("highjoblevel");
                    // Same rule for levels: one missing endpoint leaves the class level bo unset.
                    if (levelScmStart != null && levelScmEnd != null) {
                        DynamicObject jobLevelScm = levelScmStart.getDynamicObject("joblevelscm");
                        if (jobLevelScm != null) {
                            JobLevelGradeScmBo jobLevelGradeScmBoJobScm = buildLevelAndGradeBo(jobLevelScm);

                            jobLevelGradeScmBoJobScm.setStart(levelScmStart.getInt("joblevelseq"));
                            jobLevelGradeScmBoJobScm.setEnd(levelScmEnd.getInt("joblevelseq"));

                            result.setJobClassJobLevel(jobLevelGradeScmBoJobScm);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same endpoint logic as the class builder, but reads the job's own low and high grade and
     * level rows instead of a class-scheme row.
     */
    private static void buildJobLevelAndGradeBo(JobRelationLevelGradeBo result) {
        DynamicObject job = result.getJob();
        if (job != null) {
            // 岗位职级
            DynamicObject gradeScmStart = job.getDynamicObject("lowjobgrade");
            DynamicObject gradeScmEnd = job.getDynamicObject("highjobgrade");
            // Requires both endpoints; the scheme is read from the low endpoint, so the high
            // endpoint only supplies its sequence number.
            if (gradeScmStart != null && gradeScmEnd != null) {
                DynamicObject jobGradeScm = gradeScmStart.getDynamicObject("jobgradescm");
                if (jobGradeScm != null) {
                    JobLevelGradeScmBo jobLevelGradeScmBoJobScm = buildLevelAndGradeBo(jobGradeScm);

                    jobLevelGradeScmBoJobScm.setStart(gradeScmStart.getInt("jobgradeseq"));
                    jobLevelGradeScmBoJobScm.setEnd(gradeScmEnd.getInt("jobgradeseq"));

                    result.setJobJobGrade(jobLevelGradeScmBoJobScm);
                }
            }

            // 岗位层级
            DynamicObject levelScmStart = job.getDynamicObject("lowjoblevel");
            DynamicObject levelScmEnd = job.getDynamicObject("highjoblevel");
            if (levelScmStart != null && levelScmEnd != null) {
                DynamicObject jobLevelScm = levelScmStart.getDynamicObject("joblevelscm");
                if (jobLevelScm != null) {
                    JobLevelGradeScmBo jobLevelGradeScmBoJobScm = buildLevelAndGradeBo(jobLevelScm);
                    // Start and end come from the endpoint rows' joblevelseq values and bound the
                    // later filter inclusively.
                    jobLevelGradeScmBoJobScm.setStart(levelScmStart.getInt("joblevelseq"));
                    jobLevelGradeScmBoJobScm.setEnd(levelScmEnd.getInt("joblevelseq"));

                    result.setJobJobLevel(jobLevelGradeScmBoJobScm);
                }
            }
        }
    }

    /**
     * Ids are gathered from the job, job scheme, family and class bos. Duplicate ids are not
     * removed before the queries.
     */
    private static void buildAllGradeAndLevelObjectData(List<JobRelationLevelGradeBo> results) {
        // Collects scheme ids from up to four grade bos and four level bos per result. It then
        // issues at most one grade query and one level query for the whole batch.
        if (results != null && results.size() > 0) {
            // Capacity is four per result because each result can contribute its job, job scheme,
            // family and class bo to each list.
            List<Long> gradeScmIds = new ArrayList<>(results.size() * 4);
            List<Long> levelScmIds = new ArrayList<>(results.size() * 4);

            results.forEach(result -> {
                //岗位职级
                JobLevelGradeScmBo jobJobGrade = result.getJobJobGrade();
                // A bo whose id is zero or negative contributes no id, and later receives no rows
                // because the fill step applies the same check.
                if (jobJobGrade != null && jobJobGrade.getId() > 0L) {
                    gradeScmIds.add(jobJobGrade.getId());
                }

                //岗位方案对应岗位职级
                JobLevelGradeScmBo jobScmJobGrade = result.getJobScmJobGrade();
                if (jobScmJobGrade != null && jobScmJobGrade.getId() > 0L) {
                    gradeScmIds.add(jobScmJobGrade.getId());
                }

                //岗位族方案岗位职级
                JobLevelGradeScmBo jobFamilyJobGrade = result.getJobFamilyJobGrade();
                if (jobFamilyJobGrade != null && jobFamilyJobGrade.getId() > 0L) {
                    gradeScmIds.add(jobFamilyJobGrade.getId());
                }

                //岗位类方案岗位职级
                JobLevelGradeScmBo jobClassJobGrade = result.getJobClassJobGrade();
                if (jobClassJobGrade != null && jobClassJobGrade.getId() > 0L) {
                    gradeScmIds.add(jobClassJobGrade.getId());
                }

                //岗位层级
                JobLevelGradeScmBo jobJobLevel = result.getJobJobLevel();
                if (jobJobLevel != null && jobJobLevel.getId() > 0L) {
                    levelScmIds.add(jobJobLevel.getId());
                }

                //岗位方案对应岗位层级
                JobLevelGradeScmBo jobScmJobLevel = result.getJobScmJobLevel();
                if (jobScmJobLevel != null && jobScmJobLevel.getId() > 0L) {
                    levelScmIds.add(jobScmJobLevel.getId());
                }

                //岗位族方案岗位层级
                JobLevelGradeScmBo jobFamilyJobLevel = result.getJobFamilyJobLevel();
                if (jobFamilyJobLevel != null && jobFamilyJobLevel.getId() > 0L) {
                    levelScmIds.add(jobFamilyJobLevel.getId());
                }

                //岗位类方案岗位层级
                JobLevelGradeScmBo jobClassJobLevel = result.getJobClassJobLevel();
                if (jobClassJobLevel != null && jobClassJobLevel.getId() > 0L) {
                    levelScmIds.add(jobClassJobLevel.getId());
                }
            });

            // When no grade ids were gathered the query is skipped and every grade bo keeps its
            // ranges unset; the same holds for levels below.
            if (gradeScmIds.size() > 0) {
                DynamicObject[] allGradeDatas = JobLevelOrGradeRepository.getInstance().getGradeByScmIds(gradeScmIds);
                buildAllGradeData(results, allGradeDatas);
            }

            if (levelScmIds.size() > 0) {
                DynamicObject[] allLevelDatas = JobLevelOrGradeRepository.getInstance().getLevelByScmIds(levelScmIds);
                buildAllLevelData(results, allLevelDatas);
            }
        }
    }

    /**
     * Groups grade rows by scheme id after sorting by jobgradeseq. Each group's list is therefore
     * in ascending sequence order: rows with seq 5, 2 and 9 under scheme 10 become 10 → [2, 5, 9].
     * Scheme and family bos receive their group list unfiltered, while class and job bos receive
     * only the rows inside their start..end window.
     */
    public static void buildAllGradeData(List<JobRelationLevelGradeBo> results, DynamicObject[] allGradeDatas) {
        if (allGradeDatas != null && allGradeDatas.length > 0) {
            // Sorting before groupingBy matters because grouping keeps encounter order; grouping
            // first would leave each list in query order.
            Map<Long, List<DynamicObject>> allGradeMap = Arrays.stream(allGradeDatas).sorted(Comparator.comparing(data -> data.getInt("jobgradeseq"))).collect(Collectors.groupingBy(data -> data.getLong("jobgradescm.id")));

            results.forEach(result -> {
                //岗位方案对应岗位职级
                JobLevelGradeScmBo jobScmJobGrade = result.getJobScmJobGrade();
                if (jobScmJobGrade != null && jobScmJobGrade.getId() > 0L) {
                    // If the scheme id has no rows in the map, get returns null and the bo's
                    // ranges become null.
                    jobScmJobGrade.setRanges(allGradeMap.get(jobScmJobGrade.getId()));
                }

                //岗位族方案岗位职级
                JobLevelGradeScmBo jobFamilyJobGrade = result.getJobFamilyJobGrade();
                if (jobFamilyJobGrade != null && jobFamilyJobGrade.getId() > 0L) {
                    jobFamilyJobGrade.setRanges(allGradeMap.get(jobFamilyJobGrade.getId()));
                }

                //岗位类上的岗位职级
                JobLevelGradeScmBo jobClassJobGrade = result.getJobClassJobGrade();
                if (jobClassJobGrade != null && jobClassJobGrade.getId() > 0L) {
                    // filterRangeData returns null when the group is missing or empty, so the
                    // class bo's ranges are null in that case.
                    List<DynamicObject> ranges = filterRangeData(jobClassJobGrade, allGradeMap.get(jobClassJobGrade.getId()), "jobgradeseq");
                    jobClassJobGrade.setRanges(ranges);
                }

                //岗位上的岗位职级
                JobLevelGradeScmBo jobJobGrade = result.getJobJobGrade();
                if (jobJobGrade != null && jobJobGrade.getId() > 0L) {
                    List<DynamicObject> ranges = filterRangeData(jobJobGrade, allGradeMap.get(jobJobGrade.getId()), "jobgradeseq");
                    jobJobGrade.setRanges(ranges);
                }
            });
        }
    }

    /**
     * Level counterpart of buildAllGradeData: rows are sorted by joblevelseq, grouped by level
     * scheme id, then given whole to scheme and family bos and windowed for class and job bos.
     */
    public static void buildAllLevelData(List<JobRelationLevelGradeBo> results, DynamicObject[] allLevelDatas) {
        if (allLevelDatas != null && allLevelDatas.length > 0) {
            // Sorting before grouping keeps every level list in ascending joblevelseq order.
            Map<Long, List<DynamicObject>> allLevelMap = Arrays.stream(allLevelDatas).sorted(Comparator.comparing(data -> data.getInt("joblevelseq"))).collect(Collectors.groupingBy(data -> data.getLong("joblevelscm.id")));

            results.forEach(result -> {
                //岗位方案对应岗位层级
                JobLevelGradeScmBo jobScmJobLevel = result.getJobScmJobLevel();
                if (jobScmJobLevel != null && jobScmJobLevel.getId() > 0L) {
                    jobScmJobLevel.setRanges(allLevelMap.get(jobScmJobLevel.getId()));
                }

                //岗位族方案岗位层级
                JobLevelGradeScmBo jobFamilyJobLevel = result.getJobFamilyJobLevel();
                if (jobFamilyJobLevel != null && jobFamilyJobLevel.getId() > 0L) {
                    jobFamilyJobLevel.setRanges(allLevelMap.get(jobFamilyJobLevel.getId()));
                }

                //岗位类上的岗位层级
                JobLevelGradeScmBo jobClassJobLevel = result.getJobClassJobLevel();
                if (jobClassJobLevel != null && jobClassJobLevel.getId() > 0L) {
                    // The window comes from the class bo's start and end set in
                    // buildJobClassScmLevelAndGradeBo.
                    List<DynamicObject> ranges = filterRangeData(jobClassJobLevel, allLevelMap.get(jobClassJobLevel.getId()), "joblevelseq");
                    jobClassJobLevel.setRanges(ranges);
                }

                //岗位上的岗位层级
                JobLevelGradeScmBo jobJobLevel = result.getJobJobLevel();
                if (jobJobLevel != null && jobJobLevel.getId() > 0L) {
                    // The window comes from the start and end set in buildJobLevelAndGradeBo.
                    List<DynamicObject> ranges = filterRangeData(jobJobLevel, allLevelMap.get(jobJobLevel.getId()), "joblevelseq");
                    jobJobLevel.setRanges(ranges);
                }
            });
        }
    }

    /**
     * Returns a new list holding the rows whose indexCol value lies in [start, end], inclusive, in
     * input order. It returns null when the bo is null, the list is null or empty, or indexCol is
     * empty. For example, start 3 and end 7 over rows with seq 2, 3, 5 and 8 keep 3 and 5. With
     * both bounds non-negative and start greater than end, the result is an empty list.
     */
    private static List<DynamicObject> filterRangeData(JobLevelGradeScmBo bo, List<DynamicObject> allDatas, String indexCol) {
        if (bo != null && allDatas != null && allDatas.size() > 0 && !HRStringUtils.isEmpty(indexCol)) {
            List<DynamicObject> results = new ArrayList<>(allDatas.size());

            int start = bo.getStart();
            int end = bo.getEnd();

            allDatas.stream().forEach(data -> {
                int index = data.getInt(indexCol);
                // A negative start or end disables the window, so every row is kept whatever its
                // index.
                if (start < 0 || end < 0) {
                    results.add(data);
                } else if (index >= start && index <= end) {
                    results.add(data);
                }
            });

            return results;
        }

        return null;
    }

    /**
     * Copies only the id, the localized name and the number from a scheme row. Callers that need a
     * window set start and end afterwards.
     */
    private static JobLevelGradeScmBo buildLevelAndGradeBo(DynamicObject gradeOrLevelScm) {
        JobLevelGradeScmBo jobLevelGradeScmBoJobScm = new JobLevelGradeScmBo();

        jobLevelGradeScmBoJobScm.setId(gradeOrLevelScm.getLong("id"));
        jobLevelGradeScmBoJobScm.setName(gradeOrLevelScm.getLocaleString("name"));
        jobLevelGradeScmBoJobScm.setNumber(gradeOrLevelScm.getString("number"));
        return jobLevelGradeScmBoJobScm;
    }

    /**
     * Pairs maps and bos by index under the same non-null, non-empty, equal-size rule as the other
     * validators. businessID is copied without any check. The grade and level pairs are checked
     * separately through addErrorMsg, so one bo can receive two messages.
     */
    public static void valideAndInitJobGradeAndLevelRange(List<Map<String, Long>> rangs, List<JobGradeAndLevelRangeBo> results) {
        if (rangs != null && rangs.size() > 0 && results != null && results.size() > 0 && rangs.size() == results.size()) {
            for (int index = 0; index < rangs.size(); index++) {
                Map<String, Long> rang = rangs.get(index);
                JobGradeAndLevelRangeBo bo = results.get(index);

                bo.setBusinessID(rang.get("businessID"));
                Long lowJobGrade = rang.get(JobGradeAndLevelRangeBo.LOWJOBGRADE);
                Long highJobGrade = rang.get(JobGradeAndLevelRangeBo.HIGHJOBGRADE);
                Long lowJobLevel = rang.get(JobGradeAndLevelRangeBo.LOWJOBLEVEL);
                Long highJobLevel = rang.get(JobGradeAndLevelRangeBo.HIGHJOBLEVEL);

                // The pair is accepted only when both bounds are present or both are absent. For
                // example, low 5 with high null is an error, and in that case neither value is
                // stored on the bo.
                if (!((lowJobGrade != null && highJobGrade != null) || (lowJobGrade == null && highJobGrade == null))) {
                    bo.setSuccess(false);
                    bo.addErrorMsg("lowjobgrade or highjobgrade is error");
                } else {
                    bo.setLowJobGrade(lowJobGrade);
                    bo.setHighJobGrade(highJobGrade);
                }
                // Same both-or-neither rule for the level bounds, independent of the grade result
                // above.
                if (!((lowJobLevel != null && highJobLevel != null) || (lowJobLevel == null && highJobLevel == null))) {
                    bo.setSuccess(false);
                    bo.addErrorMsg("lowjoblevel or highjoblevel is error");
                } else {
                    bo.setLowJobLevel(lowJobLevel);
                    bo.setHighJobLevel(highJobLevel);
                }
            }
        }
    }

    /**
     * Checks each bo's grade bounds against the given grade rows, indexed by id with later
     * duplicates winning. Bos whose low grade is null or zero are skipped. A passing bo gets a
     * jobGradeRang carrying the scheme and both sequence numbers, which buildGradeRangs needs
     * next. When infos is null or empty, no bo is checked or changed.
     */
    public static void valideLowAndHighGrade(DynamicObject[] infos, List<JobGradeAndLevelRangeBo> canDealSourceData) {
        if (infos != null && infos.length > 0) {
            Map<Long, DynamicObject> allMap = Arrays.stream(infos).collect(Collectors.toMap(data -> data.getLong("id"), v1 -> v1, (v1, v2) -> v2));

            canDealSourceData.forEach(result -> {
                Long lowjobgrade = result.getLowJobGrade();
                Long highjobgrade = result.getHighJobGrade();
                if (lowjobgrade != null && lowjobgrade.longValue() != 0) {
                    DynamicObject lowJobGradeInfo = allMap.get(lowjobgrade);
                    if (lowJobGradeInfo == null) {
                        result.setSuccess(false);
                        result.addErrorMsg("can not find lowjobgrade data");
                    }

                    // The high bound is looked up only inside the low-bound branch, so a zero low
                    // grade skips the high check too.
                    DynamicObject highJobGradeInfo = allMap.get(highjobgrade);
                    if (highJobGradeInfo == null) {
                        result.setSuccess(false);
                        result.addErrorMsg("can not find highjobgrade data");
                    }

                    if (lowJobGradeInfo != null && highJobGradeInfo != null) {
                        Long lowgradeScmId = lowJobGradeInfo.getLong("jobgradescm.id");
                        Long highgradeScmId = highJobGradeInfo.getLong("jobgradescm.id");
                        // Both endpoints must belong to the same grade scheme, because the window
                        // built later filters one scheme's rows.
                        if (lowgradeScmId.compareTo(highgradeScmId) != 0) {
                            result.setSuccess(false);
                            result.addErrorMsg("lowjobgrade and highjobgrade is not under one gradescm");
                        } else {
                            int jobgradeStart = lowJobGradeInfo.getInt("jobgradeseq");
                            int jobgradeEnd = highJobGradeInfo.getInt("jobgradeseq");
                            // For example, low seq 6 with high seq 2 fails here, while low 2 with
                            // high 6 produces start 2, end 6.
                            if (jobgradeStart > jobgradeEnd) {
                                result.setSuccess(false);
                                result.addErrorMsg("lowjobgrade index can not be larger than highjobgrade index");
                            } else {
                                // The scheme object is read from the low endpoint; after the id
                                // comparison above it is the same scheme as the high endpoint's.
                                DynamicObject gradeScm = lowJobGradeInfo.getDynamicObject("jobgradescm");
                                if (gradeScm == null) {
                                    result.setSuccess(false);
                                    result.addErrorMsg("jobgradescm is null");
                                } else {
                                    JobLevelGradeScmBo jobLevelGradeScmBo = new JobLevelGradeScmBo();
                                    jobLevelGradeScmBo.setId(gradeScm.getLong("id"));
                                    jobLevelGradeScmBo.setNumber(gradeScm.getString("number"));
                                    jobLevelGradeScmBo.setName(gradeScm.getLocaleString("name"));
                                    jobLevelGradeScmBo.setStart(lowJobGradeInfo.getInt("jobgradeseq"));
                                    jobLevelGradeScmBo.setEnd(highJobGradeInfo.getInt("jobgradeseq"));
                                    result.setJobGradeRang(jobLevelGradeScmBo);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Level counterpart of valideLowAndHighGrade: rows are indexed by id, bos with a null or zero
     * low level are skipped, and passing bos get a jobLevelRang for buildLevelRangs.
     */
    public static void valideLowAndHighLevel(DynamicObject[] infos, List<JobGradeAndLevelRangeBo> canDealSourceData) {
        if (infos != null && infos.length > 0) {
            Map<Long, DynamicObject> allMap = Arrays.stream(infos).collect(Collectors.toMap(data -> data.getLong("id"), v1 -> v1, (v1, v2) -> v2));

            canDealSourceData.forEach(result -> {
                Long lowJobLevel = result.getLowJobLevel();
                Long highJobLevel = result.getHighJobLevel();
                if (lowJobLevel != null && lowJobLevel.longValue() != 0) {
                    DynamicObject lowJobLevelInfo = allMap.get(lowJobLevel);
                    if (lowJobLevelInfo == null) {
                        result.setSuccess(false);
                        result.addErrorMsg("can not find lowjoblevel data");
                    }

                    DynamicObject highJobLevelInfo = allMap.get(highJobLevel);
                    if (highJobLevelInfo == null) {
                        result.setSuccess(false);
                        result.addErrorMsg("can not find highjoblevel data");
                    }

                    if (lowJobLevelInfo != null && highJobLevelInfo != null) {
                        Long lowlevelScmId = lowJobLevelInfo.getLong("joblevelscm.id");
                        Long highlevelScmId = highJobLevelInfo.getLong("joblevelscm.id");
                        // Both endpoints must share one level scheme so the later window applies
                        // to a single ordered list.
                        if (lowlevelScmId.compareTo(highlevelScmId) != 0) {
                            result.setSuccess(false);
                            result.addErrorMsg("lowjoblevel and highjoblevel is not under one levelscm");
                        } else {
                            int joblevelStart = lowJobLevelInfo.getInt("joblevelseq");
                            int joblevelEnd = highJobLevelInfo.getInt("joblevelseq");
                            // Rejects reversed bounds such as low seq 4 with high seq 1; equal
                            // sequence numbers are allowed.
                            if (joblevelStart > joblevelEnd) {
                                result.setSuccess(false);
                                result.addErrorMsg("lowjoblevel index can not be larger than highjoblevel index");
                            } else {
                                DynamicObject levelScm = lowJobLevelInfo.getDynamicObject("joblevelscm");
                                if (levelScm == null) {
                                    result.setSuccess(false);
                                    result.addErrorMsg("joblevelscm is null");
                                } else {
                                    JobLevelGradeScmBo jobLevelGradeScmBo = new JobLevelGradeScmBo();
                                    jobLevelGradeScmBo.setId(levelScm.getLong("id"));
                                    jobLevelGradeScmBo.setNumber(levelScm.getString("number"));
                                    jobLevelGradeScmBo.setName(levelScm.getLocaleString("name"));
                                    jobLevelGradeScmBo.setStart(lowJobLevelInfo.getInt("joblevelseq"));
                                    jobLevelGradeScmBo.setEnd(highJobLevelInfo.getInt("joblevelseq"));
                                    result.setJobLevelRang(jobLevelGradeScmBo);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run after valideLowAndHighGrade, which sets jobGradeRang only when every grade check
     * passes. Bos without it are skipped. Rows are sorted and grouped by scheme as in
     * buildAllGradeData, then windowed by the bo's start and end.
     */
    public static void buildGradeRangs(DynamicObject[] gradeInfos, List<JobGradeAndLevelRangeBo> canDealSourceData) {
        if (gradeInfos != null && gradeInfos.length > 0) {
            Map<Long, List<DynamicObject>> allGradeMap = Arrays.stream(gradeInfos).sorted(Comparator.comparing(data -> data.getInt("jobgradeseq"))).collect(Collectors.groupingBy(data -> data.getLong("jobgradescm.id")));

            canDealSourceData.forEach(result -> {
                JobLevelGradeScmBo jobLevelGradeScmBo = result.getJobGradeRang();
                if (jobLevelGradeScmBo != null) {
                    // If the bo's scheme has no rows in gradeInfos, filterRangeData receives null
                    // and the ranges are set to null.
                    jobLevelGradeScmBo.setRanges(filterRangeData(jobLevelGradeScmBo, allGradeMap.get(jobLevelGradeScmBo.getId()), "jobgradeseq"));
                }
            });
        }
    }

    /**
     * Level counterpart of buildGradeRangs; it depends on jobLevelRang from valideLowAndHighLevel.
     */
    public static void buildLevelRangs(DynamicObject[] levelInfos, List<JobGradeAndLevelRangeBo> canDealSourceData) {
        if (levelInfos != null && levelInfos.length > 0) {
            Map<Long, List<DynamicObject>> allLevelMap = Arrays.stream(levelInfos).sorted(Comparator.comparing(data -> data.getInt("joblevelseq"))).collect(Collectors.groupingBy(data -> data.getLong("joblevelscm.id")));

            canDealSourceData.forEach(result -> {
                JobLevelGradeScmBo jobLevelGradeScmBo = result.getJobLevelRang();
                if (jobLevelGradeScmBo != null) {
                    // The window is the low and high endpoints' joblevelseq values copied in
                    // valideLowAndHighLevel.
                    jobLevelGradeScmBo.setRanges(filterRangeData(jobLevelGradeScmBo, allLevelMap.get(jobLevelGradeScmBo.getId()), "joblevelseq"));
                }
            });
        }
    }

    /**
     * Pairs maps and bos by index under the same size rule as the other validators. At least one
     * of scheme number and scheme name must be non-empty. The name entry must be absent, null or a
     * List. Errors use localized messages loaded through ResManager.
     */
    public static void valideAndInitParamsByGradeInfo(List<Map<String, Object>> infos, List<JobLevelGradeInfoBo> results) {
        if (infos != null && infos.size() > 0
                && results != null && results.size() > 0
                && infos.size() == results.size()) {
            for (int index = 0; index < infos.size(); index++) {
                Map<String, Object> map = infos.get(index);
				JobLevelGradeInfoBo bo = results.get(index);

				// Any non-null value is turned into text, so an Integer 1001 becomes "1001"; a
				// null value stays null rather than becoming "null".
				String scmNumber = map.get(JobLevelGradeInfoBo.SCM_NUMBER) == null ? null : String.valueOf(map.get(JobLevelGradeInfoBo.SCM_NUMBER));
                String scmName= map.get(JobLevelGradeInfoBo.SCM_NAME)==null?null:String.valueOf(map.get(JobLevelGradeInfoBo.SCM_NAME));
                // When both are empty neither value is stored; otherwise both are stored, even if
                // one of them is null.
                if(HRStringUtils.isEmpty(scmNumber)&& HRStringUtils.isEmpty(scmName)){
                    String msg = ResManager.loadKDString("参数“方案名称”和“方案编码”不能同时为空。", "HBJMJobLevelGradeServiceHepler_0", "hrmp-hbpm-formplugin", new Object[0]);
                    bo.setSuccess(false);
                    bo.setErrorMsg(msg);
                }else {
                    bo.setScmNumber(scmNumber);
                    bo.setScmName(scmName);
                }

                Object levelGradeNameList=map.get(JobLevelGradeInfoBo.NAME);
                // A null name passes and is stored as null. A List is stored through a raw cast,
                // so its element types are not checked here.
                if(levelGradeNameList==null||(levelGradeNameList instanceof List)){
					bo.setName((List)levelGradeNameList);
                }else {
                    String msg = ResManager.loadKDString("参数“名称”应该为List集合。", "HBJMJobLevelGradeServiceHepler_1", "hrmp-hbpm-formplugin", new Object[0]);
                    bo.setSuccess(false);
                    bo.setErrorMsg(msg);
                }
            }
        }
    }
}

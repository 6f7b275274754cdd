/*
 * Tests the job grade and level range service against the shared fixture, reloaded before each
 * test. Each test calls one service method with job ids, version ids, scheme ids and names, or
 * low/high range pairs. It then checks the rows returned under "data" of a code-200 result, or the
 * refusal code for oversize lists and unsupported languages. The helpers pull ids out of the
 * returned lists whether they hold DynamicObjects or maps, and build the input maps from key/value
 * varargs. Per-row problems come back as rows with an errorMsg while the other rows are still
 * served.
 */
package kd.hrmp.hbjm.mservice;

import static java.util.Arrays.asList;
import static kd.hrmp.hbjm.example.HostExample.day;
import static kd.hrmp.hbjm.example.HostExample.save;
import static kd.hrmp.hbjm.example.HostExample.set;
import static kd.hrmp.hbjm.example.HostExample.version;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;

class HBJMJobLevelGradeServiceTest {
    /**
     * Created anew for each test method under JUnit 5's default per-method lifecycle.
     */
    private final IHBJMJobLevelGradeService service = new HBJMJobLevelGradeService();

    @BeforeEach
    void loadFixture() {
        // Several tests save extra schemes, and the reload gives each test only the fixture data.
        Fixture.load();
    }

    @Test
    void levelGradeRangeInfoFiltersEachJobsOwnRange() {
        // Data is keyed by the job id as a String. Job 3000 gets empty lists, not nulls, for both
        // kinds.
        Map<String, Map<String, List<DynamicObject>>> data = data(service.getJobLevelGradeRangeInfo(asList(1000L, 3000L)));
        assertEquals(asList(21L, 22L, 23L), ids(data.get("1000").get("joblevel"), "id"));
        assertEquals(asList(11L, 12L), ids(data.get("1000").get("jobgrade"), "id"));
        assertEquals(Collections.emptyList(), data.get("3000").get("jobgrade"));
        assertEquals(Collections.emptyList(), data.get("3000").get("joblevel"));
    }

    @Test
    void allRangeInfoByJobIdGivesEveryLayer() {
        // Rows follow the order of the request. Each layer key holds a map whose "ranges" list is
        // read by layer(). Job 4000 has no class, so its class and own grade keys are absent.
        List<Map<String, Object>> rows = data(service.getAllJobLevelGradeRangeInfoByJobId(asList(1000L, 4000L)));
        Map<String, Object> job = rows.get(0);
        assertEquals("JOB01", job.get("jobNumber"));
        assertEquals(asList(11L, 12L, 13L, 14L), ids(layer(job, "jobscm_jobgrade"), "id"));
        assertEquals(asList(16L, 17L), ids(layer(job, "jobfamily_jobgrade"), "id"));
        assertEquals(asList(12L, 13L), ids(layer(job, "jobclass_jobgrade"), "id"));
        assertEquals(asList(21L, 22L, 23L), ids(layer(job, "job_joblevel"), "id"));
        Map<String, Object> noClass = rows.get(1);
        assertEquals(4000L, noClass.get("jobId"));
        assertNull(noClass.get("jobclass_jobgrade"));
        assertNull(noClass.get("job_jobgrade"));
        assertEquals(asList(26L, 27L), ids(layer(noClass, "jobfamily_joblevel"), "id"));
    }

    @Test
    void levelRangeByJobIdTakesOwnOrClassRange() {
        // Job 5000 has no own level range, so the class range 22 to 23 under level scheme 20 is
        // served. The null date is accepted.
        List<Map<String, Object>> rows = data(service.getJobLevelRangeByJobId(asList(1000L, 5000L), null));
        assertEquals(100L, rows.get(0).get("createOrgId"));
        assertEquals(asList(21L, 22L, 23L), ids(rows.get(0).get("jobLevelRange"), "jobLevelId"));
        assertEquals(asList(22L, 23L), ids(rows.get(1).get("jobLevelRange"), "jobLevelId"));
        assertEquals(20L, rows.get(1).get("jobLevelScmId"));
    }

    @Test
    void gradeRangeByJobIdTakesLastNonEmptyLayer() {
        // Each job gets the last non-empty layer: 1000 its own 11 to 12, 3000 the job scheme's 11
        // to 14 with org 101, 4000 its family's 16 to 17 in scheme 15, and 5000 its class's 12 to
        // 13 in scheme 10.
        List<Map<String, Object>> rows = data(service.getJobGradeRangeByJobId(asList(1000L, 3000L, 4000L, 5000L), null));
        assertEquals(asList(11L, 12L), gradeIds(rows.get(0)));
        assertEquals(asList(11L, 12L, 13L, 14L), gradeIds(rows.get(1)));
        assertEquals(101L, rows.get(1).get("createOrgId"));
        assertEquals(asList(16L, 17L), gradeIds(rows.get(2)));
        assertEquals(15L, rows.get(2).get("jobGradeScmId"));
        assertEquals(asList(12L, 13L), gradeIds(rows.get(3)));
        assertEquals(10L, rows.get(3).get("jobGradeScmId"));
    }

    @Test
    void missingJobGivesErrorRowWhileOthersAreServed() {
        // At this date job 2000 has no version, so its row carries only errorMsg, while job 1000
        // is served as usual.
        List<Map<String, Object>> rows = data(service.getJobGradeRangeByJobId(asList(1000L, 2000L), day("2021-06-01")));
        assertEquals(asList(11L, 12L), gradeIds(rows.get(0)));
        assertEquals("not job data,id:2000", rows.get(1).get("errorMsg"));
        assertFalse(rows.get(1).containsKey("jobGradeRange"));
    }

    @Test
    void classLayerRangeIsServedWhenNoOtherLayerUsesItsScheme() {
        // Job 2000 is served from its class layer for grades, for levels and in the all-layers
        // call.
        List<Long> job = Collections.singletonList(2000L);
        List<Map<String, Object>> grades = data(service.getJobGradeRangeByJobId(job, null));
        assertEquals(asList(12L, 13L, 14L), gradeIds(grades.get(0)));
        List<Map<String, Object>> levels = data(service.getJobLevelRangeByJobId(job, null));
        assertEquals(asList(22L, 23L, 24L), ids(levels.get(0).get("jobLevelRange"), "jobLevelId"));
        Map<String, Object> all = this.<List<Map<String, Object>>>data(service.getAllJobLevelGradeRangeInfoByJobId(job)).get(0);
        assertEquals(asList(12L, 13L, 14L), ids(layer(all, "jobclass_jobgrade"), "id"));
        assertEquals(asList(22L, 23L, 24L), ids(layer(all, "jobclass_joblevel"), "id"));
    }

    @Test
    void allRangeInfoByJobVersionIdLoadsVersionsById() {
        // Ids are version ids: 1001 is an old version and 3000 a current one. jobName is an
        // ILocaleString. Unknown 9999 gets exist false and an errorMsg.
        List<Map<String, Object>> rows = data(service.getAllJobLevelGradeRangeInfoByJobVersionId(asList(1001L, 3000L, 9999L)));
        assertEquals("经理", ((ILocaleString) rows.get(0).get("jobName")).getLocaleValue());
        assertEquals(asList(11L, 12L), ids(layer(rows.get(0), "job_jobgrade"), "id"));
        assertEquals(asList(21L, 22L, 23L, 24L), ids(layer(rows.get(1), "jobscm_joblevel"), "id"));
        assertEquals(false, rows.get(2).get("exist"));
        assertEquals("not job data,id:9999", rows.get(2).get("errorMsg"));
    }

    @Test
    void overSizeListsAreRejected() {
        // The two all-layer methods accept up to 500 ids and the two range methods up to 5000, and
        // one more is refused with code 201.
        assertEquals(201, service.getAllJobLevelGradeRangeInfoByJobId(count(501)).get("code"));
        assertEquals(201, service.getAllJobLevelGradeRangeInfoByJobVersionId(count(501)).get("code"));
        assertEquals(201, service.getJobLevelRangeByJobId(count(5001), null).get("code"));
        assertEquals(201, service.getJobGradeRangeByJobId(count(5001), null).get("code"));
        assertEquals(200, service.getAllJobLevelGradeRangeInfoByJobId(count(500)).get("code"));
        assertEquals(200, service.getJobGradeRangeByJobId(count(5000), null).get("code"));
    }

    @Test
    void levelRangeByScmIdMatchesNamesInTheGivenLanguage() {
        // Names are matched in the requested language. "Level2" and "Level1" match levels 22 and
        // 26, while the third name is not a stored en_US name under scheme 20 and gets exist
        // false.
        List<Map<String, Object>> rows = data(service.getJobLevelRangeByScmId(asList(map("scmId", 20L, "joblevelName", "Level2"),
                map("scmId", 25L, "joblevelName", "Level1"), map("scmId", 20L, "joblevelName", "职级3")), "en_US"));
        assertEquals(22L, ((DynamicObject) rows.get(0).get("joblevel")).getLong("id"));
        assertEquals("职级方案LS01", rows.get(0).get("scmName"));
        assertEquals(26L, ((DynamicObject) rows.get(1).get("joblevel")).getLong("id"));
        assertEquals(false, rows.get(2).get("exist"));
    }

    @Test
    void gradeRangeByScmIdServesValidRowsAndFlagsInvalidOnes() {
        // The third row passes scmId as an Integer rather than a Long and is flagged "scmId is
        // invalide". The fourth has no name and is flagged too.
        List<Map<String, Object>> rows = data(service.getJobGradeRangeByScmId(asList(map("scmId", 10L, "jobgradeName", "职等3"),
                map("scmId", 15L, "jobgradeName", "职等2"), map("scmId", 10, "jobgradeName", "职等1"), map("scmId", 10L)), "zh_CN"));
        assertEquals(13L, ((DynamicObject) rows.get(0).get("jobgrade")).getLong("id"));
        assertEquals(17L, ((DynamicObject) rows.get(1).get("jobgrade")).getLong("id"));
        assertEquals("scmId is invalide", rows.get(2).get("errorMsg"));
        assertEquals(false, rows.get(2).get("exist"));
        assertEquals("jobgradeName is invalide", rows.get(3).get("errorMsg"));
    }

    @Test
    void unsupportedLanguageIsRejected() {
        List<Map<String, Object>> levels = Collections.singletonList(map("scmId", 20L, "joblevelName", "Level1"));
        List<Map<String, Object>> grades = Collections.singletonList(map("scmId", 10L, "jobgradeName", "Grade1"));
        // An unsupported language refuses the whole call with 201 and no data, not a per-row
        // error.
        Map<String, Object> level = service.getJobLevelRangeByScmId(levels, "xx_XX");
        Map<String, Object> grade = service.getJobGradeRangeByScmId(grades, "fr_FR");
        assertEquals(201, level.get("code"));
        assertNull(level.get("data"));
        assertEquals(201, grade.get("code"));
        assertNull(grade.get("data"));
    }

    @Test
    void gradeAndLevelRangeKeepsBothEnds() {
        // Ends are inclusive and found by sequence within one scheme: grades 12 to 14 give three
        // grades in scheme 10. The second row has equal grade ends and no level pair, so it gets
        // one grade and no jobLevelRang.
        List<Map<String, Long>> rangs = asList(map("businessID", 1L, "lowjobgrade", 12L, "highjobgrade", 14L,
                "lowjoblevel", 21L, "highjoblevel", 22L), map("businessID", 2L, "lowjobgrade", 16L, "highjobgrade", 16L));
        List<Map<String, Object>> rows = data(service.getJobGradeAndLevelRange(rangs));
        assertEquals(10L, range(rows.get(0), "jobGradeRang").get("id"));
        assertEquals(asList(12L, 13L, 14L), ids(range(rows.get(0), "jobGradeRang").get("ranges"), "id"));
        assertEquals(asList(21L, 22L), ids(range(rows.get(0), "jobLevelRang").get("ranges"), "id"));
        assertEquals(2L, rows.get(1).get("businessID"));
        assertEquals(Collections.singletonList(16L), ids(range(rows.get(1), "jobGradeRang").get("ranges"), "id"));
        assertNull(rows.get(1).get("jobLevelRang"));
    }

    @Test
    void gradeAndLevelRangeRejectsReversedEndsAndEndsInTwoSchemes() {
        // The first pair is reversed by index. Grades 11 and 16 sit in different schemes. The
        // third row has no businessID and is still served.
        List<Map<String, Long>> rangs = asList(map("lowjobgrade", 13L, "highjobgrade", 11L),
                map("lowjobgrade", 11L, "highjobgrade", 16L), map("lowjoblevel", 26L, "highjoblevel", 27L));
        List<Map<String, Object>> rows = data(service.getJobGradeAndLevelRange(rangs));
        assertEquals("lowjobgrade index can not be larger than highjobgrade index", rows.get(0).get("errorMsg"));
        assertEquals(false, rows.get(0).get("success"));
        assertNull(rows.get(0).get("jobGradeRang"));
        assertEquals("lowjobgrade and highjobgrade is not under one gradescm", rows.get(1).get("errorMsg"));
        assertEquals(asList(26L, 27L), ids(range(rows.get(2), "jobLevelRang").get("ranges"), "id"));
    }

    @Test
    void gradeAndLevelRangeFlagsHalfPairsAndServesTheOthers() {
        // A lone high end, a lone low end (0 counts as one) and a lone high level are each
        // flagged, and only the complete pair in row 4 is served.
        List<Map<String, Long>> rangs = asList(map("businessID", 1L, "highjobgrade", 5L), map("businessID", 2L, "lowjobgrade", 0L),
                map("businessID", 3L, "highjoblevel", 23L), map("businessID", 4L, "lowjobgrade", 11L, "highjobgrade", 13L));
        List<Map<String, Object>> rows = data(service.getJobGradeAndLevelRange(rangs));
        assertEquals("lowjobgrade or highjobgrade is error", rows.get(0).get("errorMsg"));
        assertEquals("lowjobgrade or highjobgrade is error", rows.get(1).get("errorMsg"));
        assertEquals("lowjoblevel or highjoblevel is error", rows.get(2).get("errorMsg"));
        assertEquals(false, rows.get(2).get("success"));
        assertEquals(asList(11L, 12L, 13L), ids(range(rows.get(3), "jobGradeRang").get("ranges"), "id"));
    }

    @Test
    void gradeByScmAndNameFindsSchemesByNumberOrName() {
        // A scheme can be found by scmNumber or by scmName. Names not found in the scheme, such as
        // 职等9, are left out of nameToIdMap, and a row with no names still gets its scmId.
        List<Map<String, Object>> rows = data(service.getJobGradeByScmAndName(asList(
                map("scmNumber", "GS01", "name", asList("职等2", "职等4", "职等9")), map("scmName", "职等方案GS02", "name", asList("职等1")),
                map("scmNumber", "GS01", "name", asList("职等3")), map("scmName", "职等方案GS02"))));
        assertEquals(10L, rows.get(0).get("scmId"));
        assertEquals(map("职等2", 12L, "职等4", 14L), rows.get(0).get("nameToIdMap"));
        assertEquals(15L, rows.get(1).get("scmId"));
        assertEquals(map("职等1", 16L), rows.get(1).get("nameToIdMap"));
        assertEquals(map("职等3", 13L), rows.get(2).get("nameToIdMap"));
        assertEquals(15L, rows.get(3).get("scmId"));
    }

    @Test
    void levelByScmAndNameFindsSchemesByNumberOrName() {
        // Same lookup as for grades, but over level schemes.
        List<Map<String, Object>> rows = data(service.getJobLevelByScmAndName(asList(
                map("scmNumber", "LS02", "name", asList("职级2")), map("scmName", "职级方案LS01", "name", asList("职级1", "职级4")))));
        assertEquals(25L, rows.get(0).get("scmId"));
        assertEquals(map("职级2", 27L), rows.get(0).get("nameToIdMap"));
        assertEquals(20L, rows.get(1).get("scmId"));
        assertEquals(map("职级1", 21L, "职级4", 24L), rows.get(1).get("nameToIdMap"));
    }

    @Test
    void scmAndNameFailsOnNoOrSeveralMatchingSchemes() {
        // Saves two grade schemes with the same name and empty entries. A name lookup then finds
        // both and fails, an unknown number fails, and GS02 is still served.
        for (long id : new long[] {7010L, 7020L}) {
            save(set(version("hbjm_jobgradescmhr", id, id, "DUP" + id, "重名方案", Fixture.START, Fixture.FOREVER),
                    "entryentity", new DynamicObjectCollection()));
        }
        List<Map<String, Object>> rows = data(service.getJobGradeByScmAndName(asList(map("scmNumber", "NONE"),
                map("scmName", "重名方案", "name", asList("职等1")), map("scmNumber", "GS02"))));
        assertEquals("未查询到符合条件的数据。", rows.get(0).get("errorMsg"));
        assertEquals("查询到多条符合条件的数据。", rows.get(1).get("errorMsg"));
        assertEquals(false, rows.get(1).get("success"));
        assertEquals(15L, rows.get(2).get("scmId"));
    }

    @Test
    void levelScmIdByIdMapsEachFoundLevel() {
        // The result is a plain map from level id to scheme id, not a code/data result. 9999 is
        // absent, and old level 121 maps to scheme 19.
        assertEquals(longMap(21L, 20L, 26L, 25L, 121L, 19L), service.getJobLevelScmIdById(asList(21L, 26L, 121L, 9999L)));
    }

    @Test
    void gradeScmIdByIdMapsEachFoundGrade() {
        // Grade ids map to their scheme ids, for example old grade 111 to scheme 9. 9999 is
        // absent.
        assertEquals(longMap(11L, 10L, 17L, 15L, 111L, 9L), service.getJobGradeScmIdById(asList(11L, 17L, 111L, 9999L)));
    }

    @SuppressWarnings("unchecked")
    private <T> T data(Map<String, Object> result) {
        assertEquals(200, result.get("code"));
        return (T) result.get("data");
    }

    private static List<Long> gradeIds(Map<String, Object> row) {
        // Range rows hold maps keyed by "jobGradeId".
        return ids(row.get("jobGradeRange"), "jobGradeId");
    }

    private static Object layer(Map<String, Object> row, String key) {
        // Reads the "ranges" list from the layer map stored under key.
        return ((Map<?, ?>) row.get(key)).get("ranges");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> range(Map<String, Object> row, String key) {
        return (Map<String, Object>) row.get(key);
    }

    /** The ids of DynamicObjects, or the values under key of maps; null stays null. */
    private static List<Long> ids(Object rows, String key) {
        if (rows == null) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (Object row : (List<?>) rows) {
            // DynamicObject rows always read "id" whatever key is given. Casting through Number
            // accepts both Integer and Long values.
            Object id = row instanceof DynamicObject ? ((DynamicObject) row).get("id") : ((Map<?, ?>) row).get(key);
            ids.add(((Number) id).longValue());
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            map.put((String) keysAndValues[index], (V) keysAndValues[index + 1]);
        }
        return map;
    }

    private static Map<Long, Long> longMap(long... keysAndValues) {
        // Same pairing for long keys and values; for example longMap(21, 20) gives {21=20}.
        Map<Long, Long> map = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            map.put(keysAndValues[index], keysAndValues[index + 1]);
        }
        return map;
    }

    private static List<Long> count(int size) {
        // Ids 1 to size inclusive; for example count(3) gives 1, 2 and 3. Only the list size
        // matters to the limit test.
        return LongStream.rangeClosed(1, size).boxed().collect(Collectors.toList());
    }
}

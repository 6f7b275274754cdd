/*
 * Tests the job history-version service against a fixture that is reloaded before every test. Each
 * service call returns a result map with a "code" and a "data" entry. The helpers assert code 200
 * and cast the data to the type the caller expects, or key the returned rows by boid or id. The
 * two query dates MID_OLD and MID_NEW are chosen so that, going by the assertions, one falls
 * inside the fixture's old versions and the other inside its current versions. Several tests first
 * save extra versions with the HostExample helpers and then check boundary days, fallback rules,
 * size limits and refusals.
 */
package kd.hrmp.hbjm.mservice;

import static kd.hrmp.hbjm.example.HostExample.day;
import static kd.hrmp.hbjm.example.HostExample.row;
import static kd.hrmp.hbjm.example.HostExample.save;
import static kd.hrmp.hbjm.example.HostExample.set;
import static kd.hrmp.hbjm.example.HostExample.version;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class HBJMHisVerServiceTest {
    /**
     * Query date at which, per the assertions below, old version 1001 of job boid 1000 is in force
     * and boid 2000 has no version.
     */
    private static final Date MID_OLD = day("2021-06-01");
    /**
     * Query date at which the current versions are in force, such as version 1000 of boid 1000 and
     * boid 2000.
     */
    private static final Date MID_NEW = day("2022-06-01");

    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own service object.
     */
    private final IHBJMHisVerService service = new HBJMHisVerService();

    @BeforeEach
    void setUp() {
        // Runs before every test. Some tests add versions with save, and the exact row counts
        // asserted in other tests assume only the fixture rows are present.
        Fixture.load();
    }

    /** The data of a successful result. */
    @SuppressWarnings("unchecked")
    private static <T> T ok(Map<String, Object> result) {
        // The code is checked before the cast, so a refused call fails here on its code rather
        // than later on a null or wrongly typed value. The unchecked cast lets callers take the
        // data as a list, an array or a map just by assigning it.
        assertEquals(200, result.get("code"));
        return (T) result.get("data");
    }

    /**
     * Fixes the generic type to a list of row maps, the shape the selectXxxHisinfo methods return.
     */
    private static List<Map<String, Object>> data(Map<String, Object> result) {
        return ok(result);
    }

    /** Result rows keyed by their boid. */
    private static Map<Object, Map<String, Object>> byBoid(List<Map<String, Object>> rows) {
        Map<Object, Map<String, Object>> map = new HashMap<>();
        // assertNull on put fails the test if two rows share a boid, so the keyed map can never
        // silently drop a second version of the same object.
        rows.forEach(row -> assertNull(map.put(row.get("boid"), row)));
        return map;
    }

    /** Job versions keyed by their id. */
    private static Map<Long, DynamicObject> byId(Iterable<DynamicObject> rows) {
        Map<Long, DynamicObject> map = new HashMap<>();
        // Same duplicate guard, but keyed by version id.
        rows.forEach(row -> assertNull(map.put(row.getLong("id"), row)));
        return map;
    }

    /**
     * queryJobHisAndRefHis returns its data as a DynamicObject array, which is keyed here by
     * version id.
     */
    private static Map<Long, DynamicObject> refHis(IHBJMHisVerService service, Long... ids) {
        DynamicObject[] jobs = ok(service.queryJobHisAndRefHis(Arrays.asList(ids)));
        return byId(Arrays.asList(jobs));
    }

    /**
     * Consecutive ids starting at 1000; for example ids(3) gives 1000, 1001 and 1002.
     */
    private static List<Long> ids(int count) {
        List<Long> ids = new ArrayList<>();
        for (long id = 1000; id < 1000 + count; id++) {
            ids.add(id);
        }
        return ids;
    }

    @Test
    void selectJobHisinfoGivesTheJobVersionsInForce() {
        // 9999 has no version, so only two rows come back. In these rows "id" is a String while
        // the reference ids are Long.
        Map<Object, Map<String, Object>> rows = byBoid(data(service.selectJobHisinfo(Arrays.asList(1000L, 2000L, 9999L), MID_NEW)));
        assertEquals(2, rows.size());
        Map<String, Object> job = rows.get(1000L);
        assertEquals("1000", job.get("id"));
        assertEquals("JOB01", job.get("number"));
        assertEquals("高级经理", job.get("name"));
        assertEquals(100L, job.get("createorg"));
        assertEquals("总部", job.get("createorgname"));
        assertEquals(30L, job.get("jobscmhrid"));
        assertEquals("序列", job.get("jobseqhrname"));
        assertEquals(50L, job.get("jobfamilyhrid"));
        assertEquals("职位类", job.get("jobclasshrname"));
        assertEquals(11L, job.get("lowjobgradeid"));
        assertEquals("职等2", job.get("highjobgradename"));
        assertEquals(21L, job.get("lowjoblevelid"));
        assertEquals("职级3", job.get("highjoblevelname"));
        Map<String, Object> other = rows.get(2000L);
        assertEquals("专员", other.get("name"));
        assertEquals(31L, other.get("jobscmhrid"));
        assertEquals("职位族二", other.get("jobfamilyhrname"));
        // Job 2000 has no high grade, and its id reads as 0L rather than null.
        assertEquals(0L, other.get("highjobgradeid"));

        // At MID_OLD only boid 1000 has a version (1001) in force, so boid 2000 gives no row.
        List<Map<String, Object>> old = data(service.selectJobHisinfo(Arrays.asList(1000L, 2000L), MID_OLD));
        assertEquals(1, old.size());
        assertEquals("1001", old.get(0).get("id"));
        assertEquals("经理", old.get(0).get("name"));
    }

    @Test
    void queryJobHisSimpleInfoGivesTheVersionsOfTheNumbers() {
        // "NOPE" matches no number, so the two matched numbers give exactly two versions.
        Map<Long, DynamicObject> rows = byId(ok(service.queryJobHisSimpleInfo(Arrays.asList("JOB01", "JOB03", "NOPE"), MID_NEW)));
        assertEquals(2, rows.size());
        assertEquals("高级经理", rows.get(1000L).getString("name"));
        assertEquals(100L, rows.get(1000L).getLong("createorg"));
        assertEquals("JOB03", rows.get(3000L).getString("number"));
        assertEquals(101L, rows.get(3000L).getLong("createorg"));
        assertEquals(Fixture.OLD_START, rows.get(3000L).getDate("firstbsed"));
    }

    @Test
    void queryJobHisAndRefHisGivesGradesAndLevelsAsTheyStoodAtTheJobsBsed() {
        // Versions are requested by version id. Each one's grade and level references resolve to
        // the reference versions valid at that job version's own bsed, so 1001 gets the old ids
        // 111, 112, 121 and 123, and 1000 gets the current ones.
        Map<Long, DynamicObject> jobs = refHis(service, 1000L, 1001L);
        DynamicObject old = jobs.get(1001L);
        assertEquals("经理", old.getString("name"));
        assertEquals(111L, old.getLong("lowjobgrade.id"));
        assertEquals("旧职等1", old.getString("lowjobgrade.name"));
        assertEquals(112L, old.getLong("highjobgrade.id"));
        assertEquals(121L, old.getLong("lowjoblevel.id"));
        assertEquals(123L, old.getLong("highjoblevel.id"));
        assertEquals("旧职级3", old.getString("highjoblevel.name"));
        DynamicObject cur = jobs.get(1000L);
        assertEquals("高级经理", cur.getString("name"));
        assertEquals(11L, cur.getLong("lowjobgrade.id"));
        assertEquals("职等1", cur.getString("lowjobgrade.name"));
        assertEquals(23L, cur.getLong("highjoblevel.id"));
        assertEquals("职级3", cur.getString("highjoblevel.name"));
        assertEquals("序列", cur.getString("jobseq.name"));
        assertEquals(50L, cur.getLong("jobfamily.id"));
        assertEquals("职位族", cur.getString("jobfamily.name"));
        assertEquals("职位类", cur.getString("jobclass.name"));
    }

    /** a sequence/family/class version applies on its first and on its last day. */
    @Test
    void queryJobHisAndRefHisAppliesReferenceVersionsOnTheirFirstAndLastDay() {
        // Version 6001 is in force only on the single day OLD_END. Its sequence, family and class
        // references must therefore resolve on the last day of the old reference versions 41, 51
        // and 61, and version 1001 is checked alongside it.
        save(set(version("hbjm_jobhr", 6001L, 6000L, "JOB6000", "末日职位", Fixture.OLD_END, Fixture.OLD_END),
                "jobevent", "new", "jobseq", row("hbjm_jobseqhr", 40L), "jobfamily", row("hbjm_jobfamilyhr", 50L),
                "jobclass", row("hbjm_jobclasshr", 60L)));
        Map<Long, DynamicObject> jobs = refHis(service, 1001L, 6001L);
        assertEquals(2, jobs.size());
        for (DynamicObject job : jobs.values()) {
            // The message names the version, so a failure shows which of the two jobs resolved
            // wrongly.
            assertEquals(41L, job.getLong("jobseq.id"), "job version " + job.getLong("id"));
            assertEquals("旧序列", job.getString("jobseq.name"));
            assertEquals(51L, job.getLong("jobfamily.id"));
            assertEquals("旧职位族", job.getString("jobfamily.name"));
            assertEquals(61L, job.getLong("jobclass.id"));
            assertEquals("旧职位类", job.getString("jobclass.name"));
        }
    }

    @Test
    void selectSeqHisinfoGivesTheVersionOnItsLastDay() {
        // Querying on OLD_END still returns old version 41, so the end date is inclusive. 9999
        // gives no row.
        List<Map<String, Object>> rows = data(service.selectSeqHisinfo(Arrays.asList(40L, 9999L), Fixture.OLD_END));
        assertEquals(1, rows.size());
        assertEquals("41", rows.get(0).get("id"));
        assertEquals(40L, rows.get(0).get("boid"));
        assertEquals("SEQ01", rows.get(0).get("number"));
        assertEquals("旧序列", rows.get(0).get("name"));
    }

    @Test
    void selectFamHisinfoGivesTheVersionsOnTheirFirstDay() {
        // START is the first day of the current versions. The current version of family 50 has id
        // "50", the same as its boid.
        Map<Object, Map<String, Object>> rows = byBoid(data(service.selectFamHisinfo(Arrays.asList(50L, 52L), Fixture.START)));
        assertEquals(2, rows.size());
        assertEquals("50", rows.get(50L).get("id"));
        assertEquals("职位族", rows.get(50L).get("name"));
        assertEquals("职位族二", rows.get(52L).get("name"));
        assertEquals(40L, rows.get(52L).get("jobseqhrid"));
        assertEquals("序列", rows.get(52L).get("jobseqhrname"));
    }

    @Test
    void selectClassHisinfoGivesTheOldVersion() {
        // At OLD_START class 60 resolves to its old version 61. 9999 is dropped.
        List<Map<String, Object>> rows = data(service.selectClassHisinfo(Arrays.asList(60L, 9999L), Fixture.OLD_START));
        assertEquals(1, rows.size());
        Map<String, Object> cls = rows.get(0);
        assertEquals("61", cls.get("id"));
        assertEquals("旧职位类", cls.get("name"));
        assertEquals(50L, cls.get("jobfamilyhrid"));
        assertEquals("职位族", cls.get("jobfamilyhrname"));
        assertEquals(40L, cls.get("jobseqhrid"));
        assertEquals(1L, cls.get("jobclasslevel"));
    }

    @Test
    void selectGradeHisinfoGivesTheOldGradesOfTheOldScheme() {
        // Grade 14 has no version at MID_OLD, leaving two rows. Both come from old scheme 9 with
        // version ids 111 and 112.
        Map<Object, Map<String, Object>> rows = byBoid(data(service.selectGradeHisinfo(Arrays.asList(11L, 12L, 14L), MID_OLD)));
        assertEquals(2, rows.size());
        Map<String, Object> grade = rows.get(12L);
        assertEquals("112", grade.get("id"));
        assertEquals("旧职等2", grade.get("name"));
        assertEquals(2, grade.get("jobgradeseq"));
        assertEquals(9L, grade.get("jobgradescmid"));
        assertEquals("旧职等方案", grade.get("jobgradescmname"));
        assertEquals("GS01", grade.get("jobgradescmnumber"));
        assertEquals("111", rows.get(11L).get("id"));
    }

    @Test
    void selectLevelHisinfoGivesTheCurrentLevels() {
        // Level 24 is returned with its scheme 20 and sequence 4 at MID_NEW.
        Map<Object, Map<String, Object>> rows = byBoid(data(service.selectLevelHisinfo(Arrays.asList(21L, 24L), MID_NEW)));
        assertEquals(2, rows.size());
        assertEquals("21", rows.get(21L).get("id"));
        assertEquals("职级1", rows.get(21L).get("name"));
        Map<String, Object> level = rows.get(24L);
        assertEquals("LS01-4", level.get("number"));
        assertEquals(4, level.get("joblevelseq"));
        assertEquals(20L, level.get("joblevelscmid"));
        assertEquals("职级方案LS01", level.get("joblevelscmname"));
    }

    @Test
    void selectJobHisVersionInfoGivesTheVersionOnEachDate() {
        // A time 15 hours into the OLD_END day still selects old version 1001, so the end day
        // counts in full and is not cut off at midnight.
        Date lastOldDayAfternoon = new Date(Fixture.OLD_END.getTime() + 15 * 3600 * 1000L);
        // A LinkedHashMap keeps boid insertion order. The result has one row per (boid, date) in
        // query order, which the index-based asserts below rely on.
        Map<Long, List<Date>> query = new LinkedHashMap<>();
        query.put(1000L, Arrays.asList(lastOldDayAfternoon, MID_NEW));
        query.put(3000L, Collections.singletonList(MID_NEW));
        List<Map<String, Object>> rows = data(service.selectJobHisVersionInfo(query));
        assertEquals(3, rows.size());
        // This method uses camelCase keys (boId, createOrg) and a Long id, unlike the String "id"
        // of the selectXxxHisinfo rows.
        assertEquals(1000L, rows.get(0).get("boId"));
        assertEquals(lastOldDayAfternoon, rows.get(0).get("searchTime"));
        assertEquals(true, rows.get(0).get("flag"));
        assertEquals(1001L, rows.get(0).get("id"));
        assertEquals("经理", rows.get(0).get("name"));
        assertEquals(1000L, rows.get(1).get("id"));
        assertEquals("高级经理", rows.get(1).get("name"));
        assertEquals(3000L, rows.get(2).get("id"));
        assertEquals("JOB03", rows.get(2).get("number"));
        assertEquals(101L, rows.get(2).get("createOrg"));
    }

    @Test
    void missingInputGives201() {
        Date now = new Date();
        List<Long> boids = Arrays.asList(1000L, 40L);
        // The explicit type witness gives the six method references a target type. Each takes a
        // boid list and a date.
        for (BiFunction<List<Long>, Date, Map<String, Object>> call : Arrays.<BiFunction<List<Long>, Date, Map<String, Object>>>asList(
                service::selectJobHisinfo, service::selectSeqHisinfo, service::selectFamHisinfo, service::selectClassHisinfo,
                service::selectGradeHisinfo, service::selectLevelHisinfo)) {
            // Each of the six methods refuses a null list with code 201 and no data.
            assertRefused(201, call.apply(null, now));
            // Each of the six methods refuses a null date in the same way.
            assertRefused(201, call.apply(boids, null));
        }
        assertRefused(201, service.queryJobHisSimpleInfo(null, now));
        assertRefused(201, service.queryJobHisAndRefHis(null));
        assertRefused(201, service.selectJobHisVersionInfo(null));
    }

    @Test
    void overSizeListsAreRefused() {
        List<String> numbers = new ArrayList<>();
        for (int index = 0; index < 5000; index++) {
            numbers.add("N" + index);
        }
        // Exactly 5000 numbers are accepted even with a null date. One more is refused with code
        // 202.
        assertNotNull(ok(service.queryJobHisSimpleInfo(numbers, null)));
        numbers.add("JOB01");
        assertRefused(202, service.queryJobHisSimpleInfo(numbers, null));

        // 500 ids (1000 to 1499) are accepted, and only versions 1000 and 1001 exist among them,
        // hence two jobs. 501 ids give 202.
        DynamicObject[] jobs = ok(service.queryJobHisAndRefHis(ids(500)));
        assertEquals(2, jobs.length);
        assertRefused(202, service.queryJobHisAndRefHis(ids(501)));

        Map<Long, List<Date>> query = new HashMap<>();
        // 5000 boids with empty date lists give one row each. The 5001st boid is refused with code
        // 201, not the 202 the other two limits use.
        ids(5000).forEach(boid -> query.put(boid, Collections.<Date>emptyList()));
        assertEquals(5000, data(service.selectJobHisVersionInfo(query)).size());
        query.put(9999L, Collections.<Date>emptyList());
        assertRefused(201, service.selectJobHisVersionInfo(query));
    }

    /**
     * A refused result carries the expected code and no data.
     */
    private static void assertRefused(int code, Map<String, Object> result) {
        assertEquals(code, result.get("code"));
        assertNull(result.get("data"));
    }

    /** with no family-scheme row, the job scheme's grade/level schemes apply. */
    @Test
    void selectJobHisinfoFallsBackFromOwnGradeToFamilySchemeToJobScheme() {
        // Boid 1000 takes the grade and level schemes 10 and 20 of its own grades. Boid 4000 falls
        // back to its family's schemes 15 and 25. Boid 3000 falls back to the job scheme's schemes
        // 10 and 20.
        Map<Object, Map<String, Object>> rows = byBoid(data(service.selectJobHisinfo(Arrays.asList(1000L, 3000L, 4000L), MID_NEW)));
        assertEquals(10L, rows.get(1000L).get("jobgradescmid"));
        assertEquals(20L, rows.get(1000L).get("joblevelscmid"));
        Map<String, Object> family = rows.get(4000L);
        assertEquals(15L, family.get("jobgradescmid"));
        assertEquals("GS02", family.get("jobgradescmnumber"));
        assertEquals(25L, family.get("joblevelscmid"));
        assertEquals("职级方案LS02", family.get("joblevelscmname"));
        Map<String, Object> scheme = rows.get(3000L);
        assertEquals(10L, scheme.get("jobgradescmid"));
        assertEquals("职等方案GS01", scheme.get("jobgradescmname"));
        assertEquals(20L, scheme.get("joblevelscmid"));
        assertEquals("LS01", scheme.get("joblevelscmnumber"));
    }

    @Test
    void queryJobHisSimpleInfoTakesFirstbsedFromTheCurrentVersion() {
        // Two versions of boid 6100 are saved with different firstbsed values. The MID_OLD query
        // hits old version 6101, but its firstbsed must equal the value stored on current version
        // 6100, not its own.
        save(set(version("hbjm_jobhr", 6101L, 6100L, "JOB6100", "旧岗位", Fixture.OLD_START, Fixture.OLD_END),
                "firstbsed", day("2020-03-01"), "jobevent", "new"));
        save(set(version("hbjm_jobhr", 6100L, 6100L, "JOB6100", "新岗位", Fixture.START, Fixture.FOREVER),
                "firstbsed", day("2019-07-01"), "jobevent", "change"));
        Map<Long, DynamicObject> rows = byId(ok(service.queryJobHisSimpleInfo(Arrays.asList("JOB6100", "JOB01"), MID_OLD)));
        assertEquals(2, rows.size());
        assertEquals("旧岗位", rows.get(6101L).getString("name"));
        assertEquals(day("2019-07-01"), rows.get(6101L).getDate("firstbsed"));
        assertEquals(Fixture.OLD_START, rows.get(1001L).getDate("firstbsed"));
    }

    @Test
    void selectJobHisVersionInfoFlagsUncoveredDatesAndReadsAnEmptyListAsNow() {
        // For boid 1000 an empty list yields one row whose searchTime is a Date. Boid 3000 has no
        // version at MID_OLD, so that row has flag false and no "id" key. Unknown boid 9999 also
        // gets a flag-false row.
        Map<Long, List<Date>> query = new LinkedHashMap<>();
        query.put(1000L, Collections.<Date>emptyList());
        query.put(3000L, Arrays.asList(MID_OLD, MID_NEW));
        query.put(9999L, Collections.singletonList(MID_NEW));
        List<Map<String, Object>> rows = data(service.selectJobHisVersionInfo(query));
        assertEquals(4, rows.size());
        assertEquals(1000L, rows.get(0).get("boId"));
        assertTrue(rows.get(0).get("searchTime") instanceof Date);
        assertEquals(true, rows.get(0).get("flag"));
        assertEquals(1000L, rows.get(0).get("id"));
        assertEquals(MID_OLD, rows.get(1).get("searchTime"));
        assertEquals(false, rows.get(1).get("flag"));
        assertFalse(rows.get(1).containsKey("id"));
        assertEquals(3000L, rows.get(2).get("id"));
        assertEquals(9999L, rows.get(3).get("boId"));
        assertEquals(false, rows.get(3).get("flag"));
    }
}

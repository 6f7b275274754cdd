package kd.hrmp.hbjm.mservice;

import static kd.hrmp.hbjm.example.HostExample.day;
import static kd.hrmp.hbjm.example.HostExample.obj;
import static kd.hrmp.hbjm.example.HostExample.row;
import static kd.hrmp.hbjm.example.HostExample.save;
import static kd.hrmp.hbjm.example.HostExample.set;
import static kd.hrmp.hbjm.example.HostExample.version;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;

/**
 * The data set the tests share, saved into the stand-in store by {@link #load()} (saving again
 * replaces every object by id, so each test starts from it). "Old" versions run from 2020-01-01 to
 * 2021-12-31, current ones (id == boid) from 2022-01-01 to 2999-12-31.
 * <ul>
 * <li>grade scheme 10 "GS01" (old version 9): current grades 11..14, seq 1..4, named "职等n" / en_US
 * "Graden"; old grades 111..113 (entryboid 11..13), named "旧职等n". Grade scheme 15 "GS02": grades
 * 16, 17, seq 1, 2.</li>
 * <li>level scheme 20 "LS01" (old version 19): levels 21..24 and old 121..123 likewise ("职级n",
 * "Leveln", "旧职级n"); level scheme 25 "LS02": levels 26, 27.</li>
 * <li>job scheme 30 "JS01" (grade 10, level 20); job scheme 31 "JS02" without schemes.</li>
 * <li>sequence 40 (old 41), family 50 (old 51, sequence 40), family 52, class 60 (old 61, family 50).
 * Old versions are named "旧..." .</li>
 * <li>family-scheme row 70: scheme 30 + family 50 use grade scheme 15 and level scheme 25.</li>
 * <li>class-scheme row 80: scheme 30 + class 60, grades 12..13, levels 22..23; row 81: scheme 31 +
 * class 60, grades 12..14, levels 22..24.</li>
 * <li>job 1000 "JOB01": old version 1001 "经理", current 1000 "高级经理"; scheme 30, family 50, class 60,
 * own grades 11..12, levels 21..23, org 100.</li>
 * <li>job 2000 "JOB02": scheme 31, family 52, class 60, no own range.</li>
 * <li>job 3000 "JOB03": scheme 30, family 52, no class, no own range, org 101.</li>
 * <li>job 4000 "JOB04": scheme 30, family 50, no class, no own range.</li>
 * <li>job 5000 "JOB05": scheme 30, family 50, class 60, no own range.</li>
 * </ul>
 * Tests that need more data save it under other ids.
 */
public final class Fixture {
    public static final Date OLD_START = day("2020-01-01");
    public static final Date OLD_END = day("2021-12-31");
    public static final Date START = day("2022-01-01");
    public static final Date FOREVER = day("2999-12-31");

    private Fixture() {
    }

    public static void load() {
        DynamicObject org = obj("bos_org", "id", 100L, "number", "ORG01", "name", new LocaleString("总部"));
        DynamicObject org2 = obj("bos_org", "id", 101L, "number", "ORG02", "name", new LocaleString("分部"));
        DynamicObject gradeScm = scheme("jobgrade", "Grade", 10L, "GS01", 4);
        scheme("jobgrade", "Grade", 15L, "GS02", 2);
        DynamicObject levelScm = scheme("joblevel", "Level", 20L, "LS01", 4);
        scheme("joblevel", "Level", 25L, "LS02", 2);
        DynamicObject jobScm = save(obj("hbjm_jobscmhr", "id", 30L, "number", "JS01", "name", new LocaleString("职位体系"),
                "jobgradescm", gradeScm, "joblevelscm", levelScm));
        DynamicObject jobScm2 = save(obj("hbjm_jobscmhr", "id", 31L, "number", "JS02", "name", new LocaleString("空体系")));
        DynamicObject seq = withOld("hbjm_jobseqhr", 40L, "SEQ01", "序列");
        DynamicObject family = withOld("hbjm_jobfamilyhr", 50L, "FAM01", "职位族", "jobseq", seq);
        DynamicObject family2 = save(version("hbjm_jobfamilyhr", 52L, 52L, "FAM02", "职位族二", START, FOREVER));
        family2.set("jobseq", seq);
        DynamicObject jobClass = withOld("hbjm_jobclasshr", 60L, "CLS01", "职位类", "jobfamily", family, "jobseq", seq,
                "jobclasslevel", 1);
        save(obj("hbjm_jobfamilyscm", "id", 70L, "jobscm", jobScm, "jobfamily", family, "jobgradescm", scm("jobgrade", 15L),
                "joblevelscm", scm("joblevel", 25L)));
        save(obj("hbjm_jobclassscm", "id", 80L, "jobscm", jobScm, "jobclass", jobClass, "lowjobgrade", grade(12L),
                "highjobgrade", grade(13L), "lowjoblevel", level(22L), "highjoblevel", level(23L)));
        save(obj("hbjm_jobclassscm", "id", 81L, "jobscm", jobScm2, "jobclass", jobClass, "lowjobgrade", grade(12L),
                "highjobgrade", grade(14L), "lowjoblevel", level(22L), "highjoblevel", level(24L)));
        job(version("hbjm_jobhr", 1001L, 1000L, "JOB01", "经理", OLD_START, OLD_END), org, jobScm, seq, family, jobClass,
                "lowjobgrade", grade(11L), "highjobgrade", grade(12L), "lowjoblevel", level(21L), "highjoblevel", level(23L));
        job(version("hbjm_jobhr", 1000L, 1000L, "JOB01", "高级经理", START, FOREVER), org, jobScm, seq, family, jobClass,
                "lowjobgrade", grade(11L), "highjobgrade", grade(12L), "lowjoblevel", level(21L), "highjoblevel", level(23L));
        job(version("hbjm_jobhr", 2000L, 2000L, "JOB02", "专员", START, FOREVER), org, jobScm2, seq, family2, jobClass);
        job(version("hbjm_jobhr", 3000L, 3000L, "JOB03", "助理", START, FOREVER), org2, jobScm, seq, family2, null);
        job(version("hbjm_jobhr", 4000L, 4000L, "JOB04", "主管", START, FOREVER), org, jobScm, seq, family, null);
        job(version("hbjm_jobhr", 5000L, 5000L, "JOB05", "总监", START, FOREVER), org, jobScm, seq, family, jobClass);
    }

    /** A stored grade (hbjm_jobgradehr), as a job or a class-scheme row references it. */
    public static DynamicObject grade(long id) {
        return row("hbjm_jobgradehr", id);
    }

    /** A stored level (hbjm_joblevelhr). */
    public static DynamicObject level(long id) {
        return row("hbjm_joblevelhr", id);
    }

    private static DynamicObject scm(String prefix, long id) {
        return row("hbjm_" + prefix + "scmhr", id);
    }

    private static void job(DynamicObject job, DynamicObject org, DynamicObject jobScm, DynamicObject seq,
            DynamicObject family, DynamicObject jobClass, Object... gradesAndLevels) {
        set(job, "firstbsed", OLD_START, "createorg", org, "useorg", org, "jobscm", jobScm, "jobseq", seq,
                "jobfamily", family, "jobclass", jobClass);
        save(set(job, gradesAndLevels));
    }

    /** Saves an old version (id boid + 1, named "旧" + name) and the current one, which it returns. */
    private static DynamicObject withOld(String entityName, long boid, String number, String name, Object... refs) {
        save(set(version(entityName, boid + 1, boid, number, "旧" + name, OLD_START, OLD_END), refs));
        return save(set(version(entityName, boid, boid, number, name, START, FOREVER), refs));
    }

    /**
     * Saves a grade or level scheme with count entries (seq 1..count, ids boid+1..) and their rows;
     * a scheme with count 4 also gets an old version (id boid - 1) whose first three entries have
     * ids 100 above.
     */
    private static DynamicObject scheme(String prefix, String en, long boid, String number, int count) {
        String entityName = "hbjm_" + prefix + "scmhr";
        String cn = prefix.equals("jobgrade") ? "职等" : "职级";
        if (count == 4) {
            save(schemeVersion(prefix, version(entityName, boid - 1, boid, number, "旧" + cn + "方案", OLD_START, OLD_END),
                    100, 3, "旧" + cn, en));
        }
        return save(schemeVersion(prefix, version(entityName, boid, boid, number, cn + "方案" + number, START, FOREVER),
                0, count, cn, en));
    }

    private static DynamicObject schemeVersion(String prefix, DynamicObject scm, long idShift, int count, String cn, String en) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        scm.set("entryentity", entries);
        for (int seq = 1; seq <= count; seq++) {
            long entryBoid = scm.getLong("boid") + seq;
            long id = entryBoid + idShift;
            LocaleString name = new LocaleString(cn + seq);
            name.setItem("en_US", en + seq);
            String number = scm.getString("number") + "-" + seq;
            entries.add(obj("entryentity", "id", id, "entryboid", entryBoid, prefix + "_number", number,
                    prefix + "_name", name, prefix + "_seq", seq));
            save(set(version("hbjm_" + prefix + "hr", id, entryBoid, number, cn + seq, scm.getDate("bsed"), scm.getDate("bsled")),
                    prefix + "seq", seq, prefix + "scm", scm, "entryboid", entryBoid, "name", name));
        }
        return scm;
    }
}

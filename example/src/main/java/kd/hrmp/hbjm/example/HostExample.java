/*
 * Builds one job with two versions, plus the schemes, sequence, family and class that the job
 * points at, and stores each object through HRBaseServiceHelper under its entity name. It then
 * calls the services and prints their result maps. obj makes an object and set fills it from
 * name/value pairs; version adds the fields every versioned row carries. save stores an object and
 * hands the same object back, so calls can nest. Order matters: row looks a stored object up by
 * id, so the grades and levels it fetches for the jobs must already have been saved by scheme. The
 * helpers are public static because the test Fixture imports them.
 */
package kd.hrmp.hbjm.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.mservice.HBJMHisVerService;
import kd.hrmp.hbjm.mservice.HBJMJobLevelGradeService;
import kd.hrmp.hbjm.mservice.IHBJMHisVerService;
import kd.hrmp.hbjm.mservice.IHBJMJobLevelGradeService;
import kd.hrmp.hbjm.mservice.upgrade.JobEventUpgradeService;

/**
 * Plays the host: saves a small data set into the stand-in store, calls the services through their
 * interfaces and runs the job event upgrade, printing each result.
 */
public class HostExample {
    /**
     * Shared end date of every version in this data that has no later version.
     */
    private static final Date FOREVER = day("2999-12-31");

    public static void main(String[] args) {
        // The org is never saved; the jobs only hold it as a referenced object.
        DynamicObject org = obj("bos_org", "id", 100L, "number", "ORG01", "name", new LocaleString("总部"));
        DynamicObject gradeScm = scheme("hbjm_jobgradescmhr", "jobgrade", 10L, "GS01", "职等方案");
        DynamicObject levelScm = scheme("hbjm_joblevelscmhr", "joblevel", 20L, "LS01", "职级方案");
        // The job scheme carries no version fields and points at grade scheme 10 and level scheme
        // 20, which were built just above.
        DynamicObject jobScm = save(obj("hbjm_jobscmhr", "id", 30L, "number", "JS01", "name", new LocaleString("职位体系"),
                "jobgradescm", gradeScm, "joblevelscm", levelScm));
        DynamicObject seq = save(version("hbjm_jobseqhr", 40L, 40L, "SEQ01", "管理序列", day("2020-01-01"), FOREVER));
        DynamicObject family = save(set(version("hbjm_jobfamilyhr", 50L, 50L, "FAM01", "管理族", day("2020-01-01"), FOREVER),
                "jobseq", seq));
        DynamicObject jobClass = save(set(version("hbjm_jobclasshr", 60L, 60L, "CLS01", "管理类", day("2020-01-01"), FOREVER),
                "jobfamily", family, "jobseq", seq));
        // Two versions of boid 1000: 1001 covers 2020-01-01..2022-12-31 and 1000 runs from
        // 2023-01-01 on, so version marks only 1000 as iscurrentversion.
        for (DynamicObject job : new DynamicObject[] {
                version("hbjm_jobhr", 1001L, 1000L, "JOB01", "经理", day("2020-01-01"), day("2022-12-31")),
                version("hbjm_jobhr", 1000L, 1000L, "JOB01", "高级经理", day("2023-01-01"), FOREVER)}) {
            // Grades 11..12 and levels 21..23 are rows that scheme saved with ids 10 + seq and 20
            // + seq; row reloads them from the store.
            save(set(job, "firstbsed", day("2020-01-01"), "createorg", org, "useorg", org, "jobscm", jobScm, "jobseq", seq,
                    "jobfamily", family, "jobclass", jobClass, "lowjobgrade", row("hbjm_jobgradehr", 11L),
                    "highjobgrade", row("hbjm_jobgradehr", 12L), "lowjoblevel", row("hbjm_joblevelhr", 21L),
                    "highjoblevel", row("hbjm_joblevelhr", 23L)));
        }

        IHBJMHisVerService hisVerService = new HBJMHisVerService();
        IHBJMJobLevelGradeService levelGradeService = new HBJMJobLevelGradeService();
        // 2021-06-01 lies inside the days of version 1001, not those of 1000.
        System.out.println("selectJobHisinfo([1000], 2021-06-01): "
                + hisVerService.selectJobHisinfo(Collections.singletonList(1000L), day("2021-06-01")));
        System.out.println("getJobGradeRangeByJobId([1000], now): "
                + levelGradeService.getJobGradeRangeByJobId(Collections.singletonList(1000L), null));
        System.out.println("getAllJobLevelGradeRangeInfoByJobId([1000]): "
                + levelGradeService.getAllJobLevelGradeRangeInfoByJobId(Collections.singletonList(1000L)));
        System.out.println("JobEventUpgradeService: "
                + new JobEventUpgradeService().afterExecuteSqlWithResult("1.0", "1", "hr", "upgrade.sql"));
        // An empty filter array puts no condition on the query, so every stored job version is
        // printed with its jobevent after the upgrade call.
        for (DynamicObject job : new HRBaseServiceHelper("hbjm_jobhr").query("id,jobevent", new QFilter[0])) {
            System.out.println("job version " + job.getLong("id") + " jobevent: " + job.getString("jobevent"));
        }
    }

    /** A current scheme with three entries, seq 1 to 3, and the grade or level row of each entry. */
    private static DynamicObject scheme(String entityName, String prefix, long id, String number, String name) {
        // id is passed as boid as well, so the scheme is its own current version and runs from
        // 2020-01-01 to FOREVER.
        DynamicObject scm = version(entityName, id, id, number, name, day("2020-01-01"), FOREVER);
        DynamicObjectCollection entries = new DynamicObjectCollection();
        scm.set("entryentity", entries);
        // Entry ids are id + seq, so scheme 10 gives 11, 12 and 13. The separate grade or level
        // row saved below uses that same number as its id, boid and entryboid.
        for (int seq = 1; seq <= 3; seq++) {
            long entryId = id + seq;
            String entryNumber = number + "-" + seq;
            LocaleString entryName = new LocaleString(name + seq);
            entries.add(obj("entryentity", "id", entryId, "entryboid", entryId, prefix + "_number", entryNumber,
                    prefix + "_name", entryName, prefix + "_seq", seq));
            // The row's entity name is built from the prefix, so jobgrade gives hbjm_jobgradehr.
            // The row points at scm and takes scm's bsed.
            save(set(version("hbjm_" + prefix + "hr", entryId, entryId, entryNumber, name + seq, scm.getDate("bsed"), FOREVER),
                    prefix + "seq", seq, prefix + "scm", scm, "entryboid", entryId));
        }
        // Saved after the loop, once entryentity holds all three entries.
        return save(scm);
    }

    /**
     * iscurrentversion is derived rather than passed: it is true only when id equals boid, so
     * (1000, 1000) gives true and (1001, 1000) gives false.
     */
    public static DynamicObject version(String entityName, long id, long boid, String number, String name, Date bsed, Date bsled) {
        return obj(entityName, "id", id, "boid", boid, "number", number, "name", new LocaleString(name), "bsed", bsed,
                "bsled", bsled, "iscurrentversion", id == boid);
    }

    public static DynamicObject obj(String entityName, Object... namesAndValues) {
        return set(new DynamicObject(new DynamicObjectType(entityName)), namesAndValues);
    }

    /**
     * namesAndValues alternates name and value, so every even index must hold a String. An odd
     * length fails when index + 1 runs past the end, and a later pair with the same name
     * overwrites an earlier one.
     */
    public static DynamicObject set(DynamicObject dyn, Object... namesAndValues) {
        for (int index = 0; index < namesAndValues.length; index += 2) {
            dyn.set((String) namesAndValues[index], namesAndValues[index + 1]);
        }
        return dyn;
    }

    /**
     * The target entity comes from the object's own type, so the entityName given to obj decides
     * where it is stored.
     */
    public static DynamicObject save(DynamicObject dyn) {
        new HRBaseServiceHelper(dyn.getDataEntityType().getName()).save(new DynamicObject[] {dyn});
        return dyn;
    }

    /**
     * Reads only the id of the first matching row. An id that was never saved yields an empty
     * array, and the [0] access throws.
     */
    public static DynamicObject row(String entityName, long id) {
        return new HRBaseServiceHelper(entityName).query("id", new QFilter[] {new QFilter("id", "=", id)})[0];
    }

    /**
     * Parses ISO yyyy-MM-dd text into midnight of that day in the JVM's default zone, so
     * "2021-06-01" becomes 2021-06-01 00:00 local time.
     */
    public static Date day(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

/*
 * Runs JobEventUpgradeService against the fixture jobs in the in-memory store and checks the job
 * events it leaves. Job 3000 is given an event before the run. The service is then called through
 * its IUpgradeService entry point. Every stored job's event is read back by id and compared with
 * the expected value.
 */
package kd.hrmp.hbjm.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.mservice.Fixture;

class JobEventUpgradeServiceTest {
    private final HRBaseServiceHelper jobs = new HRBaseServiceHelper("hbjm_jobhr");

    @BeforeEach
    void loadFixture() {
        Fixture.load();
    }

    @Test
    void upgradeGivesEarliestVersionNewAndLaterChangeAndKeepsEvents() {
        // The query returns a copy, so setting the event changes nothing stored until the save
        // below replaces the stored object with id 3000.
        DynamicObject kept = jobs.query("id", new QFilter[] {new QFilter("id", "=", 3000L)})[0];
        kept.set("jobevent", "keep");
        jobs.save(new DynamicObject[] {kept});
        IUpgradeService upgrade = new JobEventUpgradeService();

        assertTrue(upgrade.afterExecuteSqlWithResult("1.0", "1", "hr", "upgrade.sql").isSuccess());

        Map<Long, String> events = new HashMap<>();
        // An empty filter array matches every stored job, because allMatch over no filters is
        // true.
        for (DynamicObject job : jobs.query("id,jobevent", new QFilter[0])) {
            events.put(job.getLong("id"), job.getString("jobevent"));
        }
        assertEquals("new", events.get(1001L));
        assertEquals("change", events.get(1000L));
        assertEquals("new", events.get(2000L));
        // Job 3000 already had an event before the run, so the upgrade must leave it as it was
        // set.
        assertEquals("keep", events.get(3000L));
        assertEquals("new", events.get(5000L));
    }
}

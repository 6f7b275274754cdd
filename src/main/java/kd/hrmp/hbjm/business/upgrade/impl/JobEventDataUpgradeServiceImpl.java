/*
 * Fills in the jobevent of job versions that have none. It reads all versions once, finds the
 * earliest bsed per boid, and compares each empty version's bsed with that date.
 */
package kd.hrmp.hbjm.business.upgrade.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 职位事件数据升级：为没有职位事件的职位版本补上事件
 */
public class JobEventDataUpgradeServiceImpl {
    private static final String EVENT_NEW = "new";
    private static final String EVENT_CHANGE = "change";

    private final HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");

    /**
     * Every job version without an event gets "new" when it is the earliest version of its boid
     * and "change" otherwise; the changed versions are saved.
     */
    public void jobEventDataUpgrade() {
        DynamicObject[] jobs = jobHelper.query("id,boid,bsed,jobevent", new QFilter[0]);
        // The merge keeps the earlier date, and versions that already have an event still count.
        // Boid 1000 with bsed 2020-01-01 and 2023-01-01 therefore maps to 2020-01-01.
        Map<Long, Date> firstBsedByBoid = Arrays.stream(jobs).collect(Collectors.toMap(job -> job.getLong("boid"),
                job -> job.getDate("bsed"), (one, other) -> one.before(other) ? one : other));
        DynamicObject[] changed = Arrays.stream(jobs).filter(job -> HRStringUtils.isEmpty(job.getString("jobevent")))
                .toArray(DynamicObject[]::new);
        for (DynamicObject job : changed) {
            // Compares dates by equals, so several versions of one boid that share the earliest
            // bsed all get new.
            boolean first = job.getDate("bsed").equals(firstBsedByBoid.get(job.getLong("boid")));
            job.set("jobevent", first ? EVENT_NEW : EVENT_CHANGE);
        }
        jobHelper.save(changed);
    }
}

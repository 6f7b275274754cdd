/*
 * Runs the job event data upgrade after the upgrade's SQL is executed, inside a new transaction,
 * and reports success through an UpgradeResult; any exception marks the transaction for rollback
 * and is rethrown as a KDException, while the handle is closed on every path.
 */
package kd.hrmp.hbjm.mservice.upgrade;

import java.util.Locale;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hrmp.hbjm.business.upgrade.impl.JobEventDataUpgradeServiceImpl;

/**
 * 职位事件数据升级脚本
 *
 */
public class JobEventUpgradeService implements IUpgradeService {

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        final UpgradeResult result = new UpgradeResult();
        // The upgrade work runs in its own new transaction, which this method ends itself.
        final TXHandle txHandle = TX.requiresNew();
        try {
            // 职位事件数据升级
            JobEventDataUpgradeServiceImpl jobEventDataUpgradeService =
                    new JobEventDataUpgradeServiceImpl();
            jobEventDataUpgradeService.jobEventDataUpgrade();
            result.setLog("JobEventUpgradeService update completed");
            result.setSuccess(true);
            result.setEl("warning");
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            // Marked before the finally block's close, so the upgrade's changes are rolled back.
            txHandle.markRollback();
            // Because this throws, the failure details set on the result above are never returned.
            throw new KDException(e, BosErrorCode.sQL, new Object[]{String.format(Locale.ROOT, "Error:%s", e)});
        } finally {
            txHandle.close();
        }
        return result;
    }
}

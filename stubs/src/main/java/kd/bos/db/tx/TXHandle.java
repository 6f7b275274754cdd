// Stand-in for the platform's TXHandle: records the rollback mark; there is nothing to commit.
package kd.bos.db.tx;

public class TXHandle {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public void close() {
    }
}

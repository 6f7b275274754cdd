// Stand-in for the platform's TX: the in-memory store has no transactions, so a plain handle.
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}

// Stand-in for the platform's BosErrorCode: the one error code this project uses.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode sQL = new ErrorCode("bos.sql");
}

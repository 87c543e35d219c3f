/*
 * Stand-in for the platform's upgrade result: whether it succeeded, and its log text.
 */
package kd.bos.service.upgrade;

public class UpgradeResult {
    private final boolean success;
    private final String log;

    public UpgradeResult(boolean success, String log) {
        this.success = success;
        this.log = log;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLog() {
        return log;
    }
}

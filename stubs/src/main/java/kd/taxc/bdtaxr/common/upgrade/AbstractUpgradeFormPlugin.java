// Stand-in for the tax library's base of upgrade services: a log kept for the upgrade result.
package kd.taxc.bdtaxr.common.upgrade;

import kd.bos.logging.Log;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.util.ExceptionUtils;

public abstract class AbstractUpgradeFormPlugin implements IUpgradeService {

    protected static final String SUCCESS_INFO = "SUCCESS";
    protected static final String ERROR_INFO = "ERROR";
    protected static final String INFO = "INFO";

    protected String currentData = "";
    protected final StringBuilder logs = new StringBuilder();

    protected abstract IUpgradeService getService();

    protected abstract Log getLogger();

    protected void addLog(String level, String message) {
        logs.append(level).append(": ").append(message).append('\n');
        getLogger().info(level + ": " + message);
    }

    protected String getStackTraceMessage(Throwable t) {
        return ExceptionUtils.getExceptionStackTraceMessage(t);
    }
}

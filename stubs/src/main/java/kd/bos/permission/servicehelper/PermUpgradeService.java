// Stand-in for the platform's base of permission upgrades.
package kd.bos.permission.servicehelper;

import kd.bos.util.ExceptionUtils;

public class PermUpgradeService {

    public String printMyStatckTrace(Throwable t) {
        return ExceptionUtils.getExceptionStackTraceMessage(t);
    }
}

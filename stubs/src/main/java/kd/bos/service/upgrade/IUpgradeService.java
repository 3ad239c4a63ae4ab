// Stand-in for the platform's upgrade hook, run before and after an app's upgrade SQL.
package kd.bos.service.upgrade;

public interface IUpgradeService {

    private static UpgradeResult succeeded() {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        return result;
    }

    default UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        return succeeded();
    }

    default UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        return succeeded();
    }
}

/*
 * When the application starts, puts a new AccrualGenerateServiceImpl into the static field
 * TotfInitializer.accrualGenerateService; each call to start replaces the previous instance.
 */
package kd.taxc.totf.mservice.appstart;

import kd.bos.framework.lifecycle.appstart.AppStarter;
import kd.sdk.taxc.totf.TotfInitializer;
import kd.taxc.totf.business.sjjt.AccrualGenerateServiceImpl;

public class TotfAppStarter implements AppStarter {
    @Override
    public void start() {
        //初始化计提生成对象
        TotfInitializer.accrualGenerateService = new AccrualGenerateServiceImpl();

    }
}

/*
 * Checks ServiceFactory's message for an unknown name, and that application start sets the accrual
 * generate service; neither test touches the database.
 */
package kd.taxc.totf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

import kd.bos.framework.lifecycle.appstart.AppStarter;
import kd.sdk.taxc.totf.TotfInitializer;
import kd.taxc.totf.business.sjjt.AccrualGenerateServiceImpl;
import kd.taxc.totf.servicehelper.ServiceFactory;

class ServiceFactoryTest {

    @Test
    void unregisteredNameNamesClusterThenApp() {
        System.setProperty("clusterName", "cosmic");
        System.setProperty("appName", "totf");
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        // The message names the service, then the clusterName and appName system properties set
        // above.
        assertEquals("NoSuchService对应的服务实现在cosmic: totf未找到。", e.getMessage());
    }

    @Test
    void appStartSetsTheAccrualGenerateService() {
        // Every AppStarter found on the class path is started, and one of them must set
        // TotfInitializer's field.
        ServiceLoader.load(AppStarter.class).forEach(AppStarter::start);
        assertInstanceOf(AccrualGenerateServiceImpl.class, TotfInitializer.accrualGenerateService);
    }
}

// Stand-in for the platform's app start hook: the host calls start() when the app starts.
package kd.bos.framework.lifecycle.appstart;

public interface AppStarter {

    void start();
}

/*
 * Runs on its Timer's thread on each tick. It logs CameraHelper.state, sets MyService.appContext
 * to the service if it is still null, then calls MyService.disableFeatures.
 */
package at.evterel.watchdog;

import java.util.TimerTask;

class ServiceCheckTask extends TimerTask {

    private final MyService service;

    ServiceCheckTask(MyService service) {
        this.service = service;
    }

    @Override
    public void run() {

        DebugLog.log("check-loop-run" + CameraHelper.state);

        if (MyService.appContext == null)
            MyService.appContext = this.service;

        MyService.disableFeatures();
    }
}

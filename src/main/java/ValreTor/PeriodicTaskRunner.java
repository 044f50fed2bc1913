/*
 * Adapts a PeriodicTask to java.util.TimerTask, so each timer firing calls its runTask.
 */
package ValreTor;

import java.util.TimerTask;

class PeriodicTaskRunner extends TimerTask {
    private PeriodicTask target;

    public PeriodicTaskRunner(PeriodicTask task) {
        target = task;
    }

    @Override
    public void run() {
        target.runTask();
    }
}

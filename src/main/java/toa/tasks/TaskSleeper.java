/*
 * Holds one wake-up tick that sleep sets and run compares against. sleep stores the client's
 * current tick count plus the requested number of ticks. run reports true on every tick before
 * that one and false from then on, so the task keeps acting for exactly the requested number of
 * ticks.
 */
package toa.tasks;

import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.client.Static;

/**
 * One instance, shared by the tasks that inject it: while the ticks given to sleep(n) last, it runs
 * first of the dodge tasks and, being blocking, ends the tick, so that every task below it waits.
 */
@Singleton
@TaskDesc(name = "Sleeping", priority = 51, blocking = true)
public class TaskSleeper extends Task {

    /**
     * Starts at 0, so run reports false from the start until sleep is first called.
     */
    private int wakeTick;

    @Override
    public void sleep(int ticks) {
        // Example: sleep(3) at tick 100 stores 103, so run is true on ticks 100, 101 and 102. A
        // zero or negative count stores a tick already reached, so no tick is held.
        wakeTick = Static.getClient().getTickCount() + ticks;
    }

    @Override
    public boolean run() {
        // Strictly less than: on the wake tick itself the task already steps aside.
        return Static.getClient().getTickCount() < wakeTick;
    }
}

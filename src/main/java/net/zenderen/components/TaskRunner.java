package net.zenderen.components;

import javax.swing.SwingUtilities;

/**
 * Runs a TaskListener on its own thread, calling execute until it returns false. It reports
 * progress to a ProgressDialog on the Swing event thread.
 */
public class TaskRunner implements Runnable {

    /**
     * CANCEL and STOP are final states. Once either is set, setState ignores every later change.
     */
    public static final int STATE_RUN = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_CANCEL = 3;
    public static final int STATE_STOP = 4;

    public static final int EVENT_CANCELLING = 10;
    public static final int EVENT_FINISHED = 11;
    public static final int EVENT_MESSAGE = 12;
    public static final int EVENT_RANGE = 13;

    private int state = STATE_RUN;
    private boolean running = true;
    /**
     * Starts true so the first STATE_RUN pass calls execute. It becomes false when execute returns
     * false.
     */
    private boolean hasMoreWork = true;

    protected ProgressDialog listener;

    private TaskListener task;

    /**
     * Construct a new Worker with a link to the dialog and the new Task that it has to perform.
     */
    public TaskRunner(ProgressDialog listener, TaskListener task) {
        this.listener = listener;
        this.task = task;
        // Fields are assigned before the thread starts, so run always sees them.
        new Thread(this).start();
    }
    public synchronized void setState(int newState) {
    	// the state cannot be changed if the process is cancelling or stopping.
        if ((state != STATE_CANCEL) && (state != STATE_STOP)) {
            state = newState;
        }
    }

    /**
     * A total of -1 puts the dialog's bar into indeterminate mode.
     */
    public void postRange(int total) {
        postEvent(EVENT_RANGE, total, null);
    }

    public void postMessage(int value, Object note) {
        postEvent(EVENT_MESSAGE, value, note);
    }

    public ProgressDialog getListener() {
        return listener;
    }


    /**
     * Synchronized with setState so this thread sees states that the dialog sets from the event
     * thread.
     */
    private synchronized int getState() {
        return state;
    }
    /**
     * An interrupt only ends the pause early.
     */
    private void pause(int time) {
        try {
            Thread.currentThread().sleep(time);
        } catch (Exception e) {}

    }
    public void run() {
        try {
        	// connect the task to this Runner class.
            task.onEvent(this);

            // The loop ends only through CANCEL or STOP. A finished task waits paused until the
            // dialog answers EVENT_CANCELLING with STATE_CANCEL.
            while (running) {
                switch (getState()) {
             	// the worker is running.
                case STATE_RUN:
                	// the task still has work to do.
                    if (hasMoreWork) {
                    	// run the task; a false result means it has finished.
                        hasMoreWork = task.execute();
                    }
                    else {
                    	// configure the worker to pause immediately.
                        setState(STATE_PAUSE);
                        // notify the progress dialog that the task has finished.
                        postEvent(EVENT_CANCELLING, 0, null);
                    }
                    break;
                case STATE_PAUSE:
                	// slow the paused worker down so that it doesn't consume CPU unnecessarily.
                    pause(250);
                    break;
                case STATE_CANCEL:
                	// notify the task that it is about to cancel.
                    task.onFinish();
                    // stop the worker from running.
                    running = false;
                    break;
                case STATE_STOP:
                    // STOP is set when the user confirms a stop. The task gets error kind 1 with
                    // no exception.
                    task.onError(1, null);
                    running = false;
                    break;
                }
            }
        } catch (Exception e) {
        	// pass the exception to the task.
            postError(2, e);
        } catch (OutOfMemoryError e) {
        	// pass the exception to the task.
            postError(2, e);
        } catch (Error e) {
        	// pass the exception to the task.
            postError(2, e);
        }

        // Always posted, even after an error, so the dialog closes. DeferredCall takes the
        // listener before it is cleared below.
        postEvent(EVENT_FINISHED, 0, null);
        listener = null;
        task = null;
    }
    /**
     * Anything thrown by onError is dropped so that EVENT_FINISHED still gets posted.
     */
    private void postError(int kind, Throwable exception) {
        try {
            task.onError(kind, exception);
        } catch (Exception ouch) {
        } catch (Error oops) {
        }

    }
    /**
     * Listener callbacks run on the Swing event thread.
     */
    private void postEvent(int type, int value, Object note) {
        SwingUtilities.invokeLater(new DeferredCall(listener, type, value, note));
    }
}

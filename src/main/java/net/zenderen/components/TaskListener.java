package net.zenderen.components;

/**
 * The work a TaskRunner drives on its own thread: onEvent once at the start, execute until it
 * returns false, then onFinish, or onError when it stops or fails.
 */
public interface TaskListener {
	void onEvent(TaskRunner runner);
	boolean execute() throws Exception;
	void onError(int kind, Throwable error);
	void onFinish();
	int getState();
	Throwable getError();
}

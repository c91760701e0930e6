/*
 * Each new tracker takes the next id from a shared counter: 1, 2, 3.
 */
package cn.belrotor.fmquicksearch;

/**
 * Numbers the search sessions.
 */
public class SessionTracker {
	private static int lastId;
	private final int sessionId = ++lastId;

	public int getSessionId() {
		return sessionId;
	}
}

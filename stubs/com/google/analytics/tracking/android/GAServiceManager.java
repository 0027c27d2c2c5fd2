/* Stand-in for Google Analytics v2, which no registry serves here: only the members the screens call; it reports nothing. */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The library would send its queued hits now.
	 */
	public void dispatch() {
	}
}

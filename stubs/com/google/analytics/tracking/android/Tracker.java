/* Stand-in for Google Analytics v2, which no registry serves here: only the members the screens call; it reports nothing. */
package com.google.analytics.tracking.android;

public class Tracker {

	/**
	 * The library would queue this event.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
	}
}

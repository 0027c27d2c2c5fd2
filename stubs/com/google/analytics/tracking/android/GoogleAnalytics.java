/* Stand-in for Google Analytics v2, which no registry serves here: only the members the screens call; it reports nothing. */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Ignores the ID and returns a new tracker each call.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}

package com.framework.core.activity.manager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the live activities, each once, in the order they were added.
 */
public class ActivityRegistry {

	private static final ActivityRegistry instance = new ActivityRegistry();
	private final Set<ActivityCallback> activities = new LinkedHashSet<ActivityCallback>();

	public static ActivityRegistry getInstance() {
		return instance;
	}

	/** Returns false when the activity was already held. */
	public synchronized boolean add(ActivityCallback activity) {
		return activities.add(activity);
	}

	/** Returns false when the activity was not held. */
	public synchronized boolean remove(ActivityCallback activity) {
		return activities.remove(activity);
	}
}

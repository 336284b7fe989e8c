package com.framework.core.activity.manager;

/**
 * Marks an activity that can be held by the ActivityRegistry.
 */
public interface ActivityCallback {
}

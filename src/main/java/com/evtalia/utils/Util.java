package com.evtalia.utils;

import java.util.LinkedHashMap;

import com.evtalia.interfaces.Task;

/**
 * Registry of the screens that take onRefresh messages, keyed by simple class name. A screen
 * registers in onCreate; the newest instance of a class is the one returned.
 */
public class Util {

	private static final LinkedHashMap<String, Task> mActivities = new LinkedHashMap<String, Task>();

	public static synchronized void addActivity(Task activity) {
		mActivities.put(activity.getClass().getSimpleName(), activity);
	}

	/** Empties the registry. */
	public static synchronized void removeActivity() {
		mActivities.clear();
	}

	/** Returns the newest registered instance of that simple class name, or null. */
	public static synchronized Task getActivityByName(String name) {
		return mActivities.get(name);
	}
}

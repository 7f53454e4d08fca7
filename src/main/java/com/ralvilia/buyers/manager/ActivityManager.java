/*
 * Singleton list of Activities that callers push and pop, used to finish a group of them at once
 * while optionally keeping one.
 */
package com.ralvilia.buyers.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布流程的 Activity 栈管理。
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// There is no duplicate check: pushing the same Activity twice stores it twice, and one
		// popActivity removes only the first copy.
		activities.add(activity);
	}

	/**
	 * 移除 activity，未在栈中时不做任何事。
	 */
	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭除 keep 以外的所有 Activity，keep 为 null 时全部关闭。
	 */
	public void clearAllActivity(Activity keep) {
		// Iterates over a copy because entries are removed from the live list inside the loop;
		// removing from the list being iterated would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != keep) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}
}

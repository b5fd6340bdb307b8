/*
 * Process-wide singleton that keeps a stack of activities registered through addActivity, so they
 * can be finished all together or the newest one finished alone.
 */
package com.dorvebex.LivingMuseum.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Class  Name:LMActivityManager  Activity管理，用于退出应用
 * 
 */
public class LMActivityManager {

	private static LMActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private LMActivityManager() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance on first use.
	 */
	public static synchronized LMActivityManager getAppManager() {
		if (instance == null) {
			instance = new LMActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束最后加入的Activity
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			// pop also removes the activity from the stack, so it is not finished a second time by
			// AppExit.
			activityStack.pop().finish();
		}
	}

	/**
	 * 结束所有加入的Activity（不结束进程，调用者随后会打开登录页）
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			// Skips null entries and activities already finishing, so finish is not called on them
			// again.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, because removing entries during the for-each would throw
		// ConcurrentModificationException.
		activityStack.clear();
	}
}

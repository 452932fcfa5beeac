/*
 * Process-wide singleton tracking activities in order of addition. Every public method is
 * synchronized and first prunes finished or destroyed entries, so the stack holds them only until
 * the next call.
 */
package com.zenlelix.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the app's activities, newest on top. Finished or destroyed ones are dropped when the
 * stack is touched.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        dropFinished();
        // Removing first means re-adding an activity moves it to the top instead of storing it
        // twice.
        activities.remove(activity);
        activities.push(activity);
    }

    /** The newest activity still alive, or null. */
    public synchronized Activity currentActivity() {
        dropFinished();
        return activities.isEmpty() ? null : activities.peek();
    }

    private void dropFinished() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
    }
}

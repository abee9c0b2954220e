/*
 * Counts started activities by registering itself with the Application as soon as it is
 * constructed. Each start adds one and each stop takes one away, and a count of zero reads as
 * background.
 */
package com.valsafen.android.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells whether the app is in the background: none of its activities is started.
 */
class LifecycleManager(application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Counts only the starts and stops that arrive after registration.
     */
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isInBackground(): Boolean = startedActivities == 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    /**
     * The other lifecycle callbacks leave the count unchanged.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

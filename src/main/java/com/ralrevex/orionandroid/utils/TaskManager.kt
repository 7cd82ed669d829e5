/*
 * Helpers that act on the app's own tasks and activities. The task methods walk
 * ActivityManager.appTasks and tell tasks apart by whether their base intent carries the launcher
 * category. The activity methods read the live activity list kept by CustomApplication.
 */
package com.ralrevex.orionandroid.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi

import com.ralrevex.orionandroid.CustomApplication

object TaskManager {

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getAppTasks(context: Context): List<ActivityManager.AppTask> =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun finishNonLauncherTask(context: Context) {
        // Every task without the launcher category is finished and removed, including tasks whose
        // base intent has no categories at all.
        for (task in getAppTasks(context)) {
            val intent = task.taskInfo.baseIntent
            val categories = intent.categories
            if (categories != null) {
                if (!categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.finishAndRemoveTask()
                }
            } else {
                task.finishAndRemoveTask()
            }
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun navToLauncherTask(context: Context) {
        for (task in getAppTasks(context)) {
            val intent = task.taskInfo.baseIntent
            val categories = intent.categories
            // Only the first launcher task is brought to the front; if there is none, nothing
            // happens.
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront()
                return
            }
        }
    }

    @JvmStatic
    fun getAliveActivities(activity: Activity): List<Activity> {
        val application = activity.application
        // Falls back to an empty list when the application is not a CustomApplication.
        return (application as? CustomApplication)?.getAliveActivities() ?: emptyList()
    }

    @JvmStatic
    fun <T : Activity> getActivityByClass(activity: Activity, clazz: Class<T>): T? {
        val activities = getAliveActivities(activity)
        for (act in activities) {
            // Returns the first live activity that is an instance of clazz, so subclasses match
            // too.
            if (clazz.isInstance(act)) {
                @Suppress("UNCHECKED_CAST")
                return act as? T
            }
        }
        return null
    }
}

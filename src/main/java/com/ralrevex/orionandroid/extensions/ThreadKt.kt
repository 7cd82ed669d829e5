/*
 * Tells whether a thread is the one that owns the main Looper.
 */
@file:JvmName("ThreadKt")

package com.ralrevex.orionandroid.extensions

import android.os.Looper

fun Thread.isMain() =
        this == Looper.getMainLooper().thread

fun Thread.isWorker() =
        this != Looper.getMainLooper().thread

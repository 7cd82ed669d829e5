/*
 * Probes the device once for signs of root access, when the object is first initialized, because
 * both properties are computed by lambdas that are invoked immediately. isRootedWithoutIgnoreKey
 * is false when root checks are disabled in configuration. Otherwise it is true if an su binary is
 * found on PATH or a "which su" command exits successfully. flags lists the indicators that were
 * found as marker strings.
 */
package com.ralrevex.orionandroid.utils

import android.os.Build

import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration

import java.io.File

object RootUtils {

    @JvmStatic
    val isRootedWithoutIgnoreKey: Boolean = {
        if (!IConfiguration.Impl.get().isRootUtilsEnabled) {
            false
        } else {
            // Build tags and Superuser.apk are checked, but do not affect the result
            val buildTags = Build.TAGS
            if (buildTags != null) {
                buildTags.contains("test-keys")
            }
            try {
                File("/system/app/Superuser.apk").exists()
            } catch (e1: Exception) {
            }

            (findBinary("su")
                    || canExecuteCommand("/system/xbin/which su")
                    || ((canExecuteCommand("/system/bin/which su")
                    || canExecuteCommand("which su"))
                    && !UiUtil.hasM()))
        }
    }()

    @JvmStatic
    val flags: Array<Any> = {
        //Check if it's possible to execute 'su' command
        val su = canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su")
        //Build tags contains 'test-keys'
        val buildTags = Build.TAGS
        val testKeys = buildTags != null && buildTags.contains("test-keys")

        val superuserApk = try {
            File("/system/app/Superuser.apk").exists()
        } catch (e: Exception) {
            false
        }
        val list = arrayListOf<Any>()
        if (su) {
            // Markers are added in a fixed order: su, superuser.apk, testkeys. For example, if
            // only Build.TAGS contains test-keys, the result is [testkeys].
            list.add("su")
        }
        if (superuserApk) {
            list.add("superuser.apk")
        }
        if (testKeys) {
            list.add("testkeys")
        }
        list.toTypedArray()
    }()

    private fun findBinary(binaryName: String): Boolean {
        val systemPath: String = System.getenv("PATH")
        // Empty trailing entries are dropped, so "/sbin:/system/bin:" gives two directories to
        // search.
        val paths = systemPath.split(":".toRegex()).dropLastWhile { it.isEmpty() }
        return try {
            for (path in paths) {
                // A trailing slash is appended when missing, so "/sbin" is probed as "/sbin/su".
                val cur: String = if (!path.endsWith("/")) {
                    "$path/"
                } else {
                    path
                }
                if (File("$cur$binaryName").exists()) {
                    return true
                }
            }
            false
        } catch (exc: Exception) {
            false
        }
    }

    /**
     * True when the process starts and exits with code 0. Its output is never read.
     */
    private fun canExecuteCommand(command: String) =
        try {
            val process = Runtime.getRuntime().exec(command)
            try {
                // Closing stdin first lets a command that reads input see end of stream instead of
                // waiting for more.
                process.outputStream.close()
                process.waitFor() == 0
            } finally {
                // The streams are closed and the process destroyed even when waitFor throws, so no
                // child process or pipe is left open.
                process.inputStream.close()
                process.errorStream.close()
                process.destroy()
            }
        } catch (exc: Exception) {
            false
        }
}

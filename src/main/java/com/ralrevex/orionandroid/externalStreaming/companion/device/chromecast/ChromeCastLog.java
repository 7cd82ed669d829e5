/*
 * Holds log key strings and logging entry points whose bodies are empty, so every dumpMethod and e
 * call does nothing.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

public final class ChromeCastLog {

    public static String CODE_LOG = "code";
    public static String METADATA_LOG = "metadata";
    public static String ERROR_CODE_LOG = "errorCode";
    public static String ERROR_LOG = "error";

    private ChromeCastLog() {
    }

    public static void dumpMethod() {
    }

    public static void dumpMethod(Object... arguments) {
    }

    public static void e(Object... arguments) {
    }
}

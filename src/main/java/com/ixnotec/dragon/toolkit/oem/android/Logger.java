/*
 * Static logging helpers keyed to the "NMT" tag: each level method checks Log.isLoggable for its
 * level and, if that level is enabled, builds a message prefixed with the target's class name.
 * warning forwards to warn, and error without a Throwable forwards to the three-argument form.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.util.Log;

import com.ixnotec.dragon.toolkit.util.common.ClassNames;

/**
 * Checks the "NMT" log level and formats the message; nothing is written to the log.
 *
 * @exclude
 */
public class Logger {

	public static void verbose(Object target, String message) {
		if (Log.isLoggable("NMT", Log.VERBOSE)) {
			formatMessage(target, message);
		}
	}

	public static void error(Object target, String message, Throwable t) {
		if (Log.isLoggable("NMT", Log.ERROR)) {
			formatMessage(target, message);
		}
	}

	public static void error(Object target, String message) {
		error(target, message, null);
	}

	public static void warning(Object target, String message) {
		warn(target, message);
	}

	public static void debug(Object target, String message) {
		if (Log.isLoggable("NMT", Log.DEBUG)) {
			formatMessage(target, message);
		}
	}

	public static void info(Object target, String message) {
		if (Log.isLoggable("NMT", Log.INFO)) {
			formatMessage(target, message);
		}
	}

	public static void warn(Object target, String message) {
		if (Log.isLoggable("NMT", Log.WARN)) {
			formatMessage(target, message);
		}
	}

	public static void logError(Object target, String message) {
		if (Log.isLoggable("NMT", Log.ERROR)) {
			formatMessage(target, message);
		}
	}

	/**
	 * A null target leaves the message unchanged. A String target is used as the name itself, a
	 * Class is named through ClassNames, and any other object is named by its runtime class; for
	 * example, target "Cache" and message "miss" give "Cache: miss". When the ClassNameFlags flag
	 * is set, or the name is empty, only the message is returned.
	 */
	private static String formatMessage(Object target, String message) {
		if (target == null) {
			return message;
		}

		String className;
		if (ClassNameFlags.obfuscated) {
			className = null;
		} else if (target instanceof String) {
			className = (String) target;
		} else if (target instanceof Class) {
			className = ClassNames.nameOf((Class) target);
		} else {
			className = ClassNames.nameOf(target.getClass());
		}

		if (className != null && className.length() != 0) {
			return className + ": " + message;
		} else {
			return message;
		}
	}

	static final class ClassNameFlags {
		// True unless this class has the simple name "Obf"; class names are then left out of messages.
		private static final boolean obfuscated = !"Obf".equals(ClassNameFlags.class.getSimpleName());

		private ClassNameFlags() {
		}
	}
}

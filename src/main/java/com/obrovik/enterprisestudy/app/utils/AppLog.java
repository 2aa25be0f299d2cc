/*
 * Static logging entry points. As written, each method ignores its arguments, and debug only
 * forwards to logDebug.
 */
package com.obrovik.enterprisestudy.app.utils;

public class AppLog {
	public static void logDebug(String tag, Object msg) {
	}

	public static void printObject(Object o) {
	}

	public static void logInfo(String tag, Object msg) {
	}

	public static void logError(String tag, Object msg) {
	}

	public static void debug(String tag, String msg) { logDebug(tag, msg); }
}

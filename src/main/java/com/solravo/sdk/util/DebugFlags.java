package com.solravo.sdk.util;

/**
 * Switches read by Logger (Logcat output) and FileLogger (file output).
 */
public class DebugFlags {
	public static boolean debug = false;
	public static boolean verbose = false;
}

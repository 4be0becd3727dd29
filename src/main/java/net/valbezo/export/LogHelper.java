package net.valbezo.export;

// Logging is disabled: all methods are intentionally no-ops.
public class LogHelper {
	/**
	 * Arguments are never read, so any value, including null, is accepted.
	 */
	public static void logError (String aTag, String aError) {
	}
	public static void logDebug (String aTag, String aError) {
	}
	public static void logInfo(String aTag, String aError) {
	}
	public static void logWarn(String aTag, String aError) {
	}
}

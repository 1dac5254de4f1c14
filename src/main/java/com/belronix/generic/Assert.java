/*
 * A false condition throws AssertionError, with the text "Assertion failed" when no message is
 * given.
 */
package com.belronix.generic;

/**
 * Runtime checks that hold whatever the JVM's -ea setting is.
 */
public class Assert {

	public static void isTrue(boolean condition) {
		isTrue(condition, "Assertion failed");
	}

	public static void isTrue(boolean condition, String message) {
		if (!condition) {
			throw new AssertionError(message);
		}
	}
}

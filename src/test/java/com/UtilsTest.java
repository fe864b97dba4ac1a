/*
 * Checks two static helpers of Utils on fixed inputs: seconds written as two-digit hours, minutes
 * and seconds, and a short-array merge that drops repeated values.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The helpers of com.Utils that the screens' countdowns and texts use. */
public class UtilsTest {

	@Test
	public void countdownIsHoursMinutesSecondsWithTwoDigits() {
		assertEquals("00:00:59", Utils.seconds2TimeStr(59));
		assertEquals("01:01:01", Utils.seconds2TimeStr(3661));
		// 100000 s is 27 h 46 min 40 s; hours are not wrapped at 24.
		assertEquals("27:46:40", Utils.seconds2TimeStr(100000));
	}

	@Test
	public void addExcludeDuplicateAppendsOnlyTheNewValues() {
		// Only 4 is new, and it is appended after the first array's values in their order.
		assertArrayEquals(new short[] { 1, 2, 3, 4 }, Utils.addExcludeDuplicate(new short[] { 1, 2, 3 }, new short[] { 2, 3, 4 }));
	}
}

/*
 * Checks FormatHelper: milliseconds become zero-padded minutes and seconds with no hours part, so
 * 3 600 000 ms is 60:00, and a title longer than the limit is cut to that many characters plus
 * "...".
 */
package com.nordaza.code.activity.music;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatHelperTest {

	@Test
	public void durationIsZeroPaddedMinutesAndSeconds() {
		assertEquals("02:05", FormatHelper.formatDuration(125000));
		assertEquals("60:00", FormatHelper.formatDuration(3600000L));
	}

	@Test
	public void titleIsCutOnlyWhenLonger() {
		assertEquals("abcd...", FormatHelper.formatTitle("abcdef", 4));
		assertEquals("abc", FormatHelper.formatTitle("abc", 4));
	}
}

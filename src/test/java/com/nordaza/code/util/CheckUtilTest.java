/*
 * Pins CheckUtil.isEmpty's rules: the number 0 and an empty string, list, map and array count as
 * empty. Of the numbers tried, -1 does not, and neither do a one-item list or a plain Object.
 */
package com.nordaza.code.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CheckUtilTest {

    @Test
    public void zeroNumbersAndEmptyContainersAreEmpty() {
        assertTrue(CheckUtil.isEmpty(0));
        assertFalse(CheckUtil.isEmpty(-1));
        assertTrue(CheckUtil.isEmpty(""));
        assertTrue(CheckUtil.isEmpty(new ArrayList<String>()));
        assertTrue(CheckUtil.isEmpty(new HashMap<String, String>()));
        assertTrue(CheckUtil.isEmpty(new String[0]));
        assertFalse(CheckUtil.isEmpty(Collections.singletonList("a")));
        assertFalse(CheckUtil.isEmpty(new Object()));
    }
}

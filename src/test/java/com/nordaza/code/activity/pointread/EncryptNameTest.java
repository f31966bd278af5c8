/*
 * Encodes "sound/p1_a2.mp3" with EncryptName.getECodeName and checks that the "sound/" prefix and
 * ".mp3" suffix survive. It also checks that the encoded name uses only letters, digits, "_" and
 * "-", and that getDeCode turns it back into the upper-cased "P1_A2".
 */
package com.nordaza.code.activity.pointread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptNameTest {

    @Test
    public void encodedSoundNameDecodesBackToUpperCaseName() {
        String path = EncryptName.getECodeName("sound/p1_a2.mp3");
        String name = path.substring("sound/".length(), path.length() - ".mp3".length());
        assertTrue(path.startsWith("sound/") && path.endsWith(".mp3"));
        assertTrue(name.matches("[A-Za-z0-9_-]+"));
        assertEquals("P1_A2", EncryptName.getDeCode(name));
    }
}

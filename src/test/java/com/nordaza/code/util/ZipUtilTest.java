/*
 * Checks ZipUtil.unzip on archives built on the fly in a JUnit temporary folder. Nested entries
 * must land under the target folder with their bytes intact. An entry whose name climbs out with
 * ".." must make unzip throw IOException with nothing written outside.
 */
package com.nordaza.code.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The arguments alternate between entry name and text, so an odd count would index past the
     * end. Each text is written as UTF-8, and the archive is always named pack.zip, so each test
     * can call this once.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File zip = tmp.newFile("pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void unpacksNestedEntriesIntoTargetFolder() throws IOException {
        // The target folder does not exist beforehand, so unzip has to create it, along with the
        // nested sound folder.
        File target = new File(tmp.getRoot(), "curriculum_5_book_12_unit_3");
        ZipUtil.unzip(zip("map.xml", "<map/>", "sound/a1.mp3", "mp3"), target);
        assertEquals("<map/>", new String(Files.readAllBytes(new File(target, "map.xml").toPath()), "UTF-8"));
        // The text "mp3" is three UTF-8 bytes, hence the expected length of 3.
        assertEquals(3, new File(target, "sound/a1.mp3").length());
    }

    @Test
    public void refusesEntriesOutsideTargetFolder() throws IOException {
        File target = new File(tmp.getRoot(), "unit");
        try {
            ZipUtil.unzip(zip("../evil.txt", "x"), target);
            fail("entry outside the target folder was written");
        } catch (IOException expected) {
            // Checking inside the catch makes sure the refused entry also left no file beside the
            // target folder.
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }
}

/*
 * Tests the Recorder singleton against synthetic microphone input fed through ShadowAudioRecord.
 * speak() builds 16 kHz PCM from tone and silence blocks and installs a source that serves it.
 * poll() waits until Recorder.getResult returns something. One test expects a recording that ends
 * after the speech, a 16 kHz wav file, and a per-word sentence score that marks the silent word.
 * The other expects AudioFailure and no wav file when every read fails. The source is cleared
 * after each test so the next one does not read leftover audio.
 */
package com.norvovio.libspeechane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.nordaza.code.model.XML.SentenceScoreXML;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/** Needs the native stand-in: run with -Djava.library.path=<dir of stubs/native/build.sh's output>. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * The microphone hears 16 kHz 16-bit PCM in 0.1 s blocks: true a loud 200 Hz tone, false silence;
     * returns that PCM.
     */
    public static byte[] speak(boolean... blocks) {
        // One 0.1 s block at 16 kHz and 16 bits is 1600 samples, which is 3200 bytes; 23 blocks
        // give 73600 bytes.
        final byte[] audio = new byte[blocks.length * 3200];
        for (int i = 0; i < audio.length / 2; i++) {
            // i / 1600 picks the block of sample i. At 200 Hz and 16000 samples per second a cycle
            // is 80 samples, with an amplitude of 6000.
            short v = blocks[i / 1600] ? (short) (6000 * Math.sin(2 * Math.PI * 200 * i / 16000.0)) : 0;
            // Little-endian: low byte first, then the high byte from the arithmetic shift.
            audio[2 * i] = (byte) v;
            audio[2 * i + 1] = (byte) (v >> 8);
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Read position carried across calls, so successive reads continue through the buffer.
            int pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    // Once the buffer is used up, reads keep returning zeros and report a full
                    // read, so only the recorder's own silence detection can end the take.
                    data[offset + i] = pos < audio.length ? audio[pos++] : 0;
                }
                return size;
            }
        });
        return audio;
    }

    private static String poll() throws InterruptedException {
        String result = "";
        // At most 500 tries 10 ms apart, about 5 s; returns an empty string if no result appears
        // in that time.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            Thread.sleep(10);
            result = Recorder.getInstance().getResult();
        }
        return result;
    }

    @Test
    public void takeEndsAfterSpeechAndScoresEachWordFromTheAudio() throws Exception {
        // 0.3 s silence, "one two" spoken, a pause where "six" should be, "ten", then silence
        byte[] audio = speak(false, false, false, true, true, true, true, true, true, true, true, true, true,
                false, false, false, false, false, true, true, true, true, true);
        String home = tmp.getRoot() + "/FilePath/";
        Recorder.getInstance().init(1f, home, tmp.getRoot() + "/");
        Recorder.getInstance().startRecord("one two six ten");

        assertEquals("AudioRecordEnd", poll());
        AudioFileFormat wav = AudioSystem.getAudioFileFormat(new File(home + "temp/__tmp.wav"));
        assertEquals(16000f, wav.getFormat().getSampleRate(), 0f);
        // Frames times 2 bytes exceeding the supplied audio shows the recording ran on into the
        // trailing zeros.
        assertTrue(wav.getFrameLength() * 2 > audio.length);
        // The call after AudioRecordEnd yields the score XML, and the call after that yields an
        // empty string, so each result is returned once.
        SentenceScoreXML score = SentenceScoreXML.getXMLData(Recorder.getInstance().getResult(), new SentenceScoreXML(false));
        assertEquals(4, score.mArray.size());
        assertEquals(10, score.mArray.get(0).number);
        assertEquals(10, score.mArray.get(1).number);
        // The third word, "six", falls on the silent stretch and scores 0, while the other words
        // score 10.
        assertEquals(0, score.mArray.get(2).number);
        assertEquals(10, score.mArray.get(3).number);
        assertEquals("", Recorder.getInstance().getResult());
    }

    @Test
    public void takeWithoutAudioFails() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Every read fails, so the recorder never receives any audio.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        String home = tmp.getRoot() + "/FilePath/";
        Recorder.getInstance().init(1f, home, tmp.getRoot() + "/");
        Recorder.getInstance().startRecord("Tom has a cup");
        Thread.sleep(100);
        // No result is set yet while the failing recording is still running.
        assertEquals("", Recorder.getInstance().getResult());
        Recorder.getInstance().stopRecord();

        assertEquals("AudioFailure", Recorder.getInstance().getResult());
        assertFalse(new File(home + "temp/__tmp.wav").exists());
    }
}

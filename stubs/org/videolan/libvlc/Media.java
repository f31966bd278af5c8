// Stand-in for libVLC's Media: a local media file given by path. It decodes nothing; it only
// reads the file's duration, which the stand-in MediaPlayer uses as its length.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class Media {
    /** Length used when the file's duration cannot be read: one minute. */
    static final long DEFAULT_LENGTH = 60000;

    final LibVLC libVLC;
    final String path;
    boolean released;

    public Media(LibVLC libVLC, String path) {
        this.libVLC = libVLC;
        this.path = path;
    }

    public void release() {
        released = true;
    }

    /** Duration in ms: Android's metadata reader first, then the JDK's audio file reader (WAV, AU, AIFF). */
    long readLength() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if (duration != null && Long.parseLong(duration) > 0)
                return Long.parseLong(duration);
        } catch (Exception e) {
            // not readable this way
        }
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0)
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (Throwable e) {
            // not an audio file the JDK knows, or no such file
        }
        return DEFAULT_LENGTH;
    }
}

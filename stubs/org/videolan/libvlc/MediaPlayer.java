// Stand-in for libVLC's MediaPlayer. It renders no picture and plays no sound, but keeps a
// player's state and clock: while playing, time advances with SystemClock.uptimeMillis() times
// the rate; setTime/setPosition/setRate act on it; the length is the media file's duration; at
// the end (and on stop) it sends Event.Stopped through the main Looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {

    public static class Event {
        public static final int Stopped = 0x106;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long length;
    private EventListener listener;
    private boolean playing;
    private boolean released;
    private float rate = 1f;
    /** Media time (ms) at the moment baseClock was taken. */
    private long baseTime;
    private long baseClock;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing)
                return;
            if (getTime() >= length) {
                baseTime = length;
                playing = false;
                sendEvent(Event.Stopped);
            } else {
                scheduleEnd();
            }
        }
    };

    public MediaPlayer(Media media) {
        this.length = media.readLength();
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (released || playing)
            return;
        if (baseTime >= length)
            baseTime = 0;
        baseClock = SystemClock.uptimeMillis();
        playing = true;
        scheduleEnd();
    }

    public void pause() {
        if (!playing)
            return;
        baseTime = getTime();
        playing = false;
        handler.removeCallbacks(endCheck);
    }

    public void stop() {
        boolean wasActive = playing || baseTime > 0;
        playing = false;
        baseTime = 0;
        handler.removeCallbacks(endCheck);
        if (wasActive)
            sendEvent(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!playing)
            return baseTime;
        long t = baseTime + (long) ((SystemClock.uptimeMillis() - baseClock) * rate);
        return Math.min(t, length);
    }

    public void setTime(long time) {
        baseTime = Math.max(0, Math.min(time, length));
        baseClock = SystemClock.uptimeMillis();
        if (playing)
            scheduleEnd();
    }

    public long getLength() {
        return length;
    }

    public float getPosition() {
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public void setPosition(float position) {
        setTime((long) (position * length));
    }

    public void setRate(float rate) {
        if (rate <= 0)
            return;
        baseTime = getTime();
        baseClock = SystemClock.uptimeMillis();
        this.rate = rate;
        if (playing)
            scheduleEnd();
    }

    /** A single media file has no chapters, so there is nothing to select. */
    public void setChapter(int chapter) {
    }

    public void release() {
        pause();
        released = true;
        listener = null;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        handler.postDelayed(endCheck, (long) Math.ceil((length - getTime()) / rate));
    }

    private void sendEvent(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !released)
                    listener.onEvent(new Event(type));
            }
        });
    }
}

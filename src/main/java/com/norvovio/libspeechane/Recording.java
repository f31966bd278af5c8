/*
 * Captures 16 kHz mono 16-bit PCM audio from the voice-recognition source and streams it to
 * Recorder.copyData on a background thread. All state is static and shared: the AudioRecord, its
 * buffer size, the capture thread and the volatile isRecording flag that the thread polls.
 * startRecording first stops any existing recorder, then builds a new one and starts the thread
 * only if it initialises. stopRecording clears the flag, stops the recorder, and joins the thread
 * before releasing. The gain passed to init or setGain is kept in recorderGain and returned by
 * getGain.
 */
package com.norvovio.libspeechane;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.nordaza.code.util.CheckUtil;

public class Recording
{
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static AudioRecord.OnRecordPositionUpdateListener updateListener;

    private static final int RECORDER_SAMPLERATE = 16000;
    private static AudioRecord recorder = null;
    private static int bufferSize = 0;
    private static Thread recordingThread = null;
    /**
     * Volatile so that the capture thread sees the false value written by stopRecording and leaves
     * its loop.
     */
    private static volatile boolean isRecording = false;
    private static Recording recording = null;
    private static float recorderGain = 1.0f;

    private Recording()
    {
    }

    public static synchronized Recording getInstance()
    {
        if (recording == null)
        {
            recording = new Recording();
        }
        return recording;
    }

    public static void init(Recorder rec)
    {
        // Uses the platform's minimum buffer size for this rate, channel and encoding;
        // startRecording computes it again before each capture.
        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO,
                RECORDER_AUDIO_ENCODING);
    }

    public static void init(Recorder rec,float gain)
    {
        setGain(gain);
        init(rec);
    }
    public static float getGain()
    {
        return recorderGain;
    };

    public static void setGain(float gain)
    {
        recorderGain = gain;
    }

    private static short getShort(int b1, int b2)
    {
        // Joins two bytes in little-endian order: the first is the low byte and the second the
        // high byte, so bytes 0x34 and 0x12 give 0x1234.
        return (short) (((b1 & 0xFF) << 0) + ((b2 & 0xFF) << 8));
    }

public static void startRecording()
{
    try
    {

        // Any earlier recorder is stopped and released first, so only one capture runs at a time.
        if (!CheckUtil.isEmpty(recorder)) {
            stopRecording();
        }

        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO,
                RECORDER_AUDIO_ENCODING);

        // ERROR_BAD_VALUE means the format is not supported, so no recorder is created.
        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, RECORDER_SAMPLERATE,
                    AudioFormat.CHANNEL_IN_MONO, RECORDER_AUDIO_ENCODING,
                    bufferSize);

            // If not initialized, no thread starts; the recorder is released and cleared.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                // The flag is set before the thread starts, so writeAudioData enters its loop
                // immediately.
                recorder.startRecording();
                isRecording = true;

                recordingThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        writeAudioData();
                    }
                }, "AudioRecorder Thread");

                recordingThread.start();
            } else {
                recorder.release();
                recorder = null;
            }
        } else {
            isRecording = false;
            if (!CheckUtil.isEmpty(recorder)) {
                stopRecording();
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        recorder = null;
    } catch (UnsatisfiedLinkError e) {
        e.printStackTrace();
        recorder = null;
    }
}

    private static void writeAudioData()
    {
        try
        {
            // The buffer size is taken once when the thread starts. Each read fills up to
            // bufferSize bytes, and the returned count is passed as the size.
            byte[] data = new byte[bufferSize];
            int read = 0;
            while (isRecording)
            {
                read = recorder.read(data, 0, bufferSize);
                // Only ERROR_INVALID_OPERATION results are skipped; every other read result is
                // forwarded unchanged.
                if (AudioRecord.ERROR_INVALID_OPERATION != read)
                {
                    Recorder.getInstance().copyData(data, read);

                }
            }
        }
        catch (Exception e)
        {
            // A failure in the loop clears the flag, so the thread ends without calling
            // stopRecording.
            isRecording = false;
            e.printStackTrace();
        }
    }

    public synchronized static void stopRecording()
    {
        try
        {
            if (!CheckUtil.isEmpty(recorder))
            {
                Log.d("SpeechChallenge", "stopRecording");
                // The flag is cleared before stopping, so the capture loop exits after its current
                // read.
                isRecording = false;
                recorder.stop();
                // The join is skipped when the capture thread itself calls this, because a thread
                // waiting on itself would never return.
                if (recordingThread != null && recordingThread != Thread.currentThread())
                {
                    try
                    {
                        // Waiting for the thread before release means the loop no longer reads
                        // from the recorder when it is released and set to null.
                        recordingThread.join();
                    }
                    catch (InterruptedException ie)
                    {
                        Thread.currentThread().interrupt();
                    }
                    recordingThread = null;
                }
                recorder.release();
                recorder = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // After a failure, the references and flag are reset so that the next startRecording
            // does not try to stop a broken recorder.
            recorder = null;
            isRecording = false;
        }
    }
}

/*
 * Wraps a native speech library behind a singleton. The static block loads the native libraries
 * once, and the instance methods forward to native functions; most of them catch errors so callers
 * get an empty string, "AudioFailure" or nothing instead of an exception. init prepares the Java
 * capture side through Recording and passes a model directory to native initialisation. Captured
 * audio reaches the native side through copyData, and results are read back through getHyp and
 * getResult.
 */
package com.norvovio.libspeechane;

import android.util.Log;

public class Recorder {
    private static Recorder recorder = null;
    private static String nativeTrace = "";

    static
    {
        try
        {
            // The load order is kept: crystax first, then NativeSpeech. If loading fails, the
            // error is only logged, and later native calls raise UnsatisfiedLinkError, which the
            // wrappers catch.
            System.loadLibrary("crystax");
            System.loadLibrary("NativeSpeech");

        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e("JNI", "WARNING: Could not load NativeSpeech.so");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Recorder()
    {
    }

    public static synchronized Recorder getInstance()
    {
        if (recorder == null)
        {
            recorder = new Recorder();
        }
        return recorder;
    }

    /**
     * 初始化参数
     * @param datapath
     * @param jglfuspath
     * @return
     */
    public String init(String datapath, String jglfuspath)
    {
        try
        {
            // Makes sure the Recording singleton exists and sets its buffer size before native
            // initialisation. The model path is built by appending "/models/", so "/sdcard/app"
            // becomes "/sdcard/app/models/". Any failure returns an empty string.
            Recording.getInstance();
            Recording.init(this);
            return recorderInit(datapath, jglfuspath + "/models/");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化参数
     * @param gain 增益/音量
     * @param datapath
     * @param jglfuspath
     * @return
     */
    public  String init(float gain, String datapath, String jglfuspath)
    {
        try
        {
            Recording.getInstance();
            // Same as the other init, but first stores the given gain in Recording.
            Recording.init(this,gain);
            return recorderInit(datapath, jglfuspath + "/models/");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 开始录音
     * @param mastlistName 评测句子
     */
    public void startRecord(String mastlistName)
    {
        // Unlike the other wrappers, this call is not wrapped, so an UnsatisfiedLinkError or
        // native exception reaches the caller.
        recorderProcess(mastlistName);
    }

    /**
     * 关闭录音功能
     */
    public  void closeRecording()
    {
        try
        {
            // Performs the same native stop call as stopRecord.
            recorderStopProcess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord()
    {
        try
        {
            recorderStopProcess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
    }

    public String getHyp()
    {
        try
        {
            return recorderGetHypothesis();
        }
        catch (Exception e)
        {
            // "AudioFailure" is returned in place of a hypothesis whenever the native call throws
            // or the library is missing.
            return "AudioFailure";
        }
        catch (UnsatisfiedLinkError e)
        {
            return "AudioFailure";
        }
    }

    public String getResult()
    {
        try
        {
            return recorderGetResult();
        }
        catch (Exception e)
        {
            return "AudioFailure";
        }
        catch (UnsatisfiedLinkError e)
        {
            return "AudioFailure";
        }
    }

    public static void addTrace(String trace)
    {
    }

    public String getNativeTrace()
    {
        // Returns the accumulated trace and clears it, so each trace is handed out once.
        String snapshot = nativeTrace;
        nativeTrace = "";
        return snapshot;
    }

    public void copyData(byte[] data, int size)
    {
        try
        {
            // Errors are swallowed silently so that the capture loop in Recording keeps running.
            recorderCopy(data, size);
        }
        catch (Exception e)
        {
        }
        catch (UnsatisfiedLinkError e)
        {
        }
    }

    public static void internalStartRecording()
    {
        // Starts Java-side capture; the Recording thread then feeds audio into copyData.
        Log.d("SpeechChallenge", "Java: call start recording");
        Recording.getInstance();
        Recording.startRecording();
    }

    public static void internalStopRecording()
    {
        Log.d("SpeechChallenge", "Java: call stop recording");
        Recording.getInstance();
        Recording.stopRecording();
    }

    /**
     * Native entry points implemented in the NativeSpeech library loaded above.
     */
    private static native String recorderInit(String datapath, String jglfuspath);
    private native void recorderStopProcess();
    private static native void recorderProcess(String str);
    private static native String recorderGetHypothesis();
    private static native String recorderGetResult();
    private static native void recorderCopy(byte[] paramArrayOfByte,
            int nSizeInByte);
}

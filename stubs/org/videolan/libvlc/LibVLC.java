// Stand-in for libVLC's LibVLC (org.videolan.android:libvlc-all). The real class loads native
// libraries and calls System.exit when they are missing, so it cannot run on a JVM. This one only
// holds the Context; the players built on it render nothing.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    final Context context;
    boolean released;

    public LibVLC(Context context) {
        this.context = context;
    }

    public void release() {
        released = true;
    }
}

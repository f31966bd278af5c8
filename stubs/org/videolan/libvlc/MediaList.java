// Stand-in for libVLC's MediaList: an empty list of media tied to a LibVLC instance.
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {
    final LibVLC libVLC;
    final ArrayList<Media> items = new ArrayList<Media>();

    public MediaList(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void release() {
        items.clear();
    }
}

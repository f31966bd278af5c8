// Stand-in for ShareSDK's sign-in platform (cn.sharesdk.framework.Platform). No platform client
// exists on this host: authorize() answers "not signed in" through the listener's onError.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return !db.isEmpty();
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("not signed in: " + getName() + " is not available"));
        }
    }
}

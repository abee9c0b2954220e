// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    /** Told of changes on the receiver device, such as its volume. */
    public static class Listener {
        public void onVolumeChanged() {
        }
    }
}

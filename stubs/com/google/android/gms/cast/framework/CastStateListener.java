// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    /** 1 no devices, 2 not connected, 3 connecting, 4 connected. */
    void onCastStateChanged(int newState);
}

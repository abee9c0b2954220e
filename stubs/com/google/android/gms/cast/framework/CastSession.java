// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A connection to the receiver device: its media client, and the device's volume. */
public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient;
    private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private double volume = 1.0;
    private boolean mute;

    CastSession(CastDevice castDevice, RemoteMediaClient remoteMediaClient) {
        this.castDevice = castDevice;
        this.remoteMediaClient = remoteMediaClient;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
        // Listeners hear of each set at once, on the calling thread, even if nothing changed. The
        // SDK sends the change to the receiver and reports what the device sends back.
        for (Cast.Listener listener : castListeners) {
            listener.onVolumeChanged();
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        for (Cast.Listener listener : castListeners) {
            listener.onVolumeChanged();
        }
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }
}

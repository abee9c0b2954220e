// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Cast framework of an application, with one receiver device on the network. The receiver's
 * player outlives the sessions, as a receiver app goes on playing when a sender leaves.
 */
public class CastContext {
    private static CastContext sharedInstance;

    private final Context applicationContext;
    final CastDevice device = new CastDevice("Receiver");
    final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();
    private int castState = 2;

    private CastContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** One per application; another application (as each test has) gets its own. */
    public static synchronized CastContext getSharedInstance(Context context) {
        // There is no main-thread check here, unlike the SDK, which throws IllegalStateException
        // off it.
        Context application = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.applicationContext != application) {
            sharedInstance = new CastContext(application);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int state) {
        if (state == castState) {
            return;
        }
        castState = state;
        for (CastStateListener listener : castStateListeners) {
            listener.onCastStateChanged(state);
        }
    }
}

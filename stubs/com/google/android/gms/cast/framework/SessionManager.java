// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast.framework;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and ends sessions with the receiver, moving the cast state through connecting (3) to
 * connected (4), and back to not connected (2).
 */
public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentCastSession;
    private int sessionCount;
    /** A status code the next session start fails with, as when the receiver app can't start; 0 for none. */
    public int nextStartFailure;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners hear of the start, or its failure, before this call returns; in the Cast SDK they
     * hear later, once the receiver answers.
     */
    public void startSession(Intent intent) {
        if (currentCastSession != null) {
            return;
        }
        CastSession session = new CastSession(castContext.device, castContext.remoteMediaClient);
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionStarting(session);
        }
        castContext.setCastState(3);
        int failure = nextStartFailure;
        if (failure != 0) {
            nextStartFailure = 0;
            castContext.setCastState(2);
            for (SessionManagerListener<Session> listener : listeners) {
                listener.onSessionStartFailed(session, failure);
            }
            return;
        }
        currentCastSession = session;
        String sessionId = "session-" + (++sessionCount);
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionStarted(session, sessionId);
        }
        castContext.setCastState(4);
        // The receiver tells the new sender what it plays.
        castContext.remoteMediaClient.notifyStatus();
    }

    /**
     * With stopCasting the receiver stops its media once the sender has let go; otherwise it goes
     * on playing for a later session.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionEnding(session);
        }
        currentCastSession = null;
        castContext.setCastState(2);
        if (stopCasting) {
            // Only the media stops here, while in the Cast SDK stopCasting also stops the receiver
            // app.
            session.getRemoteMediaClient().stop();
        }
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}

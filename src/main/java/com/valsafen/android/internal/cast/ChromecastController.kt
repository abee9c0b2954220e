/*
 * Follows the Cast framework's connection state and moves playback between the local content
 * player and a remote Cast session as that state changes. onCastStateChanged runs onCastConnected
 * on state 4 and onCastDisconnected on 1, 2 or 3, then stores the state and dispatches a
 * state-change event. Connecting builds a CastMediaManager for the current session, loads a source
 * chosen through the connection callback and switches the router to the Cast player. Disconnecting
 * picks a source and switches the router back, detaching the session once that switch completes.
 * The joining and leaving flags carry which callback to use (onJoin or onStart, onLeave or onStop)
 * across these asynchronous steps.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.ErrorCode
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.castevents.ChromecastStateChangeEventImpl
import com.valsafen.android.internal.chromecastcore.ChromecastImpl
import com.valsafen.android.internal.chromecastcore.ChromecastManager
import com.valsafen.android.internal.contentplayer.ChromecastSwitchingRouter
import com.valsafen.android.internal.player.ChromecastRouter
import com.valsafen.android.internal.threading.MainThreadUtils
import java.util.Date

class ChromecastController(
    private val player: ChromecastSwitchingRouter,
    private val castErrorListener: CastErrorListener,
    private val castStrategy: CastStrategy,
    private val chromecastRouter: ChromecastRouter,
    private val chromecastImpl: ChromecastImpl
) : CastStateListener {

    private val castContext: CastContext = CastContext.getSharedInstance(AppContextHelper.getSingleTon().context)
    private val sessionManager: SessionManager = castContext.sessionManager

    /**
     * Session start and resume failures become SESSION_ERROR errors carrying the framework's
     * status-code text; the other session events do nothing, since connects and disconnects are
     * driven by onCastStateChanged.
     */
    private val sessionListener = object : SessionManagerListener<Session> {
        override fun onSessionResumeFailed(session: Session, errorCode: Int) {
            val message: String = CastStatusCodes.getStatusCodeString(errorCode)
            castErrorListener.onCastError(CastError(ErrorCode.SESSION_ERROR, message))
        }

        override fun onSessionResuming(session: Session, sessionId: String) {
            // A resumed session already exists, so the next connect treats it as a join and asks
            // onJoin for the source.
            joining = true
        }

        override fun onSessionStartFailed(session: Session, errorCode: Int) {
            val message: String = CastStatusCodes.getStatusCodeString(errorCode)
            castErrorListener.onCastError(CastError(ErrorCode.SESSION_ERROR, message))
        }

        override fun onSessionEnded(session: Session, error: Int) {}

        override fun onSessionEnding(session: Session) {}

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) {}

        override fun onSessionStarted(session: Session, sessionId: String) {}

        override fun onSessionStarting(session: Session) {}

        override fun onSessionSuspended(session: Session, reason: Int) {}
    }

    /**
     * Last state handled by onCastStateChanged, starting at 1 (UNAVAILABLE in getPlayerCastState);
     * each new state is compared with it so repeats are skipped.
     */
    private var castState = 1
    /**
     * True while both the cast state listener and the session listener are registered;
     * startListening, release and the MANUAL disconnect path keep it in step with the
     * registrations.
     */
    private var listening = false
    /**
     * Set before a session is opened or resumed, and cleared when the router finishes switching to
     * the Cast player or startSession completes.
     */
    private var joining = false
    // True when the session is being left instead of stopped
    private var leaving = false
    private var connectionCallback: ChromecastConnectionCallback? = null
    /**
     * Set by setChromecastPlayerState after construction; getReadyState and onCastConnected throw
     * if it is still unset.
     */
    private lateinit var chromecastPlayerState: PlayerStateTracker
    /**
     * Notified in order by callTrackChangeListeners; listeners are only ever added.
     */
    private val listeners = ArrayList<TrackChangeListener>()

    /**
     * Set by onCastConnected and cleared when the switch back to content completes or release
     * runs; while null, playback calls do nothing and getters return defaults.
     */
    private var remoteSession: CastMediaManager? = null

    init {
        if (castStrategy == CastStrategy.AUTO) {
            startListening()
            // If a device is already connected when the controller is built, the change to 4 never
            // arrives through the listener, so it is simulated here. It is posted, so the setup
            // that builds this controller gives it its tracker and the router its Cast player first.
            MainThreadUtils.createMainThreadUtil().postDelayed({
                // listening is checked again because release may have run between construction and
                // this posted check.
                if (listening && castContext.castState == 4) {
                    // Already connected: treat it as joining the existing session.
                    joining = true
                    onCastStateChanged(4)
                }
            }, 0)
        }
    }

    fun release() {
        if (listening) {
            listening = false
            castContext.removeCastStateListener(this)
            sessionManager.removeSessionManagerListener(sessionListener)
        }
        // A released controller also drops its remote session, so later playback calls do nothing.
        remoteSession?.detach()
        remoteSession = null
    }

    fun endSession(killSession: Boolean) {
        // false leaves the receiver running; it is recorded as leaving so onCastDisconnected calls
        // onLeave rather than onStop.
        leaving = !killSession
        sessionManager.endCurrentSession(killSession)
    }

    fun getActiveTrackIds(): List<Long> {
        return remoteSession?.getActiveTrackIds() ?: listOf()
    }

    fun getVolume(): Double {
        // Without a session these getters report neutral values: 0 for numbers, not playing, not
        // ended, and paused, since isPaused falls back to true.
        return remoteSession?.getPlaybackController()?.getVolume() ?: 0.0
    }

    fun getCurrentTime(): Double {
        return remoteSession?.getPlaybackController()?.getPosition() ?: 0.0
    }

    fun getPlaybackRate(): Double {
        return remoteSession?.getPlaybackController()?.getPlaybackRate() ?: 0.0
    }

    fun getPlayerCastState(): PlayerCastState {
        // Values outside 1 to 4 fall back to UNAVAILABLE.
        return when (castState) {
            1 -> PlayerCastState.UNAVAILABLE
            2 -> PlayerCastState.AVAILABLE
            3 -> PlayerCastState.CONNECTING
            4 -> PlayerCastState.CONNECTED
            else -> PlayerCastState.UNAVAILABLE
        }
    }

    fun getReadyState(): ReadyState {
        return chromecastPlayerState.getReadyState()
    }

    fun getReceiverName(): String? {
        // Read from the framework's current session, not from remoteSession, so it does not depend
        // on this controller having connected.
        return sessionManager.currentCastSession?.castDevice?.friendlyName
    }

    fun getSourceDescription(): SourceDescription? {
        return remoteSession?.getPlaybackController()?.getSourceDescription()
    }

    val currentCastState: Int
        get() = castState

    fun getVideoWidth(): Int {
        return remoteSession?.getPlaybackController()?.getVideoWidth() ?: 0
    }

    fun getVideoHeight(): Int {
        return remoteSession?.getPlaybackController()?.getVideoHeight() ?: 0
    }

    fun isPlaying(): Boolean {
        return remoteSession?.getPlaybackController()?.isPlaying() ?: false
    }

    fun getDuration(): Double {
        return remoteSession?.getPlaybackController()?.getDurationSeconds() ?: 0.0
    }

    fun isEnded(): Boolean {
        return remoteSession?.getPlaybackController()?.isEnded() ?: false
    }

    fun isPaused(): Boolean {
        return remoteSession?.getPlaybackController()?.isPaused() ?: true
    }

    fun isBuffering(): Boolean {
        return remoteSession?.getPlaybackController()?.isBuffering() ?: false
    }

    fun isSeeking(): Boolean {
        return remoteSession?.getPlaybackController()?.isSeeking() ?: false
    }

    fun isMuted(): Boolean {
        return remoteSession?.getPlaybackController()?.isMuted() ?: false
    }

    fun suspend() {
        // suspend and resume act on the same remoteSession object; neither clears the reference.
        remoteSession?.release()
    }

    fun resume() {
        remoteSession?.refreshStatus()
    }

    fun onCastConnected() {
        ChromecastManager.getInstance().exitConnectedManualPlayers()

        // Pass the current CastSession to CastMediaManager:
        val castSession = sessionManager.currentCastSession
        remoteSession = CastMediaManager(
            castSession!!,
            castErrorListener,
            castStrategy,
            CastTrackListenerAdapter(this),
            chromecastPlayerState,
            joining
        )
        val source = player.source
        // When joining, media is loaded only if onJoin returns a source; when starting, the local
        // source is loaded unless onStart returns another, so with no callback set, the local
        // source is loaded at the local player's current time.
        if (joining) {
            val joiningSource = connectionCallback?.onJoin(source)
            if (joiningSource != null) {
                load(joiningSource, player.duration, player.currentTime, player.playbackRate)
            }
        } else {
            val startSource = connectionCallback?.onStart(source) ?: source
            load(startSource, player.duration, player.currentTime, player.playbackRate)
        }
        chromecastRouter.switchToChromecastPlayer {
            // Cleared only after the router has finished switching.
            joining = false
        }
    }

    fun onCastDisconnected() {
        // With no session there is nothing to hand back, so a state change while idle only updates
        // castState and sends the event.
        if (remoteSession == null) {
            return
        }
        // Under MANUAL the listeners are registered only by joinSession, so they are dropped on
        // disconnect and the next join registers them again; AUTO keeps them.
        if (castStrategy == CastStrategy.MANUAL && listening) {
            listening = false
            castContext.removeCastStateListener(this)
            sessionManager.removeSessionManagerListener(sessionListener)
        }

        val sourceDescription = remoteSession?.getPlaybackController()?.getSourceDescription()
        val sourceFromCallback = if (leaving) {
            connectionCallback?.onLeave(sourceDescription)
        } else {
            connectionCallback?.onStop(sourceDescription)
        }
        // The Cast session's own source is used when the callback returns null or none is set.
        val targetSource = sourceFromCallback ?: sourceDescription
        chromecastRouter.switchToContent(targetSource) {
            // remoteSession stays set until the router's switch completes, and leaving is reset
            // only then, so the next disconnect defaults to onStop.
            remoteSession?.detach()
            remoteSession = null
            leaving = false
        }
    }

    fun play() {
        remoteSession?.getPlaybackController()?.play()
    }

    fun pause() {
        remoteSession?.getPlaybackController()?.pause()
    }

    fun reset() {
        remoteSession?.notifyStateChange()
    }

    fun startListening() {
        if (!listening) {
            listening = true
            castContext.addCastStateListener(this)
            sessionManager.addSessionManagerListener(sessionListener)
        }
    }

    fun onCastAvailable() {
        onCastStateChanged(2)
    }

    override fun onCastStateChanged(newState: Int) {
        // Repeated states are dropped, so each connect or disconnect path runs once per change;
        // for example, 2 followed by 2 does nothing the second time.
        if (castState == newState) {
            return
        }
        when (newState) {
            // Every state below 4 counts as disconnected, including 3 (CONNECTING).
            3, 2, 1 -> onCastDisconnected()
            4 -> onCastConnected()
        }
        // Stored after the handler runs, so during onCastConnected or onCastDisconnected
        // currentCastState still returns the previous state.
        castState = newState
        val castStateChanged = ChromecastStateChangeEventImpl(ChromecastEventTypes.STATECHANGE, Date(), getPlayerCastState())
        chromecastImpl.dispatchEvent(castStateChanged)
    }

    fun setVolume(volume: Double) {
        remoteSession?.getPlaybackController()?.setVolume(volume)
    }

    fun setTextTrack(id: Long?) {
        remoteSession?.setTextTrack(id)
    }

    fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?) {
        connectionCallback = chromecastConnectionCallback
    }

    fun joinSession(joining: Boolean) {
        // An existing session makes join and start do nothing, so the joining flag is not
        // overwritten.
        if (remoteSession != null) {
            return
        }
        this.joining = joining
        if (castStrategy == CastStrategy.MANUAL) {
            startListening()
            // Under MANUAL a device may already be connected; the connect path then runs directly
            // instead of opening a new session.
            if (castContext.castState == 4) {
                onCastStateChanged(4)
                return
            }
        }
        // joining stays set until startSession's completion callback clears it.
        ChromecastManager.getInstance().startSession {
            this.joining = false
        }
    }

    fun setAudioTrack(id: Long) {
        remoteSession?.setAudioTrack(id)
    }

    fun addTrackChangeListener(listener: TrackChangeListener) {
        listeners.add(listener)
    }

    fun setChromecastPlayerState(chromecastPlayerState: PlayerStateTracker) {
        this.chromecastPlayerState = chromecastPlayerState
    }

    fun callTrackChangeListeners(tracks: List<MediaTrack>, activeTrackIds: LongArray) {
        for (listener in listeners) {
            listener.onTracksChanged(tracks, activeTrackIds)
        }
    }

    fun load(source: SourceDescription?, durationSeconds: Double, currentTimeInternal: Double, playbackRate: Double) {
        remoteSession?.load(source, durationSeconds, currentTimeInternal, playbackRate)
    }

    fun setCurrentTime(currentTime: Double) {
        remoteSession?.getPlaybackController()?.setCurrentTime(currentTime)
    }

    fun setMuted(muted: Boolean) {
        remoteSession?.getPlaybackController()?.setMuted(muted)
    }

    fun setPlaybackRate(playbackRate: Double) {
        remoteSession?.getPlaybackController()?.setPlaybackRate(playbackRate)
    }

    fun setVideoTrack(id: Long) {
        remoteSession?.setVideoTrack(id)
    }
}

/*
 * Turns Cast receiver status reports into media-element-style events on CastEventsDispatcher. It
 * remembers the last player state, idle reason, rate, duration and the seeking and ended flags, so
 * repeated reports dispatch nothing. updatePlayerState maps each player state to a ready state,
 * and setReadyState dispatches each loading threshold crossed upward. reset clears the status
 * fields but not readyState, so later ready-state changes are still compared against the old
 * value.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaStatus
import com.valsafen.android.api.player.ReadyState

class PlayerStateTracker(
    private val dispatcher: CastEventsDispatcher
) {
    /**
     * A report equal to the stored state returns early, so after reset the first report of any
     * non-zero state is handled.
     */
    private var playerState = 0
    private var idleReason = MediaStatus.IDLE_REASON_NONE
    private var playbackRate = 0.0
    private var seeking = false
    private var ended = false
    /**
     * -1 means no duration has been seen yet, so the first updateProgress with a real duration
     * dispatches a duration change.
     */
    private var durationMs: Long = -1

    private var readyState = ReadyState.HAVE_NOTHING

    fun reset() {
        durationMs = -1
        playbackRate = 0.0
        seeking = false
        ended = false
        playerState = 0
        idleReason = MediaStatus.IDLE_REASON_NONE
    }

    fun setReadyState(newReadyState: ReadyState) {
        if (readyState == newReadyState) {
            return
        }
        // This is dispatched before readyState is updated, so a listener that calls getReadyState
        // still sees the previous value.
        dispatcher.onReadyStateChange(newReadyState)
        // The comparisons use enum order. A jump from HAVE_NOTHING to HAVE_ENOUGH_DATA dispatches
        // loadedmetadata, loadeddata, canplay and canplaythrough in that order, and a move
        // downward dispatches only the ready-state change.
        if (readyState < ReadyState.HAVE_METADATA && newReadyState >= ReadyState.HAVE_METADATA) {
            dispatcher.onLoadedMetadata()
        }
        if (readyState < ReadyState.HAVE_CURRENT_DATA && newReadyState >= ReadyState.HAVE_CURRENT_DATA) {
            dispatcher.onLoadedData()
        }
        if (readyState < ReadyState.HAVE_FUTURE_DATA && newReadyState >= ReadyState.HAVE_FUTURE_DATA) {
            dispatcher.onCanPlay()
        }
        if (readyState < ReadyState.HAVE_ENOUGH_DATA && newReadyState >= ReadyState.HAVE_ENOUGH_DATA) {
            dispatcher.onCanPlayThrough()
        }
        readyState = newReadyState
    }

    fun getReadyState() = readyState

    fun startSeeking() {
        seeking = true
        dispatcher.onSeeking()
    }

    fun completeSeek(success: Boolean) {
        // A failed seek clears the flag without dispatching seeked.
        seeking = false
        if (success) {
            dispatcher.onSeeked()
        }
    }

    fun setVolume(volume: Double) {
        dispatcher.onVolumeChange(volume)
    }

    fun updatePlayerState(playerState: Int, idleReason: Int) {
        // Repeated idle reports stop here, so the idle reason is examined only when the player
        // enters idle.
        if (this.playerState == playerState) {
            return
        }
        this.playerState = playerState
        // Leaving idle clears the idle reason, so the next finish or error is dispatched again.
        if (playerState != MediaStatus.PLAYER_STATE_IDLE) {
            this.idleReason = MediaStatus.IDLE_REASON_NONE
        }
        // Player state and idle reason codes as reported by the Cast receiver
        when (playerState) {
            MediaStatus.PLAYER_STATE_IDLE -> {
                // A finished idle dispatches ended and sets the ended flag. An error idle drops to
                // HAVE_NOTHING before the error is dispatched.
                if (this.idleReason != idleReason) {
                    this.idleReason = idleReason
                    when (idleReason) {
                        MediaStatus.IDLE_REASON_FINISHED -> {
                            dispatcher.onEnded()
                            ended = true
                        }
                        MediaStatus.IDLE_REASON_ERROR -> {
                            setReadyState(ReadyState.HAVE_NOTHING)
                            dispatcher.onError()
                        }
                    }
                }
            }
            MediaStatus.PLAYER_STATE_PAUSED -> {
                setReadyState(ReadyState.HAVE_FUTURE_DATA)
                dispatcher.onPause()
            }
            MediaStatus.PLAYER_STATE_PLAYING -> {
                // The ended flag is cleared only on PLAYING, so pausing or buffering after a
                // finish keeps isEnded true.
                ended = false
                setReadyState(ReadyState.HAVE_ENOUGH_DATA)
                dispatcher.onPlaying()
            }
            MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> {
                setReadyState(ReadyState.HAVE_METADATA)
                dispatcher.onWaiting()
            }
        }
    }

    fun setPlaybackRate(newPlaybackRate: Double) {
        // This is an exact double comparison, so any different rate, however small the difference,
        // is dispatched.
        if (newPlaybackRate == playbackRate) {
            return
        }
        dispatcher.onRateChange(newPlaybackRate)
        playbackRate = newPlaybackRate
    }

    fun notifyLoadRequested() {
        dispatcher.onPlay()
    }

    fun updateProgress(newProgressMs: Long, newDurationMs: Long) {
        // Progress is dispatched on every call and converted from milliseconds to seconds, so 1500
        // ms becomes 1.5.
        dispatcher.onProgress(newProgressMs / 1000.0)
        if (durationMs == newDurationMs) {
            return
        }
        dispatcher.onDurationChange(newDurationMs / 1000.0)
        durationMs = newDurationMs
    }

    fun getPlaybackRate(): Double {
        return playbackRate
    }

    fun isEnded(): Boolean {
        return ended
    }

    fun isSeeking(): Boolean {
        return seeking
    }
}

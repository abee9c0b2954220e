/*
 * Defines the event objects the player dispatches: an open base holding the event type, when it
 * happened and the playhead position, and a small subclass per event. Most subclasses fix their
 * type to a PlayerEventTypes constant; the metadata, data, can-play and duration events take it
 * from the caller instead. Events tied to no playhead position pass NaN as currentTime, and
 * several add one value of their own.
 */
package com.valsafen.android.internal.playerevent

import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import java.util.Date

/**
 * A player event of the given type, raised with the playhead at currentTime.
 */
open class PlayerEventImpl(
    override val type: EventType<PlayerEvent<*>>,
    override val date: Date,
    val currentTime: Double
) : PlayerEvent<PlayerEvent<*>>

/**
 * Fixed-type events only need the time and playhead; their type is pinned here.
 */
class PlayEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.PLAY, date, currentTime)
class PlayingEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.PLAYING, date, currentTime)
class PauseEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.PAUSE, date, currentTime)
class WaitingEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.WAITING, date, currentTime)
class EndedEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.ENDED, date, currentTime)
class SeekingEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.SEEKING, date, currentTime)
class SeekedEventImpl(date: Date, currentTime: Double) : PlayerEventImpl(PlayerEventTypes.SEEKED, date, currentTime)
/**
 * These take any EventType, so the type a listener sees depends entirely on the caller.
 */
class LoadedMetadataEventImpl(type: EventType<PlayerEvent<*>>, date: Date, currentTime: Double) : PlayerEventImpl(type, date, currentTime)
class LoadedDataEventImpl(type: EventType<PlayerEvent<*>>, date: Date, currentTime: Double) : PlayerEventImpl(type, date, currentTime)
class CanPlayEventImpl(type: EventType<PlayerEvent<*>>, date: Date, currentTime: Double) : PlayerEventImpl(type, date, currentTime)
class CanPlayThroughEventImpl(type: EventType<PlayerEvent<*>>, date: Date, currentTime: Double) : PlayerEventImpl(type, date, currentTime)

/**
 * An error has no playhead position, so currentTime is NaN; NaN never equals anything, itself
 * included, so check it with isNaN.
 */
class ErrorEventImpl(date: Date, val error: ValsaFenException) : PlayerEventImpl(PlayerEventTypes.ERROR, date, Double.NaN)

/**
 * duration is the new length; currentTime is NaN, as for errors.
 */
class DurationChangeEventImpl(type: EventType<PlayerEvent<*>>, date: Date, val duration: Double) :
    PlayerEventImpl(type, date, Double.NaN)

/**
 * The cast player's time update: currentTime is the receiver's reported progress.
 */
class ProgressEventImpl(date: Date, currentTime: Double, val currentProgramDateTime: Date?) :
    PlayerEventImpl(PlayerEventTypes.TIMEUPDATE, date, currentTime)

class RateChangeEventImpl(date: Date, currentTime: Double, val playbackRate: Double) :
    PlayerEventImpl(PlayerEventTypes.RATECHANGE, date, currentTime)

class VolumeChangeEventImpl(date: Date, currentTime: Double, val volume: Double) :
    PlayerEventImpl(PlayerEventTypes.VOLUMECHANGE, date, currentTime)

class ReadyStateChangeEventImpl(date: Date, currentTime: Double, val readyState: ReadyState) :
    PlayerEventImpl(PlayerEventTypes.READYSTATECHANGE, date, currentTime)

/**
 * A null source is accepted, and as with errors there is no playhead.
 */
class SourceChangeEventImpl(date: Date, val source: SourceDescription?) :
    PlayerEventImpl(PlayerEventTypes.SOURCECHANGE, date, Double.NaN)

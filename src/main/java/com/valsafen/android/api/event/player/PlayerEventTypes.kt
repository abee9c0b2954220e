/*
 * Names the player's playback event types, such as play, pause, seeking, time updates and source
 * changes. Every key is typed with PlayerEvent<*>, so a listener receives the general event, and
 * any fields of a more specific event class need a cast.
 */
package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.EventType

object PlayerEventTypes {
    /**
     * Each key is a separate anonymous object, so keys are told apart by identity, not by their
     * field names.
     */
    @JvmField val PLAY = object : EventType<PlayerEvent<*>> {}
    @JvmField val PLAYING = object : EventType<PlayerEvent<*>> {}
    @JvmField val PAUSE = object : EventType<PlayerEvent<*>> {}
    @JvmField val WAITING = object : EventType<PlayerEvent<*>> {}
    @JvmField val ENDED = object : EventType<PlayerEvent<*>> {}
    @JvmField val ERROR = object : EventType<PlayerEvent<*>> {}
    @JvmField val SEEKING = object : EventType<PlayerEvent<*>> {}
    @JvmField val SEEKED = object : EventType<PlayerEvent<*>> {}
    @JvmField val TIMEUPDATE = object : EventType<PlayerEvent<*>> {}
    @JvmField val DURATIONCHANGE = object : EventType<PlayerEvent<*>> {}
    @JvmField val RATECHANGE = object : EventType<PlayerEvent<*>> {}
    @JvmField val VOLUMECHANGE = object : EventType<PlayerEvent<*>> {}
    @JvmField val READYSTATECHANGE = object : EventType<PlayerEvent<*>> {}
    @JvmField val LOADEDMETADATA = object : EventType<PlayerEvent<*>> {}
    @JvmField val LOADEDDATA = object : EventType<PlayerEvent<*>> {}
    @JvmField val CANPLAY = object : EventType<PlayerEvent<*>> {}
    @JvmField val CANPLAYTHROUGH = object : EventType<PlayerEvent<*>> {}
    @JvmField val SOURCECHANGE = object : EventType<PlayerEvent<*>> {}
}

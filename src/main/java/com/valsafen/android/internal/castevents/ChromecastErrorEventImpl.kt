/*
 * A Chromecast event that carries a cast error. Its event type is passed in by the creator rather
 * than fixed.
 */
package com.valsafen.android.internal.castevents

import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ChromecastEvent
import java.util.Date

class ChromecastErrorEventImpl(
    override val type: EventType<ChromecastErrorEventImpl>,
    override val date: Date,
    val error: CastError
) : ChromecastEvent<ChromecastErrorEventImpl>

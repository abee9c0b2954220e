package com.valsafen.ads

import com.facebook.react.bridge.ReadableMap
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import java.util.Date

/**
 * Turns an ad event sent from React Native into the native ad event it describes.
 */
object AdEventAdapter {
    /**
     * The map's "subType" names the ad event type, in any case; null when it names none.
     */
    fun parseEvent(event: ReadableMap?): GoogleImaAdEvent? {
        val subType = event?.getString("subType") ?: return null
        // Matching ignores case, so "ad_break_started" gives AD_BREAK_STARTED; an unknown name
        // drops the event.
        val type = GoogleImaAdEventType.entries.firstOrNull { it.name.equals(subType, ignoreCase = true) }
            ?: return null
        // Dated when parsed here, not when sent.
        return GoogleImaAdEvent(type, Date())
    }
}

package com.valsafen.android.api.ads.wrapper

import com.google.ads.interactivemedia.v3.api.AdError
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.event.EventType

/**
 * Receives the ad and ad break events of the ads wrapper, with their ad data and error.
 */
interface AdEventListener {
    /**
     * Every parameter is nullable, so each handler must cope with a missing type, ad, data or
     * error.
     */
    fun onAdEvent(type: EventType<*>?, ad: Ad?, adData: Map<String, String>?, adError: AdError?)
    fun onAdBreakEvent(type: EventType<*>?, adBreak: AdBreak?, adData: Map<String, String>?, adError: AdError?)
}

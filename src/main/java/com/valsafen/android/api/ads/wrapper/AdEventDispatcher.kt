/*
 * Registers AdEventListeners per event type and sends them ad events and ad break events, each
 * with optional ad data and an optional IMA error.
 */
package com.valsafen.android.api.ads.wrapper

import com.google.ads.interactivemedia.v3.api.AdError
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.ads.AdEvent

interface AdEventDispatcher {
    fun <T> addEventListener(eventType: EventType<T>?, eventListener: AdEventListener?) where T : AdEvent<*>
    fun <T> removeEventListener(eventType: EventType<T>?, eventListener: AdEventListener?) where T : AdEvent<*>
    /**
     * Every argument is nullable, so an event may be dispatched with no type, ad, data or error.
     */
    fun <T> dispatchAdEvent(type: EventType<T>?, ad: Ad?, adData: Map<String, String>?, adError: AdError?) where T : AdEvent<*>
    fun <T> dispatchAdBreakEvent(type: EventType<T>?, adBreak: AdBreak?, adData: Map<String, String>?, adError: AdError?) where T : AdEvent<*>
}

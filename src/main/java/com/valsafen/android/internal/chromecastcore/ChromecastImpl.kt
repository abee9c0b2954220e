/*
 * The Chromecast API object. Listeners for Chromecast events are kept and called by the
 * EventDispatcher it inherits.
 */
package com.valsafen.android.internal.chromecastcore

import com.valsafen.android.api.cast.chromecast.Chromecast
import com.valsafen.android.api.event.chromecast.ChromecastEvent
import com.valsafen.android.internal.eventdispatcher.EventDispatcher

class ChromecastImpl : EventDispatcher<ChromecastEvent<*>>(), Chromecast

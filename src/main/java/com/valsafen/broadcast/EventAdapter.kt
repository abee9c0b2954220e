/*
 * Turns a React Native map into a player event, handing only maps whose type is "adevent" to the
 * ad adapter.
 */
package com.valsafen.broadcast

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.valsafen.ads.AdEventAdapter
import com.valsafen.android.api.event.Event

object EventAdapter {
    fun parseEvent(event: ReadableMap?): Event<*>? {
      // A null map gives a null type, which logs a warning and returns null.
      val type = event?.getString("type")
      return if (type == "adevent") {
        AdEventAdapter.parseEvent(event)
      } else {
        Log.w("EventAdapter", "Forwarding events of type $type not supported yet.")
        null
      }
    }
}

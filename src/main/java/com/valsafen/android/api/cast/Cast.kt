/*
 * The player's Cast API, through which its Chromecast events are reached.
 */
package com.valsafen.android.api.cast

import com.valsafen.android.api.cast.chromecast.Chromecast

interface Cast {
    val chromecast: Chromecast
}

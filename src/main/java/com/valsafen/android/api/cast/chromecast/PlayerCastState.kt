/*
 * The Cast state CastIntegration.getState reports, from UNAVAILABLE to CONNECTED.
 */
package com.valsafen.android.api.cast.chromecast

enum class PlayerCastState {
    UNAVAILABLE,
    AVAILABLE,
    CONNECTING,
    CONNECTED
}

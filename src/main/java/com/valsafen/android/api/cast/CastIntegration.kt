package com.valsafen.android.api.cast

import com.valsafen.android.api.Integration
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.PlayerCastState

/**
 * Casting of a player to a Cast receiver.
 */
interface CastIntegration : Integration {
    fun start()
    /**
     * Unlike leave(), this does not leave the receiver playing.
     */
    fun stop()
    fun join()

    /**
     * Ends casting from this device but leaves the receiver playing.
     */
    fun leave()
    fun isCasting(): Boolean
    fun getState(): PlayerCastState
    fun getReceiverName(): String?
    fun getError(): CastError?
    fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?)
}

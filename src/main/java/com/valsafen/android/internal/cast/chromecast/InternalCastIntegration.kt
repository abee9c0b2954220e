package com.valsafen.android.internal.cast.chromecast

import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.internal.contentplayer.ChromecastSwitchingRouter
import com.valsafen.android.internal.player.ChromecastRouter
import com.valsafen.android.internal.player.ContentPlayer

/**
 * The side of a cast integration that the player router drives.
 */
interface InternalCastIntegration : CastIntegration {
    /**
     * Links the integration to the router and the switching player it works with.
     */
    fun setup(chromecastRouter: ChromecastRouter, player: ChromecastSwitchingRouter)
    fun getCast(): Cast
    fun getChromecastPlayer(): ContentPlayer
    /**
     * Only integrations with MANUAL strategy are sent back to local playback when another player
     * casts.
     */
    fun getCastStrategy(): CastStrategy

    /**
     * Ends casting and returns playback to the local player.
     */
    fun exit()
    fun destroy()
    /**
     * Follow the pause and resume of the activity the method names.
     */
    fun onTPVActivityPause()
    fun onTPVActivityResume()
}

/*
 * Exposes Cast control to the host through the CastIntegration interface by delegating to a
 * ChromecastController built once in setup. The CastImpl created at construction owns the
 * chromecast object, which gets error events from onCastError here and state events from the
 * controller. setup must run before the checked calls, or checkSetup throws. destroy clears the
 * flag, unregisters from ChromecastManager and releases the controller, so checked calls throw
 * again until setup runs anew.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.castcore.CastImpl
import com.valsafen.android.internal.castevents.ChromecastErrorEventImpl
import com.valsafen.android.internal.chromecastcore.ChromecastManager
import com.valsafen.android.internal.contentplayer.ChromecastSwitchingRouter
import com.valsafen.android.internal.player.ChromecastRouter
import com.valsafen.android.internal.player.ContentPlayer
import java.util.Date

class CastIntegrationImpl(private val castConfiguration: CastConfiguration) : CastIntegration, InternalCastIntegration, CastErrorListener {

    private val cast: CastImpl
    /**
     * Guards two things: setup only builds the controller while this is false, and checkSetup
     * rejects the public calls while it is false.
     */
    private var initialized: Boolean = false
    private var castController: ChromecastController? = null
    private var castError: CastError? = null
    /**
     * Assigned only in setup, and getChromecastPlayer reads it without checkSetup, so calling that
     * before setup throws UninitializedPropertyAccessException.
     */
    private lateinit var castBasePlayerImpl: CastPlayer

    init {
        cast = CastImpl(this)
    }

    override fun onCastError(castError: CastError) {
        // Kept so getError returns the most recent error; each new error replaces it, and destroy
        // clears it.
        this.castError = castError
        val event = ChromecastErrorEventImpl(ChromecastEventTypes.ERROR, Date(), castError)
        cast.chromecast.dispatchEvent(event)
    }

    private fun checkSetup() {
        if (!initialized) {
            throw RuntimeException(
                "Trying to use CastIntegration before it's setup, did you forgot to call addIntegration(CastIntegration) ?"
            )
        }
    }

    override fun getError(): CastError? {
        checkSetup()
        return castError
    }

    override fun getChromecastPlayer(): ContentPlayer {
        return castBasePlayerImpl
    }

    override fun getCastStrategy(): CastStrategy {
        return castConfiguration.castStrategy
    }

    /**
     * With no controller, before setup or after destroy, these lifecycle hooks do nothing.
     */
    override fun onTPVActivityPause() {
        castController?.suspend()
    }

    override fun destroy() {
        // Disassociate Cast from the player
        initialized = false
        castError = null
        ChromecastManager.getInstance().unregister(this)
        castController?.release()
        castController = null
    }

    override fun exit() {
        // Pushes the controller to state 2 (AVAILABLE) if it is not already there, which runs its
        // disconnect path and hands playback back to the content player.
        castController?.onCastAvailable()
    }

    override fun onTPVActivityResume() {
        castController?.resume()
    }

    override fun isCasting(): Boolean {
        checkSetup()
        // True only in state 4, which the controller maps to CONNECTED; state 3 (CONNECTING)
        // counts as not casting.
        return castController?.currentCastState == 4
    }

    override fun getType(): IntegrationType {
        return IntegrationType.CAST
    }

    override fun join() {
        checkSetup()
        // join and start both open a session; true marks joining an existing one, so the
        // controller asks the connection callback's onJoin for a source instead of onStart.
        castController?.joinSession(true)
    }

    override fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?) {
        checkSetup()
        castController?.setConnectionCallback(chromecastConnectionCallback)
    }

    override fun getReceiverName(): String? {
        checkSetup()
        return castController?.getReceiverName()
    }

    override fun getState(): PlayerCastState {
        checkSetup()
        // Falls back to UNAVAILABLE when no controller exists.
        return castController?.getPlayerCastState() ?: PlayerCastState.UNAVAILABLE
    }

    override fun getCast(): CastImpl {
        return cast
    }

    override fun leave() {
        checkSetup()
        // leave ends the session without killing it and marks it as leaving, so onLeave picks the
        // return source; stop passes true and onStop is used.
        castController?.endSession(false)
    }

    override fun setup(chromecastRouter: ChromecastRouter, player: ChromecastSwitchingRouter) {
        // Repeated setup calls are ignored while initialized.
        if (!initialized) {
            initialized = true
            val controller = ChromecastController(player, this, castConfiguration.castStrategy, chromecastRouter, cast.chromecast)
            castController = controller
            castBasePlayerImpl = CastPlayer(controller)
            // Must follow construction: onCastConnected reads this tracker, and the AUTO-mode
            // connection check posted from the controller's init runs only after this setup
            // returns.
            controller.setChromecastPlayerState(PlayerStateTracker(castBasePlayerImpl))
            // destroy undoes this registration.
            ChromecastManager.getInstance().register(this)
        }
    }

    override fun start() {
        checkSetup()
        castController?.joinSession(false)
    }

    override fun stop() {
        checkSetup()
        castController?.endSession(true)
    }
}

package com.valsafen.android.internal.chromecastcore

import android.content.Intent
import com.google.android.gms.cast.framework.CastContext
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Knows every cast integration that is set up, and starts Cast sessions.
 */
internal class ChromecastManager private constructor() {
    /**
     * Copy-on-write: a loop sees a snapshot, so register or unregister during exit does not
     * disturb it.
     */
    private val integrations = CopyOnWriteArrayList<InternalCastIntegration>()

    fun register(integration: InternalCastIntegration) {
        // Registering the same integration twice keeps one entry.
        integrations.addIfAbsent(integration)
    }

    fun unregister(integration: InternalCastIntegration) {
        integrations.remove(integration)
    }

    /**
     * Only one player casts at a time: the manual integrations that are casting return to local
     * playback.
     */
    fun exitConnectedManualPlayers() {
        for (integration in integrations) {
            if (integration.getCastStrategy() == CastStrategy.MANUAL && integration.isCasting()) {
                integration.exit()
            }
        }
    }

    /**
     * Asks the Cast framework for a session, then runs the callback.
     */
    fun startSession(callback: () -> Unit) {
        // Needs AppContextHelper.init first. The callback runs right after the request, without
        // waiting for any session event.
        CastContext.getSharedInstance(AppContextHelper.getSingleTon().context).sessionManager.startSession(Intent())
        callback()
    }

    companion object {
        /**
         * Created eagerly, one per process.
         */
        private val instance = ChromecastManager()

        fun getInstance() = instance
    }
}

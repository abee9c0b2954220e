/*
 * Defines hooks for a server-side ad integration, where destroy, resetSource and skipAd throw
 * NotImplementedException unless an implementer overrides them.
 */
package com.valsafen.android.api.ads

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.exceptions.NotImplementedException

interface ServerSideAdIntegrationHandler {
    @Throws(NotImplementedException::class)
    suspend fun destroy(): Unit = throw NotImplementedException()
    @Throws(NotImplementedException::class)
    suspend fun resetSource(): Unit = throw NotImplementedException()
    @Throws(NotImplementedException::class)
    fun skipAd(ad: Ad): Unit = throw NotImplementedException()
    /**
     * By default the source passes through unchanged.
     */
    suspend fun setSource(source: SourceDescription): SourceDescription = source
}

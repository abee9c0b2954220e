// Stand-in for the native core's cacher of non-progressive sources (HLS, DASH), which is not part
// of this library: it reports that caching such a source is not available here.
package com.valsafen.android.core.sbggen.cache

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.internal.cache.CachedContent

/**
 * Unlike the native cacher, init keeps nothing here; start only sends CACHE_SOURCE_ERROR to a
 * listener set beforehand, and every getter returns a fixed value.
 */
class CoreSourceCacherBridge : SourceCacher {
    private var eventsListener: SourceCacher.EventsListener? = null

    override fun init(id: String, source: SourceDescription, parameters: CachingParameters, httpClientBridge: HttpClientBridge) {}

    override fun setEventsListener(listener: SourceCacher.EventsListener?) {
        eventsListener = listener
    }

    override fun start() {
        eventsListener?.onError(
            CachingTaskError(ErrorCode.CACHE_SOURCE_ERROR, "Caching non-progressive sources is not available")
        )
    }

    override fun pause() {}

    override fun removeFiles() {}

    override fun removeAll() {}

    override fun renew(configuration: DRMConfiguration?) {}

    override fun getCached() = CachedContent(mutableListOf())

    override fun getDuration() = -1.0

    override fun getBytes() = -1.0

    override fun getBytesCached() = 0.0

    override fun getSecondsCached() = 0.0

    override fun getPercentageCached() = 0.0
}

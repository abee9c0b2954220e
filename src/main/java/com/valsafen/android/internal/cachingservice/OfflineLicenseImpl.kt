/*
 * Exposes a caching task's license renewal as a CachingTaskLicense. renew hands the DRM
 * configuration straight to the task.
 */
package com.valsafen.android.internal.cachingservice

import com.valsafen.android.api.cache.CachingTaskLicense
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.cache.CachingTaskImpl

internal class OfflineLicenseImpl(private val task: CachingTaskImpl) : CachingTaskLicense {
    override fun renew(configuration: DRMConfiguration) {
        task.renew(configuration)
    }
}

package com.valsafen.android.api.cache

import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * The offline license of a caching task.
 */
interface CachingTaskLicense {
    /**
     * Fetches the license again with the given DRM settings.
     */
    fun renew(configuration: DRMConfiguration)
}

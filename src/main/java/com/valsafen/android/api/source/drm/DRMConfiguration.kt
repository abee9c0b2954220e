package com.valsafen.android.api.source.drm

/**
 * The DRM settings a cached source's licenses are fetched with.
 */
class DRMConfiguration

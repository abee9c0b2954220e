package com.valsafen.android.api.cache

import java.util.Date

/**
 * The cached files are removed once expirationDate has passed.
 */
data class CachingParameters(val expirationDate: Date)

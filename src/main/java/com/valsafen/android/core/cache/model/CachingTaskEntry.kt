package com.valsafen.android.core.cache.model

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cachingservice.CachingTaskProgress

/**
 * What is stored of a caching task, under key.
 */
data class CachingTaskEntry(
    val key: String,
    val id: String,
    val source: SourceDescription,
    val parameters: CachingParameters,
    val progress: CachingTaskProgress,
)

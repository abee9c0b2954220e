package com.valsafen.android.internal.cache

import com.valsafen.android.internal.timerange.TimeRangesImpl

/**
 * The time ranges of a source that are on disk.
 */
class CachedContent(ranges: MutableList<ClosedFloatingPointRange<Double>>) : TimeRangesImpl(ranges)

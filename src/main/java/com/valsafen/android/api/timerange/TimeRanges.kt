package com.valsafen.android.api.timerange

/**
 * A set of time ranges in seconds, each start to end.
 */
interface TimeRanges {
    /**
     * Closed ranges, so both the start and the end second are included.
     */
    val ranges: List<ClosedFloatingPointRange<Double>>
}

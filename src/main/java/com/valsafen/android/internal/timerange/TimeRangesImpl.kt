/*
 * Exposes the given list of ranges as TimeRanges, as given.
 */
package com.valsafen.android.internal.timerange

import com.valsafen.android.api.timerange.TimeRanges

open class TimeRangesImpl(override val ranges: List<ClosedFloatingPointRange<Double>>) : TimeRanges

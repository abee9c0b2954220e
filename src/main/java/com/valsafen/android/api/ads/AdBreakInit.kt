/*
 * Carries an ad break's time offset and an optional maximum duration, which defaults to null.
 */
package com.valsafen.android.api.ads

data class AdBreakInit @JvmOverloads constructor(
    val timeOffset: Int,
    val maxDuration: Int? = null,
)

package com.valsafen.android.api.player

/**
 * Ordered from least to most data available, so levels can be compared.
 */
enum class ReadyState {
    /**
     * Comparisons between levels follow this order, so insert any new level in its place.
     */
    HAVE_NOTHING,
    HAVE_METADATA,
    HAVE_CURRENT_DATA,
    HAVE_FUTURE_DATA,
    HAVE_ENOUGH_DATA
}

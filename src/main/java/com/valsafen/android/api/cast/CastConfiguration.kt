/*
 * Cast settings, holding the strategy that decides when the player casts.
 */
package com.valsafen.android.api.cast

data class CastConfiguration(val castStrategy: CastStrategy)

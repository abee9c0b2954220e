package com.valsafen.android.api.player

import com.valsafen.android.api.ads.Ads

/**
 * The player as the ads wrapper sees it: its ads and its playhead in seconds.
 */
interface Player {
    val ads: Ads
    /**
     * Playhead position in seconds, as a Double for sub-second precision.
     */
    val currentTime: Double
}

package com.valsafen.android.api.ads.dai

import com.google.ads.interactivemedia.v3.api.CuePoint

/**
 * The Google DAI integration of a player; cuePoints are the ad breaks of the current stream.
 */
interface GoogleDaiIntegration {
    /**
     * The IMA SDK's own cue points, not this library's ad breaks.
     */
    val cuePoints: List<CuePoint>
}

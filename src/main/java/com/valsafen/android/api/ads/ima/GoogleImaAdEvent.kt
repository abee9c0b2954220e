package com.valsafen.android.api.ads.ima

import com.valsafen.android.api.ads.GoogleImaAd
import com.valsafen.android.api.event.ads.AdEvent
import java.util.Date

/**
 * An event of the Google IMA SDK, with its ad (if any) and the SDK's ad data.
 */
open class GoogleImaAdEvent @JvmOverloads constructor(
    override val type: GoogleImaAdEventType,
    override val date: Date,
    val ad: GoogleImaAd? = null,
    val adData: Map<String, String>? = null,
) : AdEvent<GoogleImaAdEvent>

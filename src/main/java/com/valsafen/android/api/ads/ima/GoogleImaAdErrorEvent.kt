/*
 * A Google IMA ad event that also carries the SDK's AdError, which may be null; the ad and ad data
 * default to null, as in the parent event.
 */
package com.valsafen.android.api.ads.ima

import com.google.ads.interactivemedia.v3.api.AdError
import com.valsafen.android.api.ads.GoogleImaAd
import java.util.Date

class GoogleImaAdErrorEvent @JvmOverloads constructor(
    type: GoogleImaAdEventType,
    date: Date,
    val adError: AdError?,
    ad: GoogleImaAd? = null,
    adData: Map<String, String>? = null,
) : GoogleImaAdEvent(type, date, ad, adData)

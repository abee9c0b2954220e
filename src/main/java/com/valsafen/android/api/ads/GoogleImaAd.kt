package com.valsafen.android.api.ads

/**
 * An ad played through the Google IMA SDK, with the SDK's own ad.
 */
interface GoogleImaAd : Ad {
    /**
     * Fully qualified because this module's own Ad shares the name.
     */
    val imaAd: com.google.ads.interactivemedia.v3.api.Ad
}

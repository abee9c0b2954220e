package com.valsafen.android.api.ads

/**
 * Open Measurement (viewability) support of the ads.
 */
interface Omid

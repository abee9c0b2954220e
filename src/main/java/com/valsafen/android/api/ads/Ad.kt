package com.valsafen.android.api.ads

/**
 * One ad of an ad break.
 */
interface Ad

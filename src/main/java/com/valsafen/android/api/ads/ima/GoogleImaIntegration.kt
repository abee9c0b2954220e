package com.valsafen.android.api.ads.ima

/**
 * The Google IMA integration of a player.
 */
interface GoogleImaIntegration

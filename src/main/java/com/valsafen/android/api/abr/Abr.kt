package com.valsafen.android.api.abr

/**
 * Adaptive bitrate settings of a player.
 */
interface Abr

package com.valsafen.android.api.hesp

/**
 * The HESP (low-latency streaming) API of a player.
 */
interface HespApi

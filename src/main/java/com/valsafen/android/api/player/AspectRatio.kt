package com.valsafen.android.api.player

/**
 * How the video fits the player's view.
 */
enum class AspectRatio

package com.valsafen.android.api.player

/**
 * The kind of view the video is rendered into.
 */
enum class RenderingTarget

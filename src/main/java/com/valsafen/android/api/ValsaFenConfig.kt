package com.valsafen.android.api

/**
 * Player configuration handed to the content players when a source is set.
 */
class ValsaFenConfig

package com.valsafen.android.api.cast.chromecast

import com.valsafen.android.api.source.SourceDescription

/**
 * Lets the app choose the source when casting starts, is joined, stops or is left; returning
 * null keeps the one given.
 */
interface ChromecastConnectionCallback {
    /**
     * The source passed in may be null; return a different one to replace it.
     */
    fun onStart(source: SourceDescription?): SourceDescription?
    fun onJoin(source: SourceDescription?): SourceDescription?
    fun onStop(source: SourceDescription?): SourceDescription?
    fun onLeave(source: SourceDescription?): SourceDescription?
}

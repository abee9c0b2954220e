/*
 * Declares two operations: switching playback to a Chromecast player and switching back to content
 * playback, each with an optional callback.
 */
package com.valsafen.android.internal.player

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.util.ResultCallback

interface ChromecastRouter {
    fun switchToChromecastPlayer(callback: ResultCallback<Void>?)
    fun switchToContent(source: SourceDescription?, callback: ResultCallback<Void>?)
}

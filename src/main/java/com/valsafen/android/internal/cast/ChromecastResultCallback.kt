/*
 * Refreshes the playback controller from the receiver's status whenever a media-channel request
 * returns, whatever its result.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

internal class ChromecastResultCallback(private val playbackController: CastPlaybackController) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        playbackController.syncFromStatus()
    }
}

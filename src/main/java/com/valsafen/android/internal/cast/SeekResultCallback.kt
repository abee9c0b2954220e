package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

/**
 * Ends the seek the controller started, as done or failed.
 */
internal class SeekResultCallback(private val owner: CastPlaybackController) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        // A failed seek still ends the seek, with success passed as false.
        owner.chromecastPlayerState.completeSeek(result.status.isSuccess)
    }
}

package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

/**
 * Syncs the playback controller once the status requested on its creation has arrived.
 */
internal class CastSyncResultCallback(private val owner: CastMediaManager) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        // The controller may have been dropped by a later status update before this result
        // arrives, hence the null check.
        owner.getPlaybackController()?.syncFromStatus()
    }
}

/*
 * Successful results are ignored. A failure goes to the owner's cast error listener with code
 * LOAD_MEDIA_FAILED.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ErrorCode

/**
 * Reports a load the receiver refused as a cast error.
 */
internal class LoadResultCallback(private val owner: CastMediaManager) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        val status = result.status
        if (!status.isSuccess) {
            // The Cast library turns the numeric status code into its readable name, which becomes
            // the error message.
            val message = CastStatusCodes.getStatusCodeString(status.statusCode)
            owner.castErrorListener.onCastError(CastError(ErrorCode.LOAD_MEDIA_FAILED, message))
        }
    }
}

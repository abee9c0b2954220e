/*
 * A one-method listener for cast errors, usable as a Kotlin lambda.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.cast.chromecast.CastError

fun interface CastErrorListener {
    fun onCastError(castError: CastError)
}

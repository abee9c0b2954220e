/*
 * A Cast failure, as returned by CastIntegration.getError, with a code and a description.
 */
package com.valsafen.android.api.cast.chromecast

data class CastError(val errorCode: ErrorCode, val description: String)

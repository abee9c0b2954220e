/*
 * The kinds of Cast failure a CastError carries: a session error or failed media loading.
 */
package com.valsafen.android.api.cast.chromecast

enum class ErrorCode {
    SESSION_ERROR,
    LOAD_MEDIA_FAILED
}

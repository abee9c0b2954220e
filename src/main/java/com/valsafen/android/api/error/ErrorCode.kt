/*
 * Library error codes carried by ValsaFenException and CachingTaskError.
 */
package com.valsafen.android.api.error

enum class ErrorCode {
    MEDIA_LOAD_ERROR,
    CACHE_SOURCE_ERROR
}

/*
 * The error a caching task reports, as an error code with a description.
 */
package com.valsafen.android.api.cache

import com.valsafen.android.api.error.ErrorCode

data class CachingTaskError(val errorCode: ErrorCode, val description: String)

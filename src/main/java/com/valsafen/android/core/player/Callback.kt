/*
 * Delivers a result: onSuccess with the value, or onError with a code and a message.
 */
package com.valsafen.android.core.player

import com.valsafen.android.api.error.ErrorCode

interface Callback<T> {
    fun onSuccess(result: T)
    fun onError(errorCode: ErrorCode, errorMessage: String)
}

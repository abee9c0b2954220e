/*
 * An exception carrying a library ErrorCode alongside its message.
 */
package com.valsafen.android.api.error

class ValsaFenException(val code: ErrorCode, message: String) : Exception(message)

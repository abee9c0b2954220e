package com.valsafen.android.core.jsenv.http

/**
 * The HTTP client the native core's cacher fetches through.
 */
class HttpClientBridge

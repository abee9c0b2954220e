package com.valsafen.android.api.source

/**
 * One media source: its URL, its MIME type, and for server-side ad insertion the integration that
 * inserts them (such as "google-dai").
 */
data class TypedSource @JvmOverloads constructor(
    val src: String,
    val type: String? = null,
    val ssai: String? = null,
)

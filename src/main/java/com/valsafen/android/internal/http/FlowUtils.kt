package com.valsafen.android.internal.http

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.Flow

/**
 * Collects all chunks into one array.
 */
suspend fun Flow<ByteArray>.flowToByteArray(): ByteArray {
    // The whole body is held in memory; an empty flow gives an empty array.
    val out = ByteArrayOutputStream()
    collect { out.write(it) }
    return out.toByteArray()
}

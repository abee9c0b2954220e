/*
 * Writes bytes to a file, appending or overwriting, and always closes the stream.
 */
package com.valsafen.android.internal.util

import java.io.File
import java.io.FileOutputStream

object FileUtils {
    fun write(file: File, bytes: ByteArray, append: Boolean) {
        FileOutputStream(file, append).use { it.write(bytes) }
    }
}

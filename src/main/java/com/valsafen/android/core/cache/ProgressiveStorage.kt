package com.valsafen.android.core.cache

import com.valsafen.android.core.player.Callback
import java.io.File
import java.util.UUID

/**
 * Progressive downloads, one folder per task id, each file named after its source URL so that a
 * source already downloaded is found again.
 */
class ProgressiveStorage(private val root: File) {

    /**
     * Gives the path of the file downloaded from src, or null when there is none.
     */
    fun getPathWithKey(src: String, callback: Callback<String?>) {
        val name = fileName(src)
        // Searches every task folder, so a file downloaded by any task is found; null when root is
        // missing.
        val file = root.listFiles()?.map { File(it, name) }?.firstOrNull { it.isFile }
        callback.onSuccess(file?.path)
    }

    fun createFile(id: String, src: String): File {
        val file = File(File(root, id), fileName(src))
        file.parentFile?.mkdirs()
        file.createNewFile()
        return file
    }

    fun removeWithKey(id: String) {
        File(root, id).deleteRecursively()
    }

    /**
     * A name-based UUID of the URL bytes: the same src always gives the same name, and any URL
     * becomes a valid file name.
     */
    private fun fileName(src: String) = UUID.nameUUIDFromBytes(src.toByteArray()).toString()
}

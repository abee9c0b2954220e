package com.valsafen.android.core.cache.model.collection

import com.valsafen.android.core.cache.model.CachingTaskEntry
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import java.io.File

/**
 * The stored task entries, one JSON file per key in dir.
 */
class CachingTaskCollection(private val dir: File) {

    /**
     * Stores the entry, replacing the one with the same key.
     */
    fun add(entry: CachingTaskEntry) {
        // Makes the dir on first use, so writing the file does not fail for a missing folder.
        dir.mkdirs()
        File(dir, "${entry.key}.json").writeText(ValsaFenSerializer.toJson(entry))
    }

    /**
     * Every file in dir is read as an entry; a missing dir gives an empty list.
     */
    fun entries(): List<CachingTaskEntry> =
        dir.listFiles()?.map { ValsaFenSerializer.fromJson(it.readText(), CachingTaskEntry::class.java) } ?: emptyList()

    fun removeEntryWithKey(key: String) {
        // Does nothing when no entry has the key.
        File(dir, "$key.json").delete()
    }

    /**
     * A task's entry is stored under its id.
     */
    fun removeTask(id: String) {
        removeEntryWithKey(id)
    }
}

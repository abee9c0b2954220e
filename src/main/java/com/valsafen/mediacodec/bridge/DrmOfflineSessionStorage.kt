/*
 * Holds, in memory for the whole process, each caching task's offline license key ids in a
 * concurrent map reached through one shared instance.
 */
package com.valsafen.mediacodec.bridge

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The DRM key ids of each caching task's offline licenses.
 */
class DrmOfflineSessionStorage private constructor() {
    private val keyIds = ConcurrentHashMap<String, List<UUID>>()

    /**
     * Saving again for the same task replaces its ids.
     */
    fun saveTaskDrmData(taskId: String, keyIds: List<UUID>) {
        this.keyIds[taskId] = keyIds.toList()
    }

    fun removeTaskDrmData(taskId: String) {
        keyIds.remove(taskId)
    }

    companion object {
        private val instance = DrmOfflineSessionStorage()

        @JvmStatic
        fun getInstance(): DrmOfflineSessionStorage? = instance
    }
}

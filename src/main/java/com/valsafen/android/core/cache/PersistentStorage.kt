package com.valsafen.android.core.cache

import com.valsafen.android.core.cache.model.collection.CachingTaskCollection
import java.io.File

/**
 * The cache's files under root: the stored task entries and the progressive downloads.
 */
class PersistentStorage(root: File) {
    /**
     * Tasks and progressive files live in separate subfolders of the same root.
     */
    val cachingTasks = CachingTaskCollection(File(root, "tasks"))
    val progressives = ProgressiveStorage(File(root, "progressive"))
}

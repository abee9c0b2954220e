package com.valsafen.android.api.event.cache.task

/**
 * The task cached more; its getters tell how much.
 */
interface CachingTaskProgressEvent : CachingTaskEvent<CachingTaskProgressEvent>

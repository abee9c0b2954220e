/*
 * Reaches the cache's caching tasks by index or by id, iterates over them, and takes listeners for
 * task list events such as a task being added or removed.
 */
package com.valsafen.android.api.cache;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.cache.tasklist.CachingTaskListEvent;

/**
 * The cache's tasks, in the order they were added.
 */
public interface CachingTaskList extends Iterable<CachingTask> {
    int length();

    CachingTask getItem(int index);

    /**
     * Looks a task up by its CachingTask id.
     */
    CachingTask getTaskById(String id);

    <T extends CachingTaskListEvent<?>> void addEventListener(EventType<T> eventType, EventListener<? super T> eventListener);

    <T extends CachingTaskListEvent<?>> void removeEventListener(EventType<T> eventType, EventListener<? super T> eventListener);
}

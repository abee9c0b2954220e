package com.valsafen.android.api.util

/**
 * elementAt throws IndexOutOfBoundsException for an index outside 0 until size.
 */
object CollectionUtils {
    /**
     * The element at the index in the collection's iteration order.
     */
    fun <T> getFromCollectionByIndex(collection: Collection<T>, index: Int): T = collection.elementAt(index)
}

package se.belleto.calritix.common.util

/**
 * Null-tolerant list helpers for the older Java screens.
 */
object CollectionUtil {

    @JvmStatic
    fun <T> emptyIfNull(list: List<T>?): List<T> = list ?: emptyList()

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}

package se.belleto.calritix.common.util

/**
 * Null-tolerant list helpers for the older Java screens.
 */
object CollectionUtil {

    @JvmStatic
    fun <T> emptyIfNull(list: List<T>?): List<T> = list ?: emptyList()

    /** A new list of the elements of [list]; an empty one for null. */
    @JvmStatic
    fun <T> toArrayList(list: List<T>?): ArrayList<T> = ArrayList(list.orEmpty())

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}

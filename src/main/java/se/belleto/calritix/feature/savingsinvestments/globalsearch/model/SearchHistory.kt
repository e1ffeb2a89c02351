/*
 * Keeps the search history as one JSON string in device storage, parsed whole with Gson on every
 * load and rewritten whole on every save, so each read sees exactly what the last save wrote.
 */
package se.belleto.calritix.feature.savingsinvestments.globalsearch.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.lib.dataconsentstorage.datastorage.GlobalSearchDataConfig

/**
 * The instruments the customer opened from the search, newest first, kept on the device
 * ([GlobalSearchDataConfig.GlobalSearchDataStored]).
 */
object SearchHistory {
    private const val MAX_ITEMS = 10
    private val listType = object : TypeToken<List<SearchResultItem>>() {}.type

    /**
     * Nothing stored, or text Gson cannot parse, both give an empty list.
     */
    fun load(): List<SearchResultItem> =
        GlobalSearchDataConfig.GlobalSearchDataStored.get().takeIf { it.isNotEmpty() }
            ?.let { runCatching { Gson().fromJson<List<SearchResultItem>>(it, listType) }.getOrNull() }
            .orEmpty()

    fun save(items: List<SearchResultItem>) {
        GlobalSearchDataConfig.GlobalSearchDataStored.set(Gson().toJson(items.take(MAX_ITEMS)))
    }

    fun get(): List<SearchResultItem> = load()

    fun globalSearchHistoryItems(): List<SearchResultItem> = load()

    /** Puts [item] first, once. */
    fun add(item: SearchResultItem) {
        // Any entry with the same key() is dropped before the new one goes first, so reopening an
        // item moves it to the front; with ten stored, the oldest falls off when save trims the
        // list to MAX_ITEMS.
        save(listOf(item) + load().filter { it.key() != item.key() })
    }

    fun clear() {
        save(emptyList())
    }
}

package se.belleto.calritix.lib.transactioncategory

import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/** The bank's category tree, as last loaded: the main categories with their subcategories. */
object MenigaCategoryTree {
    var categories: List<MenigaCategory> = emptyList()

    /** The category [id] at any level, or null when the tree has none. */
    fun get(id: Int?): MenigaCategory? =
        categories.asSequence().flatMap { sequenceOf(it) + it.children.orEmpty() }.firstOrNull { it.id == id }
}

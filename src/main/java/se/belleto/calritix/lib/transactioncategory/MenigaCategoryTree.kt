package se.belleto.calritix.lib.transactioncategory

import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/** The bank's category tree, as last loaded: the main categories with their subcategories. */
object MenigaCategoryTree {
    var categories: List<MenigaCategory> = emptyList()

    /** The category [id] at any level, or null when the tree has none. */
    fun get(id: Int?): MenigaCategory? =
        categories.asSequence().flatMap { sequenceOf(it) + it.children.orEmpty() }.firstOrNull { it.id == id }

    /** Whether the tree is loaded, so the customer's transactions can be put in its categories. */
    fun isUserCategoryValid(): Boolean = categories.isNotEmpty()

    /**
     * The main categories a category tree lists: the one of [selectedId] where that is a main category, else all of
     * them but those a tree shows apart (exclude from budget 210, own transfers 212, reserved 289). The inbox flow
     * ([isFromInboxFlow]) and the budget tree ([isBudgetTreeType]) list the same.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getCategories(isFromInboxFlow: Boolean, selectedId: Int, isBudgetTreeType: Boolean): List<MenigaCategory> =
        categories.filter { it.id == selectedId }.ifEmpty { categories.filter { it.id !in setOf(210, 212, 289) } }
}

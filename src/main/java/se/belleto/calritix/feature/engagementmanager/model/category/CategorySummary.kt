package se.belleto.calritix.feature.engagementmanager.model.category

/** What a main category came to in a period: [sum] negative for money spent; [isReserved] for pending amounts. */
data class CategorySummaryItem(
    val categoryId: Int,
    val name: String,
    val sum: Double,
    val isReserved: Boolean = false,
) {
    val amount: Double get() = sum
}

/** A category's sum in the period shown ([current]) and in the one before ([previous], null where it had none). */
data class CategorySummaryPair(val current: CategorySummaryItem, val previous: CategorySummaryItem?)

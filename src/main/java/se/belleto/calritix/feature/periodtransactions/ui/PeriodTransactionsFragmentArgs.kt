/*
 * Turns the period transactions screen's arguments into a Bundle and back, key for key. Missing
 * keys come back as the defaults: 0 for the period index, -1 for the two numeric ids, and "" for
 * the strings.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/**
 * The arguments of a period's transactions: [destinationScreen] the list ("extraTagTransactions" a tag's,
 * "extraSmallPurchases" the small purchases, "extraIsBudgets" a budget's category, else a category's),
 * [selectedPeriodIndex] the period first shown (0 the current one).
 */
data class PeriodTransactionsFragmentArgs(
    val selectedPeriodIndex: Int = 0,
    val smallPurchaseAmountLimit: Int = -1,
    val detailInformationText: String = "",
    val destinationScreen: String = "",
    val categoryName: String = "",
    val categoryId: Int = -1,
    val expenseType: String = "",
    val tagName: String = "",
) : NavArgs {

    /**
     * The keys must match those read in `fromBundle`, or a value set here comes back as its
     * default.
     */
    fun toBundle(): Bundle = bundleOf(
        "selectedPeriodIndex" to selectedPeriodIndex,
        "smallPurchaseAmountLimit" to smallPurchaseAmountLimit,
        "detailInformationText" to detailInformationText,
        "destinationScreen" to destinationScreen,
        "categoryName" to categoryName,
        "categoryId" to categoryId,
        "expenseType" to expenseType,
        "tagName" to tagName,
    )

    companion object {
        // Static for Java callers. For example, a bundle with only "categoryId" 12 gives index 0,
        // `smallPurchaseAmountLimit` -1, `categoryId` 12 and every string "".
        @JvmStatic
        fun fromBundle(bundle: Bundle): PeriodTransactionsFragmentArgs = PeriodTransactionsFragmentArgs(
            bundle.getInt("selectedPeriodIndex", 0),
            bundle.getInt("smallPurchaseAmountLimit", -1),
            bundle.getString("detailInformationText").orEmpty(),
            bundle.getString("destinationScreen").orEmpty(),
            bundle.getString("categoryName").orEmpty(),
            bundle.getInt("categoryId", -1),
            bundle.getString("expenseType").orEmpty(),
            bundle.getString("tagName").orEmpty(),
        )
    }
}

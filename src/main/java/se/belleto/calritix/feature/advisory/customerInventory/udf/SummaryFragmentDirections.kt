/*
 * Builds the `NavDirections` the summary uses to open each part's questions. Each one carries its
 * action id and its arguments under the keys the destination reads.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions

/** The summary's ways to the part's questions (graph `summaryFragment`). */
internal class SummaryFragmentDirections private constructor() {
    companion object {
        /**
         * The economy step's state travels as a Parcelable under `economicState`.
         */
        fun toEconomyQuestionsFragment(economicState: EconomyQuestions): NavDirections =
            Action(R.id.toEconomyQuestionsFragment, Bundle().apply { putParcelable("economicState", economicState) })

        /**
         * The pension page takes no arguments and loads its own first step.
         */
        fun toPensionQuestionsFragment(): NavDirections = ActionOnlyNavDirections(R.id.toPensionQuestionsFragment)

        /**
         * The key `inventoryAdviceType` is the one `QuestionsFragment` reads; a change to either
         * side must match the other.
         */
        fun toQuestionsFragment(inventoryAdviceType: InventoryAdviceType): NavDirections =
            Action(R.id.toQuestionsFragment, Bundle().apply { putSerializable("inventoryAdviceType", inventoryAdviceType) })
    }

    /**
     * Being a data class gives equality by action id and bundle.
     */
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections
}

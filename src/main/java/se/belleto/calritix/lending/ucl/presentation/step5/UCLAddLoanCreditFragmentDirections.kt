package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Navigation directions out of the add or edit loan or credit screen. */
class UCLAddLoanCreditFragmentDirections private constructor() {

    /** To the savings bank picker; [backType] names how the picker goes back ([SavingsBankSelectionFragment.BackType]). */
    data class ActionAddLoanCreditFragmentToSavingsBankSelectionFragment(val backType: String) : NavDirections {
        override val actionId: Int = R.id.action_addLoanCreditFragment_to_savingsBankSelectionFragment

        override val arguments: Bundle
            get() = Bundle().apply { putString("backType", backType) }
    }

    companion object {
        fun showCreditInfoModalAction(): NavDirections = ActionOnlyNavDirections(R.id.showCreditInfoModalAction)

        fun actionAddLoanCreditFragmentToSavingsBankSelectionFragment(backType: String): NavDirections =
            ActionAddLoanCreditFragmentToSavingsBankSelectionFragment(backType)
    }
}

package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.os.Bundle
import androidx.navigation.NavDirections

/** A step of the flow that takes no arguments. */
data class SimpleStepNavDirections(override val actionId: Int) : NavDirections {
    override val arguments: Bundle get() = Bundle()
}

/** A step of the flow given the date from which the account's holdings may be bought back. */
data class ButtonStepNavDirections(override val actionId: Int, val repurchaseDate: String?) : NavDirections {
    override val arguments: Bundle get() = Bundle().apply { putString("repurchaseDate", repurchaseDate) }
}

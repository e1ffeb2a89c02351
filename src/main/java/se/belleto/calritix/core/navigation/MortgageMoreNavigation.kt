package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import se.belleto.calritix.loan.common.model.Loan

/**
 * The Mortgage More flow (`MortgageMoreActivity`): the application to raise a mortgage (the new loan tab's increase
 * card, a home's "Ansök om mer bolån"), or, from the loans overview, the follow-up of the case [loan].
 */
object MortgageMoreNavigation {
    fun createIntent(context: Context, loan: Loan? = null, isOriginLoanOverview: Boolean = false): Intent =
        Navigator.createIntent(context, "se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity")
            .putExtra("loan", loan)
            .putExtra("isOriginLoanOverview", isOriginLoanOverview)
}

package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The loans overview and the loan application. */
object LoanNavigation {

    const val LOAN_OVERVIEW_ACTIVITY = "se.belleto.calritix.lending.overview.LoanOverviewActivity"

    fun getIntent(context: Context): Intent = Navigator.createIntent(context, LOAN_OVERVIEW_ACTIVITY)

    /** The unsecured loan application (the bank's own, not the union's). */
    fun loanFlowIntent(context: Context): Intent =
        Navigator.createIntent(context, "se.belleto.calritix.lending.ucl.presentation.UCLActivity").putExtra("isUnionFlow", false)
}

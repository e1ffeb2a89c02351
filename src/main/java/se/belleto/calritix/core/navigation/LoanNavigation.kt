package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The loans overview. */
object LoanNavigation {

    const val LOAN_OVERVIEW_ACTIVITY = "se.belleto.calritix.lending.overview.LoanOverviewActivity"

    fun getIntent(context: Context): Intent = Navigator.createIntent(context, LOAN_OVERVIEW_ACTIVITY)
}

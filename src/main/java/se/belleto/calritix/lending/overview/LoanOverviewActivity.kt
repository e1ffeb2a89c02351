package se.belleto.calritix.lending.overview

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/** The loans host (the drawer's "Loans"): its graph starts at the loan tabs. */
class LoanOverviewActivity : BaseActivity(R.layout.activity_loan_overview) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.drawer_loans)
    }
}

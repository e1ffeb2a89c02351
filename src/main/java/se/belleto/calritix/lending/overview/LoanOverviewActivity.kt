package se.belleto.calritix.lending.overview

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks

/** The loans host (the drawer's "Loans"), with the drawer: its graph starts at the loan tabs. */
class LoanOverviewActivity : BaseActivity(R.layout.activity_loan_overview), NavigationDrawerCallbacks {

    override fun getDrawerLayout(): DrawerLayout = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.drawer_loans)
    }
}

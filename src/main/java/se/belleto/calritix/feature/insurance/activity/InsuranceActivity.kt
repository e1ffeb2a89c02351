package se.belleto.calritix.feature.insurance.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Hosts the insurance screens (insurance_overview_navigation): the overview and the flows it
 * starts. The intent's extras (the start destination, [se.belleto.calritix.core.navigation.InsuranceNavigation.EXTRA_START_NAV_DATA])
 * are the overview's arguments.
 */
class InsuranceActivity : BaseActivity(R.layout.activity_insurance) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val navHost = supportFragmentManager.findFragmentById(R.id.insuranceNavHost) as NavHostFragment
            navHost.navController.setGraph(R.navigation.insurance_overview_navigation, intent.extras)
        }
    }
}

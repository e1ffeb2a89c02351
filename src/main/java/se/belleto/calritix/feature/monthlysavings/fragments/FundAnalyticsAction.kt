/*
 * Handles a fund toggle on the search screen by logging an add or remove event for the fund code
 * and then passing that code to the fragment's selection logic.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import se.sparbankerna.calritix.R

class FundAnalyticsAction(
    val fragment: SearchFragment
) : Function5<String, String, String, Int, Boolean, Unit> {
    override fun invoke(
        fundCode: String,
        name: String,
        subtitle: String,
        position: Int,
        isChecked: Boolean
    ) {
        fragment.apply {
            // isChecked picks the event id: true logs the add id, false the remove id.
            monthlySavingsSingleton?.analytics?.trackFundAction(if (isChecked) R.id.add else R.id.remove_button, fundCode)
            savingsLogic?.selectFund(fundCode)
        }
    }
}

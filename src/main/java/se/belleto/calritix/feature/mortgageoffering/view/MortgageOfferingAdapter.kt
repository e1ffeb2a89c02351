package se.belleto.calritix.feature.mortgageoffering.view

import com.xwray.groupie.Section
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/** The landing page's rows, in one [section]; the three clicks are its choices' rows. */
class MortgageOfferingAdapter(
    val onAlreadyHaveMortgageClick: () -> Unit,
    val onMortgageInAnotherBankClick: () -> Unit,
    val onBuyingNewAccommodationClick: () -> Unit,
) : ScrollViewAdapter() {

    val section = Section().also { addSection(it) }
}

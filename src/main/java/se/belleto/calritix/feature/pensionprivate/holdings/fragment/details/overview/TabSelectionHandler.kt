package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

/** A tab chosen on a pension page, told which by [mode]: 1 the scenario of the costs page ([CostsAndChargesFragment.buildFundSections]). */
internal class TabSelectionHandler(private val fragment: CostsAndChargesFragment, private val mode: Int) : (Int) -> Unit {

    override fun invoke(position: Int) {
        when (mode) {
            1 -> fragment.buildFundSections(position)
        }
    }
}

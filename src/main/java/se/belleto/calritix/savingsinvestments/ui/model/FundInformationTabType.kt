package se.belleto.calritix.savingsinvestments.ui.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The tabs of the funds' information: their documents, and their costs and charges. */
enum class FundInformationTabType(@StringRes override val text: Int) : TabType {
    INFORMATION(R.string.fund_trade_fund_information_tab),
    COSTS(R.string.sni_generic_costs_and_charges_new);

    companion object {
        /** The tab at [index]; an index of no tab (-1 when none was asked for) gives the information. */
        fun fromIndex(index: Int): FundInformationTabType = values().getOrElse(index) { INFORMATION }
    }
}

package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section

/** The solar panel loan: its page, or the loan flow ([newLoan]) where it can't be opened. */
class SolarPanelLoanSection(private val newLoan: () -> Unit) : Section() {
    fun onLearnMoreApplyClickListener(url: String) = openPage(url, newLoan)
}

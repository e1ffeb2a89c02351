package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section

/** Private loans: the union loan ([unionLoan]), the bank's own ([newLoan]), consolidating loans ([consolidate]). */
class PrivateLoanSection(
    private val unionLoan: () -> Unit,
    private val newLoan: () -> Unit,
    private val consolidate: () -> Unit,
) : Section() {
    fun onLearnMoreClickListener() = newLoan()
    fun onLearnMoreApplyListener() = unionLoan()
    fun onLearnMoreConsolidateListener() = consolidate()
}

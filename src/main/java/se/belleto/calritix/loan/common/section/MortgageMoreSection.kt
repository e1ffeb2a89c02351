package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section

/** More on a mortgage the customer has: raise it ([newLoan]), move it or take an unpledged loan ([unionLoan]). */
class MortgageMoreSection(private val newLoan: () -> Unit, private val unionLoan: () -> Unit) : Section() {
    fun onLearnMoreIncreaseClickListener() = newLoan()
    fun onLearnMoreMoveClickListener() = newLoan()
    fun onLearnMoreUnpledgedClickListener() = unionLoan()
}

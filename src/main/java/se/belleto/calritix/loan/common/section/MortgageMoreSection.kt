package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section

/**
 * More on a mortgage the customer has: raise it in the Mortgage More application ([increase]), move it ([newLoan]) or
 * take an unpledged loan ([unionLoan]).
 */
class MortgageMoreSection(
    private val newLoan: () -> Unit,
    private val unionLoan: () -> Unit,
    private val increase: () -> Unit,
) : Section() {
    fun onLearnMoreIncreaseClickListener() = increase()
    fun onLearnMoreMoveClickListener() = newLoan()
    fun onLearnMoreUnpledgedClickListener() = unionLoan()
}

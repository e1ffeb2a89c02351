package se.belleto.calritix.feature.pensionadvice

/**
 * The buttons of the income page's "is this correct?" dialog named [dialogName]: [kind] 0 keeps the
 * income as typed and sends it, 1 goes back to editing it.
 */
class DialogAction(
    private val fragment: YourPensionYourIncomeFragment,
    val dialogName: String,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> fragment.submitIncome()
            else -> fragment.binding?.incomeBeforeTaxInputEditText?.requestFocus()
        }
    }
}

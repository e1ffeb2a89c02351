package se.belleto.calritix.feature.pensionadvice

/**
 * The buttons of the occupational pension page's "is this correct?" dialog named [dialogName]: [kind] 0
 * keeps the amount as typed and sends the page's answers, 1 goes back to editing it. Both are tracked.
 */
class PensionCredibilityDialogListener(
    private val fragment: YourPensionOccupationalPensionFragment,
    private val dialogName: String,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        fragment.onFooterInfoBoxClicked(dialogName)
        when (kind) {
            0 -> fragment.updateAnswersAndTrack()
            else -> fragment.binding?.occupationalPensionInputText?.requestFocus()
        }
    }
}

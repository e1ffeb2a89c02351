package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.core.os.bundleOf

/**
 * The change-name sheet's buttons, by [kind]: 0 = cancel, which closes the sheet; 1 = save, which gives
 * the page that showed it the name typed (request "ACCOUNT_NAME_REQUEST_KEY", the name under
 * "ACCOUNT_NAME_BUNDLE_KEY") and closes it.
 */
class ButtonClickListener(private val sheet: ChangeNameBottomSheet, private val kind: Int) : () -> Unit {

    override fun invoke() {
        if (kind == 1) {
            sheet.parentFragmentManager.setFragmentResult(
                "ACCOUNT_NAME_REQUEST_KEY",
                bundleOf("ACCOUNT_NAME_BUNDLE_KEY" to sheet.accountNameInput.text)
            )
        }
        sheet.dismiss()
    }
}

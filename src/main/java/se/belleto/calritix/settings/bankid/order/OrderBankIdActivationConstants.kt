/*
 * Picks the confirmation dialog texts for a BankID order by the current session's customer type,
 * and declares two small value holders for step counting and dialog texts.
 */
package se.belleto.calritix.settings.bankid.order

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.ui.utils.OakText

internal object OrderBankIdActivationConstants {
    data class StepCounterData(val step: Int, val maxStep: Int)
    data class ConfirmationDialogTexts(val title: OakText, val subTitle: OakText, val contentTitle: OakText, val content: OakText)

    /**
     * The session is read on every call, so the result follows the customer of the session at that
     * moment.
     */
    fun getConfirmationDialogTexts() =
        if (sessionStore.getSession().customerType == CustomerType.YOUTH) {
            ConfirmationDialogTexts(
                title = OakText(R.string.new_bankid_confirm_youth_title),
                subTitle = OakText(R.string.new_bankid_confirm_youth_subtitle),
                contentTitle = OakText(R.string.new_bankid_confirm_youth_content_title),
                content = OakText(R.string.generic_empty),
            )
        } else {
            // Non-youth customers get the confirmation content text only while the extend-removal
            // flag is off; otherwise they get the same generic_empty resource that youth customers
            // get.
            ConfirmationDialogTexts(
                title = OakText(R.string.generic_done_exclamation),
                subTitle = OakText(R.string.new_bankid_confirmation_page_dialog_subtitle),
                contentTitle = OakText(R.string.new_bankid_confirmation_page_dialog_content_title),
                content = if (!featureFlags.isEnabled("sb-1167_Remove_Extend_MobileBankID")) OakText(R.string.new_bankid_confirmation_page_dialog_content_text) else OakText(R.string.generic_empty)
            )
        }
}

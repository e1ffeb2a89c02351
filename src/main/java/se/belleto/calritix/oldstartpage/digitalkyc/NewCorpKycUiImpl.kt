package se.belleto.calritix.oldstartpage.digitalkyc

import se.belleto.calritix.oldstartpage.digitalkyc.model.ClickType

/** The KYC dialog's buttons behind the flag ACF_CorpKycRefactor: they answer the start page as the dialog does. */
internal class NewCorpKycUiImpl(private val fragment: CorpKycNewDialogFragment) {

    fun sendResult(type: ClickType) = fragment.sendResult(type)
}

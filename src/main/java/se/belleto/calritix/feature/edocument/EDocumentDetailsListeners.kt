package se.belleto.calritix.feature.edocument

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.service.GetEDocumentDetailsResponse
import se.belleto.calritix.ui.utils.OakText

/**
 * The buttons of [EDocumentDetailsFragment] that follow an action's [link]; [caseIndex] says which: 0 view the loan
 * notice, 1 mark read (archive), 2 ignore, 3 remove, 4 confirm (the customer signs), 5 reject.
 */
class AddButtonClickListener(val fragment: EDocumentDetailsFragment, val link: Link, val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        fragment.showProgress()
        with(fragment.detailsViewModel) {
            when (caseIndex) {
                0 -> viewLoan(link)
                1 -> archive(link)
                3 -> remove(link)
                else -> documentAction(link)
            }
        }
    }
}

/** The details' pay button (case 0: the e-invoice of the PAY action) and help link (case 1: what confirming means). */
class ApproveEventHandler(val fragment: EDocumentDetailsFragment, val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        if (caseIndex == 0) {
            fragment.detailsViewModel.details.value?.actions?.firstOrNull { it.action == "PAY" }?.nextLink?.let {
                fragment.detailsViewModel.eInvoice(it)
            }
        } else {
            AlertDialogFragment.newInstance(
                OakText(R.string.edocument_details_help_area_label),
                OakText(R.string.edocument_details_help_area_text),
                OakText(R.string.generic_ok),
            ).show(fragment.parentFragmentManager)
        }
    }
}

/** The details' signing button: the signing of [document] as the bank's [details] give it. */
class CheckedChangeListener(
    val fragment: EDocumentDetailsFragment,
    val document: EDocument,
    val details: GetEDocumentDetailsResponse,
) : () -> Unit {
    override fun invoke() {
        fragment.navigateTo(EDocumentDetailsFragmentDirections.ToSigningInformationFragment(document, details))
    }
}

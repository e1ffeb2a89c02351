/*
 * Presents GDPR help in a bottom sheet: a header, two paragraphs and an external link, which
 * getItems returns in display order. Tapping the link calls the base sheet's
 * openDialogExternalNavigation. A result under "dialogExternalNavigation" is passed on as an empty
 * "dialogOpenIssuerLink" result, the key EInvoiceIssuerDetailsFragment listens on to open the
 * browser.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class GdprInfoBottomSheetFragment : OakBottomSheet() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener uses the sheet as its lifecycle owner, so it receives results only while
        // the sheet is at least started; the empty bundle carries the event alone, no data.
        setFragmentResultListener("dialogExternalNavigation") { _, _ ->
            setFragmentResult(
                requestKey = "dialogOpenIssuerLink",
                result = bundleOf(),
            )
        }
    }

    /**
     * Spacing items sit before the header and between the two paragraphs.
     */
    override fun getItems(): List<Item<*>> {
        return listOf(
            OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
            OakBodyHeaderItem(
                headerText = OakText(R.string.ptr_einvoice_issuer_gdpr_help_title),
            ),
            OakCopyTextItem(
                text = OakText(R.string.ptr_einvoice_issuer_gdpr_help_content_para1),
            ),
            OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
            OakCopyTextItem(
                text = OakText(R.string.ptr_einvoice_issuer_gdpr_help_content_para2),
            ),
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(R.string.ptr_einvoice_issuer_gdpr_help_link),
                onClick = { openDialogExternalNavigation() },
            ),
        )
    }

    companion object
}

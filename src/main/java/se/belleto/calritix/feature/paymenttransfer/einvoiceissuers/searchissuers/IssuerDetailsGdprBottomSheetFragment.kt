/*
 * Builds a bottom sheet of help rows: spacers, a header, two body paragraphs from string resources
 * and an external link row. Both the link row's click listener and the "dialogExternalNavigation"
 * result listener are given this fragment, so a link click and the later result are both routed
 * through it.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.os.Bundle
import android.view.View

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

class IssuerDetailsGdprBottomSheetFragment : OakBottomSheet() {

    override fun buildItems(): List<Item<*>> {
        // Only the link row gets a click listener; the header and paragraphs are static text.
        return listOf(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakBodyHeaderItem(OakText(R.string.ptr_einvoice_issuer_gdpr_help_title)),
            OakCopyTextItem(OakText(R.string.ptr_einvoice_issuer_details_personal_gdpr_help_content_para1)),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakCopyTextItem(OakText(R.string.ptr_einvoice_issuer_details_personal_gdpr_help_content_para2)),
            OakLinkItem(
                OakLink.LinkType.EXTERNAL,
                OakText(R.string.ptr_einvoice_issuer_details_personal_gdpr_help_link),
                null,
                0L,
                ExternalLinkClickListener(this)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This key must match the key the result is set under, or the listener never fires.
        // Registering it in onViewCreated ties it to this fragment's lifecycle.
        setFragmentResultListener("dialogExternalNavigation", ExternalNavigationResultListener(this))
    }

    companion object
}

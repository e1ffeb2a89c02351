/*
 * Builds a help bottom sheet for Rix inst details: a header, then one header-and-text item for
 * each field flagged in the RixInstHelpFields parcelable passed in the arguments. The parcelable
 * is read with the typed getter on API 33 and later and with the older untyped getter on earlier
 * versions. The items appear in a fixed order whichever flags are set.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Build
import android.os.Parcelable
import se.sparbankerna.calritix.R
import com.xwray.groupie.Group
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Dialog fragment to display help on Rix inst payment details. */
class RixInstDetailsHelpBottomSheet : OakBottomSheet() {
    override fun getItems(): List<Group> {
        // The item count depends on the flags and ranges from 1, only the header, to 6, the header
        // plus all five explanations.
        val items: MutableList<Group> = mutableListOf()

        items.add(OakHeaderItem(R.string.transaction_details_help))
        // Both branches read the same key, rixInstFields; a missing bundle or entry gives null and
        // leaves the sheet with only its header.
        val rixInstFields = arguments?.let {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("rixInstFields", RixInstHelpFields::class.java)
            } else {
                it.getParcelable<Parcelable>("rixInstFields")
            }) as RixInstHelpFields?
        }

        // Each true flag adds exactly one item, always in this order. With only hasReferenceParty
        // and hasTransactionId set, the sheet shows the help header, then reference party, then
        // transaction id.
        rixInstFields?.let { fields ->
            if (fields.hasRecipientsAlias) {
                items.add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.recipients_alias),
                        copyText = OakText(R.string.recipients_alias_description)
                    )
                )
            }
            if (fields.hasReferenceParty) {
                items.add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.reference_party),
                        copyText = OakText(R.string.reference_party_description)
                    )
                )
            }
            if (fields.hasSendersAlias) {
                items.add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.senders_alias),
                        copyText = OakText(R.string.senders_alias_description)
                    )
                )
            }
            if (fields.hasSendersReferenceParty) {
                items.add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.senders_reference_party),
                        copyText = OakText(R.string.senders_reference_party_description)
                    )
                )
            }
            if (fields.hasTransactionId) {
                items.add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.transaction_id),
                        copyText = OakText(R.string.transaction_id_description)
                    )
                )
            }
        }

        return items
    }

    companion object
}

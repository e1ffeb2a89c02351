/*
 * Shows a recipient's details in a bottom sheet as a Groupie list. The Recipient is read from the
 * arguments under ARG_RECIPIENT. If it is absent, no adapter is set and the list stays empty. The
 * list has a spacer, a header with the name, a section chosen by subtype, and a closing spacer. A
 * BaseInfoAccount gets its display name, formatted number and last-used value. A Payee gets its
 * giro number and last-used value only when its giroType is a key of giroTypes.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class RecipientDetailsBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * Maps a payee's giroType code to its string resources; a code not listed here yields an empty
     * section.
     */
    private val giroTypes = mapOf<String, GiroType>(
        "BGACCOUNT" to GiroType(R.string.generic_bankgiro_number, R.string.generic_bankgiro),
        "PGACCOUNT" to GiroType(R.string.generic_plusgiro_number, R.string.generic_plusgiro)
    )

    /**
     * Inflated with attachToRoot false because the dialog attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View =
        LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_details_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails immediately, naming the missing resource, if the layout has no recycler_view.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view)
            )
        val contentContainer = view as ConstraintLayout

        arguments
            ?.let {
                // API 33 added the type-checked getParcelable; older versions use the untyped
                // overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable(ARG_RECIPIENT, Recipient::class.java)
                } else {
                    it.getParcelable<Recipient>(ARG_RECIPIENT)
                }
            }
            ?.let {
                val adapter = GroupAdapter<GroupieViewHolder>()

                adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                adapter.add(OakHeaderItem(OakText(it.name)))

                // A recipient of neither subtype shows only the header and the spacers.
                if (it is BaseInfoAccount) {
                    adapter.add(
                        Section(
                            null,
                            buildList<Group> {
                                add(OakSubHeaderItem(OakText(it.displayName)))
                                add(OakDenseListItem(OakText(R.string.bank_account), OakText(it.fullyFormattedNumber)))
                                // An em dash stands in when lastUsed is null.
                                add(OakDenseListItem(OakText(R.string.payment_transfer_last_used), OakText(it.lastUsed ?: "—")))
                            }
                        )
                    )
                } else if (it is Payee) {
                    adapter.add(
                        Section(
                            null,
                            buildList<Group> {
                                // For an unknown giro type nothing is added, so the section has no
                                // rows.
                                giroTypes[it.giroType]?.let { giroType ->
                                    add(OakDenseListItem(OakText(giroType.label), OakText(it.accountNumber)))
                                    add(OakDenseListItem(OakText(R.string.payment_transfer_last_used), OakText(it.lastUsed ?: "—")))
                                }
                            }
                        )
                    )
                }

                // Bottom padding so the last row is not flush with the sheet's edge.
                adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

                // The adapter is set only after all groups are added, and only when a recipient
                // was found.
                recyclerView.adapter = adapter
            }
    }

    companion object {
        /**
         * Callers must store the Recipient parcelable under this key, or the sheet stays empty.
         */
        private const val ARG_RECIPIENT = "argRecipient"
    }

}

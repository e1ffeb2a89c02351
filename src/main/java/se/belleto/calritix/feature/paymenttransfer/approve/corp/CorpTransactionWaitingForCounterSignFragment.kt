/*
 * Lists corporate transactions either prepared for approval or waiting for a countersignature,
 * picking the variant from a boolean argument. The view model is taken from the parent fragment,
 * so this list shows the same state the host loads and refreshes. A fixed header group (info
 * message plus title) is set as the header of an outer section, and only that section's body is
 * replaced whenever the chosen LiveData emits. The adapter lives as long as the fragment, so it is
 * cleared on each view creation and detached from the RecyclerView when the view is destroyed.
 */
package se.belleto.calritix.feature.paymenttransfer.approve.corp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.approve.corp.viewmodel.PaymentTransferToApproveCorporateViewModel
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CorpTransactionWaitingForCounterSignFragment :
    Fragment(R.layout.fragment_approve_list_recycler_view) {

    // Shared with the hosting fragment, which owns the view model
    private val viewModel: PaymentTransferToApproveCorporateViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is a fragment field and outlives the view, so without clearing, a recreated
        // view would show a second spacer and a second section.
        adapter.clear()
        adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))

        // A missing bundle or key falls back to false, which selects the waiting-for-countersign
        // texts and data.
        val isBookedTransaction =
            arguments?.getBoolean("isBookedTransactionExtra") ?: false

        val topHeaderItemsList = mutableListOf<Group>()
        topHeaderItemsList.add(
            OakInformationAreaItem(
                null,
                OakText(
                    if (isBookedTransaction) {
                        R.string.ptr_info_message_prepared
                    } else {
                        R.string.ptr_info_message_waiting
                    }
                )
            )
        )
        topHeaderItemsList.add(
            OakHeaderItem(
                titleLabel = OakText(
                    if (isBookedTransaction) {
                        R.string.ptr_prepared_to_approve_title
                    } else {
                        R.string.payment_transfer_countersign_header
                    }
                )
            )
        )
        val topHeaderSection = Section(topHeaderItemsList)
        // The single-Group constructor makes the header section the outer section's header, so
        // update(items) below swaps only the body and keeps the info area and title.
        val waitingToCounterSignSection = Section(topHeaderSection)

        val transactionLiveData = if (isBookedTransaction) {
            viewModel.preparedTransactionLiveData
        } else {
            viewModel.waitingForCountSignLiveData
        }

        // Observing with the view lifecycle drops the observer when the view is destroyed; each
        // emission replaces the section body with the new items.
        transactionLiveData.observe(viewLifecycleOwner) { items ->
            waitingToCounterSignSection.update(items)
        }

        adapter.add(waitingToCounterSignSection)
        (view as RecyclerView).adapter = adapter
    }

    override fun onDestroyView() {
        (view as? RecyclerView)?.adapter = null
        super.onDestroyView()
    }

    companion object
}

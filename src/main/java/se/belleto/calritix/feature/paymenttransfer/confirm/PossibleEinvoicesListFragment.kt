/*
 * Lists the e-invoice subscriptions offered after a payment, each as a tappable issuer row handled
 * by OfferedEInvoiceClickHandler, between explanatory body and footer text and a button that leads
 * to the e-invoice issuers destination. It reads its data from the same nav-graph-scoped view
 * model as the confirmed transaction screen, and it builds the list once, when the view is
 * created.
 */
package se.belleto.calritix.feature.paymenttransfer.confirm

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.marketdataclassification.ItemClickCallback
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.paymenttransfer.confirm.viewmodel.ConfirmedTransactionOverviewViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class PossibleEinvoicesListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * Shares the instance already created for the confirmation graph. The factory here, which
     * reads paymentId from the saved state handle, runs only if no instance exists for the graph
     * yet.
     */
    private val viewModel: ConfirmedTransactionOverviewViewModel by navGraphViewModels(
        R.id.nav_graph_transaction_confirmation,
        factoryProducer = {
            viewModelFactory {
                initializer { createSavedStateHandle().let { ConfirmedTransactionOverviewViewModel(it, it.get<String>("paymentId").orEmpty()) } }
            }
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            OakText(R.string.ptr_possible_e_invoice_title),
            ItemClickCallback(this, 19)
        )
        // Items appear in the order they are added: a top spacer, then one section holding the
        // body text, the issuer rows, the footer and the button.
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter
        adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))

        val section = Section(
            OakCopyTextItem(OakText(R.string.ptr_possible_e_invoice_body_text))
        )
        section.add(OakSpaceItem(OakSpacingSize.DEFAULT))
        section.add(OakFullBleedDividerItem())
        // Each offered subscription becomes its own Section of an issuer row plus a divider, so
        // two subscriptions add four items. A null list adds none, leaving only the surrounding
        // text, spacing, dividers and button.
        section.addAll(
            viewModel.offeredEInvoiceSubscriptions?.map { subscription ->
                Section().apply {
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(subscription.issuerName), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                            onItemClick = OfferedEInvoiceClickHandler(this@PossibleEinvoicesListFragment, subscription)
                        )
                    )
                    add(OakFullBleedDividerItem())
                }
            } ?: emptyList()
        )
        section.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        section.add(
            OakCopyTextItem(OakText(R.string.ptr_possible_e_invoice_footer_text))
        )
        section.add(
            OakButtonItem(
                Button.TEXT,
                OakText(R.string.ptr_possible_e_invoice_navigate_e_nvoice_button_text),
                { navigateSafely(ActionOnlyNavDirections(R.id.toEInvoiceIssuers)) }
            )
        )
        // The section is added last, after all its items are in place, so it sits below the top
        // spacer.
        adapter.add(section)
    }
}

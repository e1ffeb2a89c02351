/*
 * Shows a corporate transaction as three Groupie sections in a full-screen RecyclerView: a
 * highlight area, a Bankgiro link block and the detail rows. onViewCreated builds the adapter.
 * Only if the view model holds a transaction does it observe the transactionDetails LiveData and
 * start the load. Each time the observed value is not true, showTransactionDetails fills the
 * sections from the view model's Bankgiro or Swish data.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.transactions.transactiondetails.items.TempOakInformationAreaItem
import se.belleto.calritix.feature.transactions.transactiondetails.sections.CorpBankgiroLinkSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.CorpHighlightSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.CorpTransactionDetailsSection
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.CorpTransactionDetailsViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class TransactionDetailsCorpFragment : AwesomeFragment() {

    /**
     * Scoped to this fragment, so its transaction, Bankgiro and Swish data last as long as the
     * fragment rather than the activity.
     */
    private val viewModel: CorpTransactionDetailsViewModel by lazy {
        ViewModelProvider(this).get(CorpTransactionDetailsViewModel::class.java)
    }

    /**
     * The sections are created with the fragment and start empty. showTransactionDetails fills
     * them later.
     */
    val highlightSection = CorpHighlightSection()
    val bankgiroLinkSection = CorpBankgiroLinkSection()
    val transactionDetailsSection = CorpTransactionDetailsSection()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_full_screen_recycler_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Sections are added in display order: the highlight first, then the Bankgiro link, then
        // the details.
        val groupAdapter = GroupAdapter<ViewHolder>()
        groupAdapter.add(highlightSection)
        groupAdapter.add(bankgiroLinkSection)
        groupAdapter.add(transactionDetailsSection)
        recyclerView.setAdapter(groupAdapter)
        // With no transaction, nothing is observed or loaded, and the list stays empty.
        viewModel.transaction?.let {
            // The observed value works as a loading flag. False or null both count as finished, so
            // the sections are refilled each time the value changes to anything other than true.
            viewModel.transactionDetails.observe(viewLifecycleOwner) { loading ->
                if (loading != true) showTransactionDetails()
            }
            // Starts the load whose progress drives the observer registered just above.
            viewModel.loadTransactionDetails()
        }
    }

    /**
     * Shows the transaction with its Bankgiro or Swish data, once the details have come. Bankgiro data wins over
     * Swish data; it adds the information on the Bankgiro with the link to its page.
     */
    private fun showTransactionDetails() {
        val transaction = viewModel.transaction ?: return
        val bankgiroData = viewModel.bankgiroData
        val swishData = viewModel.swishData
        if (bankgiroData != null) {
            highlightSection.addHighlightArea(transaction, null)
            // The link block is filled only in the Bankgiro case. The second argument, true, lets
            // Groupie detect moved items when it diffs the old and new rows.
            bankgiroLinkSection.update(
                listOf(
                    TempOakInformationAreaItem(OakText(R.string.transaction_details_more_info_title), OakText(R.string.transactions_details_corp_bankgiro_info_message)),
                    OakLinkItem(linkType = OakLink.LinkType.EXTERNAL, text = OakText(R.string.transaction_details_more_info_link_text), onClick = AnalysisItemClickListener(23, this, bankgiroData))
                ),
                true
            )
            // Swish data is passed as null here, so the detail rows never mix Bankgiro and Swish
            // data.
            transactionDetailsSection.addDetailItems(transaction, null)
        } else {
            highlightSection.addHighlightArea(transaction, swishData)
            transactionDetailsSection.addDetailItems(transaction, swishData)
        }
    }
}

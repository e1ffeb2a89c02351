/*
 * Shows a credit card's credit figures, a change-credit-limit button, fees and transactions
 * together in one scrolling list. The adapter holds five sections in a fixed order, and extension
 * functions in sibling files fill them in place. When the view is created, three collectors start
 * on the view lifecycle: the selected card from the activity-scoped view model drives the credit
 * rows and the data fetch; this screen's state drives fees and transactions; its effect stream
 * drives the button. When the view is destroyed, the shared view model's errors are cleared and
 * the binding is dropped.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.extensions.setupCardsRecyclerView
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class CreditInformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity, and its selected
     * card decides which card this screen shows.
     */
    internal val overviewViewModelLazy: OverviewViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so it lives and dies with this screen.
     */
    internal val creditInformationViewModelLazy: CreditInformationViewModel by viewModels()

    internal val errorSection = ErrorSection()
    internal val cardSection = Section()
    internal val buttonSection = Section()
    internal val feesSection = Section()
    /**
     * The clicked id is ignored, and only CreateDispute does anything; any other action falls
     * through the when without effect.
     */
    internal val transactionsSection = TransactionsSection { action: Any?, clickedOnId: Long ->
        when (action) {
            TransactionListItemAction.CreateDispute -> onCreateDisputeClicked()
        }
    }
    /**
     * The order of these adds is the order on screen: errors, credit figures, button, fees,
     * transactions. A later update to one section re-renders it in place without moving it.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(errorSection)
        add(cardSection)
        add(buttonSection)
        add(feesSection)
        add(transactionsSection)
    }

    /**
     * Only set between onViewCreated and onDestroyView, so the extension functions must reach the
     * recycler view through safe calls.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // The local copy gives non-null access here, while the field stays available to the other
        // functions.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }
        binding.toolbar.setupToolbar(OakText(R.string.credit_card_information)) {
            findNavController().navigateUp()
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setupCardsRecyclerView()

        // Collecting on viewLifecycleOwner cancels the job with the view, and collectLatest drops
        // a running handler when a newer card arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            overviewViewModelLazy.selectedTabState.collectLatest { card ->
                showCreditCardSections(card)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Two child launches are needed because collectLatest never returns; collecting both
            // in one coroutine would never reach the second. mapNotNull skips states without fees,
            // so the last fees shown stay on screen.
            launch {
                creditInformationViewModelLazy.state
                    .mapNotNull { it.fees }
                    .collectLatest { fees -> showFees(fees) }
            }
            launch {
                creditInformationViewModelLazy.state.collectLatest { uiState ->
                    showTransactions(uiState)
                }
            }
        }
        // The effect carries a CreditCardState, and each one rebuilds the button section.
        viewLifecycleOwner.lifecycleScope.launch {
            creditInformationViewModelLazy.effect.collectLatest { state ->
                showChangeCreditLimitButton(state)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared view model outlives this view, so its errors are cleared here to keep them
        // from reaching the next screen that observes it.
        overviewViewModelLazy.onAction(CardOverviewAction.ClearErrors)
        binding = null
    }

    private fun onCreateDisputeClicked() {
        findNavController().navigate(
            CreditInformationFragmentDirections.actionCreditTransactionDispute()
        )
    }

    companion object {

        /**
         * Builds a one-line row with a string-resource title on the left and a plain value on the
         * right.
         */
        internal fun createValueListItem(@StringRes title: Int, value: String) =
            OakListItem(
                firstLineConfig = TextConfig(OakText(title), null),
                rightValueConfig = ValueConfig(OakText(value)),
            )
    }
}

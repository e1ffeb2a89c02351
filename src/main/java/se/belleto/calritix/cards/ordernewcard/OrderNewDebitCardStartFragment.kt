/*
 * Shows the start page of the debit card application: a list made of header, yearly fee and
 * general info sections, a button that continues to account selection, and a loading indicator.
 * The view model is scoped to the activity, so UI state set here outlives this screen. System back
 * and the toolbar's up action both clear that state before leaving. The order button instead
 * records the chosen concept and moves on. Price data reaches the fee section through
 * DebitCardPriceCollector, which collects the view model's state only while the view is started.
 */
package se.belleto.calritix.cards.ordernewcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.setupAccessibility
import se.belleto.calritix.cards.databinding.FragmentOrderNewDebitCardStartBinding
import se.belleto.calritix.cards.extensions.addOnBackPressedHandler
import se.belleto.calritix.cards.ordernewcard.OrderNewDebitCardStartFragmentDirections.Companion.toAccountSelectionNavGraph
import se.belleto.calritix.cards.ordernewcard.OrderNewDebitCardStartFragmentDirections.Companion.toDebitCardPriceInfoBottomSheetDialogFragment
import se.belleto.calritix.cards.ordernewcard.section.DebitCardGeneralInfoSection
import se.belleto.calritix.cards.ordernewcard.section.OrderBankCardHeaderSection
import se.belleto.calritix.cards.ordernewcard.section.YearlyFeesSection
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setClickAction

/**
 * Fragment displaying the start page for the debit card application flow.
 */
class OrderNewDebitCardStartFragment : Fragment(R.layout.fragment_order_new_debit_card_start), ManagedFragment {

    /**
     * Set only between onViewCreated and onDestroyView, so setLoading does nothing while no view
     * exists.
     */
    private var binding: FragmentOrderNewDebitCardStartBinding? = null
    private val args by navArgs<OrderNewDebitCardStartFragmentArgs>()
    private val viewModel by activityViewModels<CardApplicationViewModel>()
    /**
     * The concept name lambda reads the navigation args only when it is called. It falls back to
     * an empty string when the argument is null.
     */
    internal val yearlyFeesSection = YearlyFeesSection(
        ::showDebitCardFeesInfoDialog,
        { args.conceptName.orEmpty() }
    )
    /**
     * Built once per fragment instance and attached to each new RecyclerView. The same section
     * objects are reused when the view is recreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OrderBankCardHeaderSection())
        add(yearlyFeesSection)
        add(DebitCardGeneralInfoSection(::onInfoUrlClick))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handle back navigation
        activity.addOnBackPressedHandler(
            viewLifecycleOwner,
            ::clearUiStateAndNavigateUp
        )

        // Set up observer
        observeManagedViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // Set up bindings/listeners
        val viewBinding = FragmentOrderNewDebitCardStartBinding.bind(view)
        // Does the same clearing as clearUiStateAndNavigateUp, here for the toolbar's up action.
        viewBinding.toolbar.setupWithTitle(OakText(R.string.order_new_card_title)) {
            viewModel.clearUiState()

            findNavController().navigateUp()
        }
        viewBinding.orderBankButton.setClickAction {
            // Records the concept in the shared view model before navigating, and also passes it
            // to the account selection graph as a navigation argument. The UI state is not cleared
            // on this path.
            viewModel.updateSelectedCardConcept(args.conceptName)

            findNavController().navigate(
                toAccountSelectionNavGraph(args.conceptName)
            )
        }
        viewBinding.recyclerView.adapter = adapter
        setupAccessibility(viewModel, viewBinding.recyclerView)
        binding = viewBinding

        setupObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }

    /**
     * Called from onViewCreated for each new view. Launching in the view lifecycle scope cancels
     * the previous collection when that view is destroyed.
     */
    private fun setupObserver() {
        // repeatOnLifecycle restarts collection each time the fragment's view reaches STARTED and
        // cancels it on STOP, so no UI update runs while the fragment is in the background.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.debitCardApplicationUiState.collect(DebitCardPriceCollector(this@OrderNewDebitCardStartFragment))
            }
        }
    }

    /**
     * Passed to YearlyFeesSection as its all-prices click action. The concept name, which may be
     * null, is forwarded to the bottom sheet.
     */
    private fun showDebitCardFeesInfoDialog() {
        findNavController().navigate(
            toDebitCardPriceInfoBottomSheetDialogFragment(args.conceptName)
        )
    }

    /**
     * Opens a link from the general info section by starting an ACTION_VIEW intent for the parsed
     * URI.
     */
    private fun onInfoUrlClick(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun clearUiStateAndNavigateUp() {
        viewModel.clearUiState()

        findNavController().navigateUp()
    }
}

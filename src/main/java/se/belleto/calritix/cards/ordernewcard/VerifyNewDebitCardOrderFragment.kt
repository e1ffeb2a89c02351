/*
 * Builds the order's verify page once, as a list of rows, from state the earlier steps left
 * behind: the account from the account selection graph's view model, and the delivery address and
 * prices from the CardApplicationViewModel shared across the activity. The primary button places
 * the order through that shared view model. Each signing id it sends back through signingIds
 * launches the signing activity, whose result goes to DebitCardOrderResultCallback. Refusals
 * arrive through orderErrors and show in the error section at the top of the list.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.ordernewcard.accountselection.AccountSelectionViewModel
import se.belleto.calritix.cards.ordernewcard.extensions.formatYearlyPrice
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The order's last step: the card, the account it draws on, its yearly fee and where it is sent; "Beställ"
 * places the order, which the customer signs; the signed order is confirmed by [DebitCardOrderResultCallback].
 */
class VerifyNewDebitCardOrderFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Scoped to the activity, so it is the same instance the earlier steps used; deliveryAddress
     * and the prices loaded by startDebitCardOrder are read from it here.
     */
    private val viewModel by activityViewModels<CardApplicationViewModel>()
    /**
     * Scoped to nav_graph_account_selection, so that graph must be on the back stack when this
     * view is created, or the lookup fails.
     */
    private val accountSelectionViewModel by navGraphViewModels<AccountSelectionViewModel>(R.id.nav_graph_account_selection)
    private val args by navArgs<VerifyNewDebitCardOrderFragmentArgs>()
    private val errorSection = ErrorSection()
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Both launchers are registered in property initializers, before the fragment is created, as
     * registerForActivityResult requires; 0 and 1 tell the callback which launcher returned.
     */
    private val signingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DebitCardOrderResultCallback(this, 0))

    /** The customer feedback screen, opened from the confirmation's rating. */
    internal val feedbackLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DebitCardOrderResultCallback(this, 1))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.card_order_a_card)) { findNavController().navigateUp() }
        // The account, address and price are read once here, so the page does not follow later
        // changes to them.
        val account = accountSelectionViewModel.uiState.value.selectedAccount
        val address = viewModel.deliveryAddress
        // If no prices have been loaded, priceResponse is null and the fee row stays empty.
        val price = viewModel.debitCardApplicationUiState.value.priceResponse?.formatYearlyPrice().orEmpty()
        // The step number is offset by the intent's firstStep: with firstStep 1 this is step 3,
        // and with no extra or no activity it is step 2; totalSteps falls back to 3 the same way.
        val step = 2 + (activity?.intent?.getIntExtra("firstStep", 0) ?: 0)
        val totalSteps = activity?.intent?.getIntExtra("totalSteps", 3) ?: 3
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakPageTitleStepsItem(step = step, maxStep = totalSteps, titleText = OakText(R.string.card_verify_order_title)))
            add(errorSection)
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // Without a concept name the row shows the generic debit card title.
            add(row(R.string.card_verify_order_card, args.conceptName ?: getString(R.string.order_new_debit_card_title)))
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.card_verify_order_account)),
                    secondLineConfig = TextConfig(OakText(account?.fullyFormattedNumber.orEmpty())),
                    rightValueConfig = ValueConfig(OakText(account?.name.orEmpty()))
                )
            )
            add(OakFullBleedDividerItem())
            add(row(R.string.card_standard_yearly_fee, price))
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.card_verify_order_delivery_address)),
                    secondLineConfig = TextConfig(
                        OakText(listOfNotNull(address?.name, address?.street, address?.let { "${it.postalCode} ${it.city}" })
                            .joinToString("\n"))
                    )
                )
            )
            add(OakFullBleedDividerItem())
            add(
                OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.card_delivery_address_incorrect_info_link_message), {
                    AddressInfoBottomSheetDialogFragment().show(childFragmentManager, AddressInfoBottomSheetDialogFragment::class.java.name)
                })
            )
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(text = OakText(R.string.card_verify_order_button)) {
                        // With no selected account, the button does nothing.
                        account?.let { viewModel.orderDebitCard(it.id) }
                    },
                    secondaryButton = ButtonConfig(text = OakText(R.string.generic_cancel)) {
                        // Clears the shared order state (the account, the error, the started flag)
                        // and then closes the whole activity, not just this step.
                        viewModel.cancelApplication()
                        requireActivity().finish()
                    }
                )
            )
        }
        binding.recyclerView.adapter = adapter
        this.binding = binding
        setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        // orderErrors is a StateFlow, so a recreated view shows the current refusal again;
        // orderDebitCard resets it to null before each new order.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.orderErrors.collect { errorSection.showError(it, view) }
        }
        // signingIds comes from a buffered Channel, so each id reaches one collector once; ids
        // sent while no view is collecting wait in the buffer for the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.signingIds.collect {
                signingLauncher.launch(SigningNavigation.createIntent(requireContext(), SigningInitiationArgs.AndromedaArgs(it)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held; setLoading does nothing until a new view
        // binds.
        binding = null
    }

    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    /**
     * A row with a label on the left and its value on the right.
     */
    private fun row(label: Int, value: String) = OakListItem(
        firstLineConfig = TextConfig(OakText(label)),
        rightValueConfig = ValueConfig(OakText(value))
    )
}

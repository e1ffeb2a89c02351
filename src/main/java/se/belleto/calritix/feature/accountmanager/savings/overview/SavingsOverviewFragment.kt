/*
 * Shows the savings accounts that can be opened as a list, and turns choices made in that list
 * into dialogs, web pages and navigation. The view model's offerings flow fills one Groupie
 * section. That section holds either an empty-offerings message or a deposit insurance notice
 * followed by one section per recognised product. Each product section gets the view model's event
 * handler, and the view model answers on its side-effect flow, which this fragment turns into a
 * dialog, a browser page, a navigation action or an activity launch. The dialog's answer comes
 * back through a fragment result listener keyed by the same request string, and setLoading and
 * onRetry come from ManagedFragment.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.createOpenAccountIntent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.feature.accountmanager.savings.overview.components.ESavingAccountSection
import se.belleto.calritix.feature.accountmanager.savings.overview.components.FixedRateAccountSection
import se.belleto.calritix.feature.accountmanager.savings.overview.components.SavingsAccountPlusSection
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.AccountOverViewSideEffect
import se.belleto.calritix.feature.accountmanager.savings.overview.viewmodel.OpenSavingAccountViewModel
import se.belleto.calritix.feature.accountmanager.usecase.SavingsOfferingAvailableProduct
import se.belleto.calritix.feature.accountmanager.usecase.SavingsOfferingInfoState
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class SavingsOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * The viewModels factory lambda runs only when the view model is first requested, so navArgs
     * is read from the fragment's arguments at that point and not at construction.
     */
    private val viewModel: OpenSavingAccountViewModel by viewModels {
        OpenSavingAccountViewModel.Factory(navArgs)
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView. setLoading can be called while no view
     * exists, so every use goes through a safe call.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val navArgs by navArgs<SavingsOverviewFragmentArgs>()
    /**
     * Belongs to the fragment, not to its view. When the view is recreated, the same section is
     * added to the new adapter and still holds its last contents until the next emission replaces
     * them.
     */
    private val offeringsSection: Section = Section()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is already inflated from the id passed to the Fragment constructor, so this
        // only binds to it.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }

        binding.toolbar.setupToolbar(OakText(R.string.ptr_savings_overview_title)) {
            // As the start of its activity there is nothing to go up to: the activity closes.
            if (!findNavController().navigateUp()) requireActivity().finish()
        }

        binding.recyclerView.also { rv ->
            val adapter = GroupAdapter<GroupieViewHolder>().also { adapter ->

                setUpManagedFragment(
                    viewLifecycleOwner,
                    adapter,
                    viewModel,
                    parentFragmentManager,
                )

                // The adapter's content lives in this one section, which observeDataChange later
                // fills or replaces.
                adapter.add(offeringsSection)
            }
            observeDataChange()
            rv.adapter = adapter
            rv.applyWindowInsets()
        }

        // The callback is tied to the view's lifecycle and mirrors the toolbar's up action.
        // It stops handling back presses once the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (!findNavController().navigateUp()) requireActivity().finish()
        }
        // The Sparkonto Plus flow starts on a different screen depending on the feature flag
        (NavHostFragment.findNavController(this).graph.findNode(R.id.nav_graph_open_sparkonto_plus) as? NavGraph)
            ?.setStartDestination(
                if (featureFlags.isEnabled("PTR_RPAPP_SparkontoPlus_Change_Name")) {
                    R.id.sparkontoPlusFragment
                } else {
                    R.id.sparkontoPlusStartPageFragment
                }
            )
        // The key and the "productId" entry must match those passed to AlertDialogFragment for the
        // about-page alert. The listener sits on parentFragmentManager, so the dialog must be
        // shown in that same manager for the result to arrive here.
        // The dialog answers with its button and the request data it was given.
        setFragmentResultListener("externalNavigationDialog") { _, result ->
            val answer = result.getDialogResult()
            // A result without a "productId" string, or any click type other than POSITIVE, yields
            // null, and the about page is not requested.
            answer.bundle?.getString("productId")?.takeIf { answer.clickType == AlertDialogFragment.ClickType.POSITIVE }?.also { productId ->
                viewModel.navigateToAboutPage(productId)
            }
        }
    }

    /**
     * Starts two collectors, one for the offerings and one for side effects. Both run only while
     * the view is at least STARTED. Both are launched on each onViewCreated, so a recreated view
     * gets its own pair.
     */
    private fun observeDataChange() {
        // flowWithLifecycle cancels the upstream when the view lifecycle drops below STARTED and
        // collects again when it returns, so the UI is rebuilt after the screen comes back to the
        // foreground.
        viewModel.offerings
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { offerings ->
                when (offerings.infoState) {
                    // Any infoState other than NO_OFFERINGS or OFFERINGS falls through to else and
                    // leaves the section as it was.
                    SavingsOfferingInfoState.NO_OFFERINGS -> {
                        offeringsSection.replaceWith(
                            Section(
                                null,
                                listOf(
                                    OakSpaceItem(),
                                    OakInformationAreaItem(
                                        null,
                                        OakText(R.string.ptr_empty_product_offering_info_message),
                                    ),
                                ),
                            ),
                        )
                    }
                    SavingsOfferingInfoState.OFFERINGS -> {
                        // Products whose id matches none of the three known ids map to null and
                        // are dropped. All products are dropped while the fragment has no context.
                        // Example: products ESAVING, an unknown id, and FIXED_RATE give two
                        // sections. The info section added at index 0 then makes three groups.
                        val openSavingsAccounts =
                            offerings.products.mapNotNull { (productId, accountProduct) ->
                                context?.let {
                                    // The order of the sections follows the order of
                                    // offerings.products, not the order of these branches.
                                    when (productId) {
                                        SavingsOfferingAvailableProduct.ESAVING_ACCOUNT.productId ->
                                            ESavingAccountSection(
                                                it,
                                                accountProduct,
                                                viewModel::handleAccountOverviewEvent,
                                            )
                                        SavingsOfferingAvailableProduct.FIXED_RATE_ACCOUNT.productId ->
                                            FixedRateAccountSection(
                                                it,
                                                accountProduct,
                                                viewModel::handleAccountOverviewEvent,
                                            )
                                        SavingsOfferingAvailableProduct.SPARKONTO_PLUS.productId ->
                                            SavingsAccountPlusSection(
                                                it,
                                                accountProduct,
                                                viewModel::handleAccountOverviewEvent,
                                            )
                                        else -> null
                                    }
                                }
                            }.toMutableList()
                        // The amount is a resource string formatted into the insurance info text,
                        // so its wording stays in resources.
                        val depositInsuranceAmount = getString(R.string.generic_deposit_insurance_amount)
                        val infoAreaSection = Section(
                            null,
                            listOf<Item<*>>(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                OakAttentionLargeItem(
                                    OakAttention.Variant.PROMINENT,
                                    OakTextConfig(OakText(R.string.ptr_open_account_deposit_insurance_header), null),
                                    OakTextConfig(
                                        OakText(
                                            getString(
                                                R.string.ptr_new_account_deposit_insurance_info_text,
                                                depositInsuranceAmount,
                                            )
                                        ),
                                        null,
                                    ),
                                ),
                            ),
                        )
                        // The deposit insurance info is shown above the account sections
                        openSavingsAccounts.add(0, infoAreaSection)
                        // With detectMoves set to true, Groupie diffs the new group list against
                        // the current one and animates only the changes, instead of clearing the
                        // section.
                        offeringsSection.update(openSavingsAccounts, true)
                    }
                    else -> Unit
                }
            }.launchIn(lifecycleScope)

        // Side effects are handled only while the view is STARTED, so navigation and dialogs are
        // never started from a stopped screen.
        viewModel.sideEffects
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { sideEffect ->
                when (sideEffect) {
                    is AccountOverViewSideEffect.OpenAboutPageContinueAlert -> {
                        // The request key and the "productId" bundle here must match the listener
                        // registered in onViewCreated. A positive answer there passes this
                        // productId on to navigateToAboutPage.
                        AlertDialogFragment.newInstance(
                            OakText(R.string.open_link_dialog_title),
                            OakText(
                                getString(
                                    R.string.ptr_external_redirect_alert_message,
                                    sideEffect.productName,
                                )
                            ),
                            OakText(R.string.generic_continue),
                            OakText(R.string.generic_cancel),
                            "externalNavigationDialog",
                            bundleOf("productId" to sideEffect.productId)
                        ).show(
                            parentFragmentManager,
                            "javaClass"
                        )
                    }

                    is AccountOverViewSideEffect.OpenAboutPage -> {
                        // An empty productId opens nothing. Without an attached activity the
                        // effect is also dropped. Otherwise the current session turns the
                        // productId into the URL that is opened.
                        if (sideEffect.productId.isNotEmpty()) {
                            activity?.also { activity ->
                                WebBrowserUtil.openWebBrowser(
                                    sessionStore.currentSession().resolveUrl(sideEffect.productId),
                                    activity,
                                )
                            }
                        }
                    }

                    is AccountOverViewSideEffect.OpenAccount -> {
                        val openAccountPayload = sideEffect.openAccountPayload
                        val productId = openAccountPayload.productId

                        // Each known product leaves this screen in its own way. An unknown
                        // productId does nothing.
                        when (productId) {
                            SavingsOfferingAvailableProduct.FIXED_RATE_ACCOUNT.productId -> {
                                // Only the product name is passed on to the fixed-rate flow.
                                navigateSafely(
                                    SavingsOverviewFragmentDirections
                                        .ToOpenFixedRateAccountFragment(openAccountPayload.productName)
                                )
                            }
                            // The whole payload goes to the nested graph, whose start destination
                            // was chosen by the feature flag in onViewCreated.
                            SavingsOfferingAvailableProduct.SPARKONTO_PLUS.productId -> {
                                navigateSafely(
                                    SavingsOverviewFragmentDirections
                                        .ToOpenSparkontoPlus(openAccountPayload)
                                )
                            }
                            SavingsOfferingAvailableProduct.ESAVING_ACCOUNT.productId -> {
                                // This product opens in a separate activity instead of the
                                // navigation graph. When that activity returns, the launcher below
                                // reloads the offerings.
                                accountNavLauncher.launch(
                                    createOpenAccountIntent(
                                        AccountType.SAVINGS.ordinal,
                                        requireContext(),
                                        false
                                    )
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Called through ManagedFragment. It is a no-op when no view is bound.
     */
    override fun setLoading(show: Boolean) {
        binding?.loadingIndicator?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Reloading the offerings re-emits on the offerings flow, which rebuilds the list through
     * observeDataChange.
     */
    override fun onRetry() {
        viewModel.reload()
    }

    companion object

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires. The result is ignored, and any return, including a
     * cancel, triggers a reload.
     */
    private val accountNavLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        viewModel.reload()
    }

}

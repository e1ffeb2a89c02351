/*
 * Shows the details tab of one pension holding inside a PensionDetailsLandingFragment, built from
 * the pension entry in its arguments and the state of a view model shared across the holdings
 * navigation graph. In onViewCreated the view is bound, the adapter is created with one handler
 * per tappable row, and the view models' events and state are connected to it. Each state change
 * redraws all sections. A rename goes out through a change-name sheet on the child fragment
 * manager, comes back through onFragmentResult, and is applied by the fragment's own view model,
 * which reports loading visibility to the parent.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentPensionScrollViewBinding
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsPortfolioDetailsViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.manageAdapterEvents

internal class PensionPortfolioDetailsFragment :
    Fragment(R.layout.fragment_pension_scroll_view),
    ManagedFragment,
    FragmentResultListener
{

    // These two view models are scoped to nav_graph_pension_holdings, so every fragment in that
    // graph shares them. portfolioDetailsViewModel belongs to this fragment alone.
    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
    private val holdingsViewModel: PensionHoldingsViewModel by navGraphViewModels(R.id.nav_graph_pension_holdings)
    private val portfolioDetailsViewModel: PensionHoldingsPortfolioDetailsViewModel by viewModels()
    private var changeNameBottomSheet: ChangeNameBottomSheet? = null
    // Set in onViewCreated and cleared in onDestroyView, so no view outlives its layout through
    // this field.
    private var binding: FragmentPensionScrollViewBinding? = null

    // Assigned in onViewCreated, before any listener or observer that reads it is registered.
    private lateinit var adapter: PensionPortfolioDetailsAdapter

    override fun notifyParentVisibility(visible: Boolean) {
        // Outside that parent, no visibility is reported.
        val parent = parentFragment as? PensionDetailsLandingFragment ?: return
        // Accessing the view model makes sure it has been created.
        portfolioDetailsViewModel
        // The parent tracks this child's visibility under DETAILS_VIEW_MODEL_KEY.
        parent.setChildVisibility(Keys.DETAILS_VIEW_MODEL_KEY, visible)
    }

    // Only the change-name request is handled. The listener is tied to the view lifecycle, so
    // results arrive only while the view exists.
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            Keys.ACCOUNT_NAME_REQUEST_KEY -> {
                // If the result has no title, it is ignored.
                val title = result.getString(Keys.ACCOUNT_TITLE_KEY) ?: return
                val accountId = pensionEntry?.id ?: ""
                // The view model reports loading visibility through the callback, and the fragment
                // passes it on to the parent.
                portfolioDetailsViewModel.changeAccountName(accountId, title) { visible ->
                    notifyParentVisibility(visible)
                }
            }
        }
    }

    // The bundle is read again on every access, and nothing is cached. It is null when the
    // fragment has no arguments.
    private val pensionEntry: PensionHoldingUiStateEntry?
        get() {
            val arguments = arguments ?: return null
            // On API 33 and later the parcelable is read through the typed lookup. Older versions
            // use the deprecated untyped lookup, and a value of the wrong type becomes null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getParcelable(arguments, Keys.PENSION_ENTRY_KEY, PensionHoldingUiStateEntry::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable(Keys.PENSION_ENTRY_KEY) as? PensionHoldingUiStateEntry
            }
        }

    companion object {
        /**
         * A fragment built this way keeps its entry when it is recreated, because the entry sits
         * in the arguments.
         */
        fun newInstance(pensionEntry: PensionHoldingUiStateEntry): PensionPortfolioDetailsFragment {
            return PensionPortfolioDetailsFragment().apply {
                arguments = bundleOf(
                    Keys.PENSION_ENTRY_KEY to pensionEntry
                )
            }
        }
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The page is tracked on every resume, including the return from a sheet or the browser.
        ListItemAdder.trackPage(
            "pension/tab-details",
            AdobeTracker,
            "pension/tab-details"
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // bind is used rather than inflate, because the Fragment constructor already inflated
        // fragment_pension_scroll_view.
        val binding = FragmentPensionScrollViewBinding.bind(view)
        val recyclerView = binding.linearLayoutContent

        this.binding = binding

        // Each callback is bound to a handler by position, not by name. For example, onFaqClicked
        // opens the funds disclaimer.
        this.adapter = PensionPortfolioDetailsAdapter(
            onBeneficiariesClicked = ::onClickChangeName,
            onPensionConditionsClicked = ::onDocumentsClicked,
            onFaqClicked = ::onFundResponsibilityDisclaimerClicked,
            onUniqueFundDetailsClicked = ::onSecuritiesResponsibilityDisclaimerClicked,
            onContactUsClicked = ::onContactUsClicked
        ).apply {
            // The adapter draws each update into the column at once.
            setContainer(recyclerView, false)
        }

        // The change-name sheet is shown on childFragmentManager, so its result is listened for on
        // that same manager.
        childFragmentManager.setFragmentResultListener(
            Keys.ACCOUNT_NAME_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )

        // Both view models are connected to the same adapter for the view's lifetime, with the
        // parent's fragment manager.
        manageAdapterEvents(
            lifecycleOwner = viewLifecycleOwner,
            adapter = adapter,
            viewModel = overviewViewModel,
            fragmentManager = parentFragmentManager
        )

        manageAdapterEvents(
            lifecycleOwner = viewLifecycleOwner,
            adapter = adapter,
            viewModel = portfolioDetailsViewModel,
            fragmentManager = parentFragmentManager
        )

        // Sections are drawn at once if the shared state already exists. The observer below
        // redraws them on every later value.
        val state = overviewViewModel.uiState.value

        if (state != null) {
            adapter.bindSections(
                pensionEntry,
                state,
                pensionEntry?.isEligibleForAndromedaRequests == true
            )
        }

        overviewViewModel.uiState.observe(viewLifecycleOwner) { value ->
            val pensionEntry = pensionEntry
            adapter.bindSections(
                pensionEntry,
                value,
                pensionEntry?.isEligibleForAndromedaRequests == true
            )
        }

        portfolioDetailsViewModel.uiAction.observe(viewLifecycleOwner) { value ->
            if (value is PensionDetailsUiAction.ConfirmPensionAccess) {
                // The holdings view model acts on the account number and reports visibility back
                // through the parent.
                holdingsViewModel.onClickPension(value.accountNumber) { visible ->
                    notifyParentVisibility(visible)
                }
            }
        }
    }

    /** The name row's pencil: the change-name sheet, shown from the child manager so that its result comes here. */
    private fun onClickChangeName() {
        ChangeNameBottomSheet().apply {
            // The sheet is prefilled with the current account name, which is null if the shared
            // state has not loaded yet.
            arguments = bundleOf(ChangeNameBottomSheet.ARG_ACCOUNT_NAME to overviewViewModel.uiState.value?.accountName)
        }.show(childFragmentManager, ChangeNameBottomSheet::class.java.name)
    }

    /** The pension's documents: the bank's terms of the pension, in the browser. */
    private fun onDocumentsClicked() {
        // The address comes from a string resource and opens with whichever app handles
        // ACTION_VIEW.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pension_portfolio_documents_url))))
    }

    private fun onFundResponsibilityDisclaimerClicked() {
        // Both disclaimer sheets go on parentFragmentManager, because they send no result back to
        // this fragment.
        FundsDisclaimerBottomSheet().show(parentFragmentManager, FundsDisclaimerBottomSheet::class.java.name)
    }

    private fun onSecuritiesResponsibilityDisclaimerClicked() {
        SecuritiesDisclaimerBottomSheet().show(parentFragmentManager, SecuritiesDisclaimerBottomSheet::class.java.name)
    }

    /** "Kontakta oss": the bank's customer service. */
    private fun onContactUsClicked() {
        // CustomerServiceNavigation builds the intent from the current context.
        startActivity(CustomerServiceNavigation.createIntent(requireContext()))
    }

    private object Keys {
        const val PENSION_ENTRY_KEY = "pensionEntry"

        const val DETAILS_VIEW_MODEL_KEY = "DetailsViewModelKey"

        const val ACCOUNT_NAME_REQUEST_KEY = "ACCOUNT_NAME_REQUEST_KEY"

        /**
         * The result title is looked up under this string, so the sheet has to write it under the
         * same one.
         */
        const val ACCOUNT_TITLE_KEY = "ACCOUNT_NAME_BUNDLE_KEY"
    }

}

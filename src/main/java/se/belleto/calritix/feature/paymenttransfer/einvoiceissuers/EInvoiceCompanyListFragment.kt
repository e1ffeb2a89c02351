/*
 * Builds the first tab's rows from the state of a view model it shares with its parent fragment.
 * It also asks that view model to fetch the overview again when a screen opened from the home
 * flags a change. Each new state goes through render, which reports loading to the dataLoader and
 * replaces the whole list. Taps on the yes-to-all row open its onboarding or offboarding; taps on
 * a company open its details. The view model's state and the home's saved-state flags are the
 * state this tab shares.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoicePayee
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompaniesAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompanyListViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompaniesState
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The e-invoice issuers' home's first tab: "yes to all e-invoices" with its status (to start it, or
 * to end it when it is on) and the companies the customer gets e-invoices from, each opening its details.
 */
class EInvoiceCompanyListFragment : Fragment(R.layout.fragment_e_invoice_company_list) {

    /**
     * Null until set from outside; while it is null, loading changes are reported nowhere.
     */
    var dataLoader: EInvoiceIssuerDataLoader? = null

    /**
     * Scoped to the parent fragment, so every tab created by the same parent reads the same state
     * and the same fetch.
     */
    private val viewModel: EInvoiceIssuerCompanyListViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection runs in the view's lifecycle scope and ends when the view is
            // destroyed.
            viewModel.state.collect { render(it) }
        }
        // A change made on a screen the home opened ("yes to all e-invoices", a company) asks for the list again.
        val handle = findNavController().getBackStackEntry(R.id.eInvoiceIssuerHomeFragment).savedStateHandle
        // getBackStackEntry throws when the home is not on the back stack, so this screen must be
        // shown under it.
        listOf(REFRESH_YTA_STATUS, REFRESH_COMPANY_LIST).forEach { key ->
            handle.getLiveData<Boolean>(key).observe(viewLifecycleOwner) { refresh ->
                if (refresh == true) {
                    // The flag goes back to false before the fetch. The LiveData hands its last
                    // value to each new observer, so a recreated view would otherwise fetch again
                    // for an old change.
                    handle[key] = false
                    viewModel.executeAction(EInvoiceIssuerCompaniesAction.FetchEInvoiceIssuerOverviewDetails)
                }
            }
        }
    }

    private fun render(state: EInvoiceIssuerCompaniesState) {
        dataLoader?.setLoadingVisible(state.isLoading)
        val items = mutableListOf<Item<*>>()
        state.errorMessage?.let { items += OakCopyTextItem(OakText(it)) }
        state.overview?.let { overview ->
            val active = overview.yesToAllStatus == YES_TO_ALL_ACTIVE
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_redesign_yta_onboarding_header)),
                secondLineConfig = TextConfig(
                    OakText(if (active) R.string.ptr_einvoice_yta_status_active else R.string.ptr_einvoice_yta_status_inactive)
                ),
                onItemClick = { openYesToAll(overview.yesToAllStatus) },
            )
            items += OakBodyHeaderItem(OakText(R.string.ptr_einvoice_issuer_tab1_title))
            // An empty payee list still gets the header, followed by a no-companies text in place
            // of rows.
            if (overview.payees.isEmpty()) {
                items += OakCopyTextItem(OakText(R.string.ptr_einvoice_issuer_no_companies))
            }
            overview.payees.forEach { payee -> items += payeeItem(payee) }
        }
        // update diffs against the rows already shown, so each render must give the complete list.
        adapter.update(items)
    }

    /**
     * Without an account number the row gets no second line.
     */
    private fun payeeItem(payee: EInvoicePayee) = OakListItem(
        firstLineConfig = TextConfig(OakText(payee.name.orEmpty())),
        secondLineConfig = payee.accountNumber?.let { TextConfig(OakText(it)) },
        onItemClick = {
            EInvoicePayeeDetailsBottomSheetFragment().apply {
                // The bottom sheet reads the payee from this key.
                arguments = bundleOf("argEInvoicePayeeDetails" to payee)
            }.show(parentFragmentManager, "EInvoicePayeeDetailsBottomSheetFragment")
        },
    )

    /** Ends the service when it is on, else starts it (also when it is on at another bank: it moves here). */
    private fun openYesToAll(status: String?) {
        val navController = findNavController()
        if (status == YES_TO_ALL_ACTIVE) {
            navController.navigate(ActionOnlyNavDirections(R.id.toYesToAllEInvoicesOffboardingFragment))
        } else {
            // Any status but "ACTIVE", null included, goes to onboarding and passes that status
            // along.
            navController.navigate(EInvoiceIssuerHomeFragmentDirections.ToYesToAllEInvoicesOnboardingFragment(status))
        }
    }

    private companion object {
        const val YES_TO_ALL_ACTIVE = "ACTIVE"
        const val REFRESH_YTA_STATUS = "refreshYTAStatus"
        const val REFRESH_COMPANY_LIST = "refreshCompanyList"
    }
}

/*
 * Shows a scrollable list of e-invoice issuers for the user to pick from. The list comes from the
 * view model's in-memory response, or from its saved search list when there is no response. The
 * view model is scoped to the issuer navigation graph, so this screen shares its response, links
 * and last operation with the other screens in that graph. State LiveData switches between the
 * loading indicator, the list and the error banner, and event LiveData drives navigation. Back
 * presses pop the back stack, and onRetry repeats the view model's last recorded API operation.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyBottomInsets
import se.belleto.calritix.core.ui.extensions.applyTopInsets
import se.belleto.calritix.core.ui.extensions.setToolbarActionButton
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerListBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuer
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel.EInvoiceIssuerAPIOperation
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel.EInvoiceIssuerSearchViewModel
import se.belleto.calritix.ui.banner.BannerStyle
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class EInvoiceIssuerListFragment : Fragment(R.layout.fragment_e_invoice_issuer_list), NetworkErrorDialogHost {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the view is not held while the
     * fragment sits on the back stack. handleState reads it with !!, which works because its
     * observer is tied to viewLifecycleOwner.
     */
    private var viewBinding: FragmentEInvoiceIssuerListBinding? = null

    /**
     * Scoped to the nav graph rather than to this fragment, so the view model outlives this screen
     * while the graph stays on the back stack.
     */
    private val viewModel: EInvoiceIssuerSearchViewModel by navGraphViewModels(R.id.nav_graph_einvoice_issuers_mvp3_redesign)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so it only intercepts back presses
        // while the fragment is started, and it is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = FragmentEInvoiceIssuerListBinding.bind(view).apply {
            toolbar.setToolbarActionButton(OakText(R.string.ptr_einvoice_issuer_add_new_button_label)) { viewModel.addNewIssuerListener() }
            // The adapter is filled once, each time the view is created. A response that changes
            // afterwards does not rebuild this list here.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                // Look for response in memory, in case of app going to background and back.
                // Fallback to restored state
                add(getIssuerListSection(viewModel.issuerListResponse.value?.issuers ?: viewModel.savedSearchList))
            }
            recyclerView.applyBottomInsets()
            errorBanner.applyTopInsets()
        }

        // Both observers stop when the view lifecycle ends, so neither handler runs after
        // viewBinding is cleared.
        viewModel.issuerState.observe(viewLifecycleOwner, ::handleState)
        viewModel.issuerEvent.observe(viewLifecycleOwner, ::handleEvent)
    }

    /**
     * Order is header, divider, one group per issuer, then the cancel button. A null or empty
     * issuer list still yields the header, the divider and the cancel button.
     */
    private fun getIssuerListSection(issuers: Iterable<EInvoiceIssuer>?): Section {
        return OakSection().apply {
            add(
                OakPageTitleStepsItem(
                    resources.getInteger(R.integer.step_two_quotes),
                    resources.getInteger(R.integer.step_two_quotes),
                    OakText(R.string.ptr_einvoice_issuer_choose_company)
                ))
            add(OakFullBleedDividerItem())
            // Each issuer gets its own headerless Section holding its row and the divider below
            // it, so the two stay together as one group.
            issuers?.map { issuer ->
                Section(
                    null,
                    listOf(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(issuer.name), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                            onItemClick = { viewModel.issuerClickListener(issuer.info) },
                        ),
                        OakFullBleedDividerItem()
                    )
                )
            }?.let { addAll(it) }
            // Inside apply, this is the OakSection, so the label this@EInvoiceIssuerListFragment
            // is needed to pass the fragment itself.
            add(OakButtonItem(Button.TEXT, OakText(R.string.generic_cancel), { viewModel.showCancelDialog(this@EInvoiceIssuerListFragment) }))
        }
    }

    private fun handleEvent(event: IssuerEvent) {
        when (event) {
            is IssuerEvent.NavigateEvent -> viewLifecycleOwner.lifecycleScope.launch {
                findNavController().navigate(event.destination)
            }
        }
    }

    private fun handleState(state: IssuerState) {
        with(viewBinding!!) {
            when (state) {
                IssuerState.Loading -> {
                    // Only the Loading state hides the banner; Done only shows the list and hides
                    // the indicator.
                    errorBanner.hide()
                    recyclerView.isGone = true
                    loadingIndicator.isVisible = true
                }
                IssuerState.Done -> {
                    loadingIndicator.isGone = true
                    recyclerView.isVisible = true
                }
                is IssuerState.Error -> {
                    loadingIndicator.isGone = true
                    recyclerView.isGone = true
                    errorBanner.show(
                        title = OakText(R.string.mobile_common_generic_error_title),
                        message = OakText(R.string.error_message),
                        style = BannerStyle.ERROR
                    )
                }
            }
        }
    }

    /**
     * If the operation is one of the two listed here, its saved link is fetched again. When that
     * link is null, or the operation is any other value, nothing happens.
     */
    override fun onRetry() {
        with(viewModel) {
            when (apiOperation) {
                EInvoiceIssuerAPIOperation.GET_ISSUER_DETAILS -> issuerDetailsLink?.let { fetchIssuerDetails(it) }
                EInvoiceIssuerAPIOperation.GET_ENROLL_DETAILS -> enrollDetailsLink?.let { fetchEnrollDetails(it) }
                else -> {}
            }
        }
    }
}

/*
 * Shows one extra service, taken from the navigation argument, and lets the customer order it when
 * it is not active. The static content comes from the argument's Service. ServiceDetailViewModel,
 * built from the same service, holds the chosen account, the terms approval, validation errors,
 * loading and errors. Each state rebuilds the whole list, and taps go back as DetailIntents. On
 * ServicesUpdated the fragment posts RESULT_SERVICES_UPDATED to the parent fragment manager, where
 * the services' list listens, and goes back; OpenTerms opens the terms in a browser.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.DetailEffect
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.DetailIntents
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.DetailViewState
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ServiceDetailViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ValidationField
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** An extra service: what it is and costs; one not active is ordered here, with the account for its fee and its terms approved. */
class ServiceDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Lazy, so the arguments are read on first use by the view model factory or onViewCreated, not
     * at construction.
     */
    private val args by lazy { ServiceDetailFragmentArgs.fromBundle(requireArguments()) }

    /**
     * The factory runs only when no view model is stored yet, so the service passed in is the one
     * from the first creation.
     */
    private val viewModel: ServiceDetailViewModel by viewModels { ServiceDetailViewModel.factory(args.service) }

    /**
     * Kept as a field, so a recreated view reuses the same adapter; each render replaces its full
     * item list.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(args.service.name)) { navigateUp() }
        binding.recyclerView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.state.collect { render(binding, it) } }
            launch {
                viewModel.effects.collect {
                    when (it) {
                        DetailEffect.ServicesUpdated -> {
                            // The result is set before leaving, so it waits in the parent fragment
                            // manager until the list's listener is started. Its bundle is empty
                            // because the listener reads nothing from it.
                            parentFragmentManager.setFragmentResult(RESULT_SERVICES_UPDATED, Bundle.EMPTY)
                            navigateUp()
                        }
                        is DetailEffect.OpenTerms ->
                            WebBrowserUtil.openWebBrowser(sessionStore.requireSession().resolveUrl(it.url), activity)
                    }
                }
            }
        }
    }

    private fun render(binding: FragmentRecyclerViewWithToolbarBinding, state: DetailViewState) {
        binding.loadingIndicator.isVisible = state.isLoading
        val service = args.service
        val offering = service.offering
        adapter.update(buildList {
            // The banner needs both an API error and a message; either one alone shows nothing.
            if (state.apiError != null && state.errorMessage != null) {
                add(OakBannerItem(bannerType = OakBanner.OakBannerType.ERROR, messageText = OakText(state.errorMessage)))
            }
            add(OakHeaderItem(service.name))
            service.description?.let { add(OakCopyTextItem(OakText(it))) }
            offering.price?.let { add(OakCopyTextItem(OakText(getString(R.string.extra_services_price, it)))) }
            // An active service ends the list after its text, with no account choice, terms or
            // activate button.
            if (service.active) {
                add(OakCopyTextItem(OakText(R.string.extra_services_is_active)))
                return@buildList
            }
            // A null account list counts as empty, and then no account header or radio group is
            // shown.
            val accounts = offering.debitAccounts.orEmpty()
            if (accounts.isNotEmpty()) {
                add(OakHeaderItem(R.string.extra_services_account))
                val accountError = state.validationErrors[ValidationField.ACCOUNT]
                add(
                    OakRadioGroupItem(
                        radioButtons = accounts.map { account ->
                            RadioButtonConfig(
                                text = OakText(listOfNotNull(account.name, account.accountNumber).joinToString(" ")),
                                isChecked = account == state.account,
                                onClick = { viewModel.onIntent(DetailIntents.SelectAccount(account)) },
                            )
                        },
                        errorText = accountError?.let { OakText(it) },
                        hasError = accountError != null,
                    )
                )
            }
            // The link and the approval checkbox appear only when the offering has terms.
            if (offering.termsUrl != null) {
                add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(R.string.extra_services_terms), onClick = { viewModel.onIntent(DetailIntents.TermsClicked) }))
                add(
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(type = SelectionType.LEFT_CHECKBOX, isSelected = state.termsApproved),
                        firstLineConfig = TextConfig(OakText(R.string.extra_services_approve_terms)),
                        contentDescription = null,
                        errorMessages = listOfNotNull(state.validationErrors[ValidationField.APPROVAL]?.let { OakText(it) }),
                        // A tap on the row turns the approval the other way.
                        onItemClickConfig = OnItemClickConfig(OakText(R.string.extra_services_approve_terms)) {
                            // The lambda holds the state of this render. Since every change
                            // re-renders, it negates the current approval; for example, false
                            // sends ApproveTerms(true).
                            viewModel.onIntent(DetailIntents.ApproveTerms(!state.termsApproved))
                        },
                    )
                )
            }
            add(OakSpaceItem())
            // The button shows for every service that is not active and is disabled while loading,
            // so no second request starts during one.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.extra_services_activate),
                    onClick = { viewModel.onIntent(DetailIntents.Activate) },
                    enabled = !state.isLoading,
                )
            )
        })
    }

    companion object {
        /** Told to the services' list when the bank has activated a service. */
        const val RESULT_SERVICES_UPDATED = "extraServicesUpdated"
    }
}

/*
 * Shows the customer's extra services as one list of three sections: a fixed header, the services
 * and a fixed footer. ExtraServicesViewModel drives the list. The fragment turns taps into
 * intents, renders each state into the middle section and carries out each effect, either opening
 * a service's page through the navigation graph or opening the market data classification screen
 * as an activity for result. Two events send Refresh, so the list is fetched again after anything
 * that may change it: returning from the classification screen, and the RESULT_SERVICES_UPDATED
 * result from a service's page.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.MarketDataClassificationNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ExtraServicesViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.FooterSection
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.HeaderSection
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ServicesEffect
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ServicesIntents
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ServicesViewState
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The customer's extra services: those active and those the bank offers, each opening its order; the free real-time offer below. */
class ExtraServicesFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to this fragment, so the loaded state outlives view recreation and a new view renders
     * the latest state at once.
     */
    val viewModel: ExtraServicesViewModel by viewModels()

    private val headerSection = HeaderSection()
    private val servicesSection = Section()
    /**
     * The click lambda reads viewModel only when tapped, which is after the fragment is attached.
     */
    private val footerSection = FooterSection { viewModel.onIntent(ServicesIntents.ChangeClassificationClicked) }

    // A changed classification may change what the bank offers, so the list is fetched again on return.
    private val classificationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onIntent(ServicesIntents.Refresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.extra_services_title)) {
            // When navigateUp() reports false, the activity is finished, so the toolbar's back
            // still leaves the screen.
            if (!navigateUp()) requireActivity().finish()
        }
        // Header and footer get their items once here; only servicesSection changes with the
        // state.
        headerSection.update(listOf(headerSection.headerItem, headerSection.copyTextItem, headerSection.informationAreaItem))
        footerSection.update(listOf(footerSection.actionCardItem))
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            // This order puts the services between header and footer, so updates of
            // servicesSection appear in the middle.
            addAll(listOf(headerSection, servicesSection, footerSection))
        }

        // An order placed on the service's page changes the list.
        parentFragmentManager.setFragmentResultListener(ServiceDetailFragment.RESULT_SERVICES_UPDATED, viewLifecycleOwner) { _, _ ->
            viewModel.onIntent(ServicesIntents.Refresh)
        }

        // Both collectors run on the view's lifecycle and stop with the view. The effects come
        // from a channel, so each one is handled by one collector once.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.state.collect { render(binding, it) } }
            launch {
                viewModel.effects.collect {
                    when (it) {
                        is ServicesEffect.OpenDetail -> navigate(ExtraServicesFragmentDirections.toServiceDetailFragment(it.service))
                        // The launcher's callback sends Refresh whatever result the classification
                        // screen returns.
                        ServicesEffect.OpenMarketDataClassification ->
                            classificationLauncher.launch(MarketDataClassificationNavigation.createIntent(requireContext()))
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole services section from the state each time; Section.update diffs it
     * against what is shown.
     */
    private fun render(binding: FragmentRecyclerViewWithToolbarBinding, state: ServicesViewState) {
        binding.loadingIndicator.isVisible = state.isLoading
        servicesSection.update(buildList {
            state.errorMessage?.let {
                add(OakBannerItem(bannerType = OakBanner.OakBannerType.ERROR, messageText = OakText(it)))
            }
            // With no services, neither the header nor any rows are added; for example, an empty
            // list with no error leaves just the spacer.
            if (state.services.isNotEmpty()) {
                add(OakHeaderItem(R.string.extra_services_your_services))
                add(OakFullBleedDividerItem())
                // Each row is followed by a divider. The price line appears only when the offering
                // has a price, and the active tag only for active services. Every row, active or
                // not, sends OfferingClicked.
                state.services.forEach { service ->
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(service.name)),
                            secondLineConfig = service.offering.price?.let { TextConfig(OakText(it)) },
                            rightValueConfig = if (service.active) ValueConfig(OakText(R.string.extra_services_active)) else null,
                            onItemClick = { viewModel.onIntent(ServicesIntents.OfferingClicked(service)) },
                        )
                    )
                    add(OakFullBleedDividerItem())
                }
            }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
        })
    }
}

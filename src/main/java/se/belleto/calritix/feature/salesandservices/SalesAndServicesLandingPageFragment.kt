/*
 * Shows one list made of three sections: banner, documents and empty content, in that fixed order.
 * A SecurityQuoteClickHandler in mode 0 observes the intent service state and fills the sections,
 * using createDocumentListItem and the click methods below. Each click method opens the form
 * screen with a fixed type and subType pair. The toolbar's close finishes the activity.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentServiceViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The documents the customer may order (account statement, yearly statement, ...), as the bank's
 * intent service allows them; [SecurityQuoteClickHandler] mode 0 fills the list.
 */
class SalesAndServicesLandingPageFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The view model is scoped to the activity, so the form screen shares this same instance.
     */
    val intentServiceViewModel: IntentServiceViewModel by activityViewModels()

    /**
     * The sections are added to the adapter once. Filling them later updates the list without
     * touching the adapter.
     */
    @JvmField
    val bannerSection = Section()

    @JvmField
    val listSection = Section()

    @JvmField
    val emptyContentSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // Closing finishes the whole activity rather than popping back.
        binding.toolbar.setUpToolbar(OakText(R.string.landing_page_order_document_title)) {
            requireActivity().finish()
        }
        // The order of adding sets the display order: banner on top, then documents, then empty
        // content.
        binding.recyclerView.adapter = GroupAdapter<ViewHolder>().apply {
            add(bannerSection)
            add(listSection)
            add(emptyContentSection)
        }

        // The observer is attached before loadIntents(false) so the state the load produces
        // reaches the handler.
        intentServiceViewModel.intentViewState.observe(viewLifecycleOwner, SecurityQuoteClickHandler(this, 0))
        intentServiceViewModel.loadIntents(false)
    }

    /** A document row: its [title] and [description], opening the document's form on a click. */
    fun createDocumentListItem(
        @StringRes title: Int,
        @StringRes description: Int,
        maxLinesConfig: MaxLinesConfig?,
        onClick: () -> Unit,
    ): Item<*> = OakListItem(
        firstLineConfig = TextConfig(OakText(title), maxLines = maxLinesConfig),
        secondLineConfig = TextConfig(OakText(description), maxLines = maxLinesConfig),
        onItemClick = onClick,
    )

    /**
     * The six click methods differ only in the type and subType pair that
     * SalesAndServicesFragmentArgs carries to the form screen.
     */
    fun onAccountStatementClicked() = openForm("ACCOUNTING", "ACCOUNT_STATEMENT")

    fun onYearlyStatementClicked() = openForm("ACCOUNTING", "ANNUAL_STATEMENT")

    fun onCapitalAndInterestRateStatementClicked() = openForm("ACCOUNTING", "CAPITAL_INTEREST_RATE_STATEMENT")

    fun onGDPRClicked() = openForm("GENERAL", "GDPR_INQUIRY")

    fun onEconomicOverviewClicked() = openForm("GENERAL", "ECONOMIC_OVERVIEW")

    fun onBankStatementInEnglishClicked() = openForm("GENERAL", "BANK_CERTIFICATE_ENGLISH")

    /**
     * Navigates through the graph's toSalesAndServicesFragment action. The pair goes into the
     * bundle under "type" and "subType".
     */
    private fun openForm(type: String, subType: String) {
        findNavController().navigate(
            SalesAndServicesLandingPageFragmentDirections.toSalesAndServicesFragment(type, subType)
        )
    }
}

/*
 * Shows the costs and charges of a trade, taken from the navigation arguments, as one list. A
 * header section holds the instrument name and, when there are tab titles, a tab row. Below it, a
 * costs section shows the rows for the selected tab, and a further tab section follows.
 * onViewCreated builds one GroupAdapter over the three sections, binds the toolbar and fills the
 * buy figures first, and every tab selection calls showCostsForTab to swap the costs rows.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.updateSection
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.createCostsAndChargesSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getCumulativeEffectTexts
import se.belleto.calritix.savingsinvestments.viewmodel.FileDownloadViewModel
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class CostsAndChargesFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Held only while a view exists and nulled in onDestroyView, so the safe calls in setLoading
     * do nothing when there is no view.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val viewModel by viewModels<FileDownloadViewModel>()

    private val args by navArgs<CostsAndChargesFragmentArgs>()
    /**
     * Records the last state passed to setLoading; nothing else in this class writes or reads it.
     */
    private var loading = false

    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
        binding?.loadingIndicator?.isVisible = isLoading
    }

    /**
     * Each section is created once per fragment and has its items replaced on update, so a
     * recreated view does not stack duplicate rows.
     */
    private val headerSection: Section = Section()
    private val costsSection: Section = Section()
    private val tabSection: Section = Section()

    /**
     * Any index other than 1 or 2 falls back to buy, so position 5 shows the buy figures. If the
     * chosen tab's effect is null, the section is emptied rather than filled with placeholder
     * rows. Within an effect, each missing figure shows a dash instead.
     */
    private fun showCostsForTab(tabIndex: Int) {
        val selectedData = when (tabIndex) {
            TAB_BUY -> args.costAndCharges.buyCumulativeEffect
            TAB_SELL -> args.costAndCharges.sellCumulativeEffect
            TAB_AUTOGIRO -> args.costAndCharges.autogiroCumulativeEffect
            else -> args.costAndCharges.buyCumulativeEffect
        }
        val costItems = if (null == selectedData) listOf() else listOf(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakSubHeaderItem(text = OakText(R.string.trading_confirmation_cost_and_charges_fees_in_sek_and_percentage)),
            OakFullBleedDividerItem(CostsAndChargesDividerTop),
            OakDenseListItem(
                header = OakText(R.string.trading_confirmation_cost_before_fees),
                detail = OakText(
                    ResourcesUtil.getString(
                        R.string.generic_amount_sek_format,
                        selectedData.humanReadableTotalCostPreFee ?: "—",
                    ),
                ),
                itemId = CostsAndChargesItemIdPreFee,
            ),
            OakDenseListItem(
                header = OakText(R.string.trading_confirmation_cost_after_fees),
                detail = OakText(
                    ResourcesUtil.getString(
                        R.string.generic_amount_sek_format,
                        selectedData.humanReadableTotalCostPostFee ?: "—",
                    ),
                ),
                itemId = CostsAndChargesItemIdPostFee,
            ),
            OakDenseListItem(
                header = OakText(R.string.trading_confirmation_cost_total_fees),
                detail = OakText(
                    ResourcesUtil.getString(
                        R.string.trading_confirmation_amount_sek_format,
                        selectedData.humanReadableTotalFee ?: "—",
                        selectedData.humanReadableTotalFeePercentage ?: "—",
                    ),
                ),
                itemId = CostsAndChargesItemIdTotalFees,
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakFullBleedDividerItem(CostsAndChargesDividerBottom),
        )
        // The true flag lets Groupie's diff detect moved items while it replaces the whole list on
        // each tab switch.
        costsSection.update(costItems, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order in which the sections are added fixes the display order: header, costs, then
        // tabs.
        val section = GroupAdapter<GroupieViewHolder>().apply {
            add(headerSection)
            add(costsSection)
            add(tabSection)
        }
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            // The toolbar action pops this screen off the back stack.
            toolbar.setupToolbar(
                title = OakText(R.string.sni_generic_costs_and_charges_new),
                actionListener = { findNavController().popBackStack() },
            )

            recyclerView.adapter = section
        }

        setupFileDownload(viewLifecycleOwner, section, viewModel, parentFragmentManager)

        val costsAndCharges = args.costAndCharges

        // When this yields no titles, the header gets no tab row and only the buy figures are ever
        // shown from it.
        val tabs = getCumulativeEffectTexts(costsAndCharges)

        headerSection.update(
            listOfNotNull(
                OakBodyHeaderItem(OakText(R.string.trading_confirmation_cost_charges_header)),
                OakCopyTextItem(
                    text = OakText(costsAndCharges.instrumentName.orEmpty()),
                    config = OakCopyTextConfig(typography = OakCopyTypography.C2),
                ),
                if (tabs.isNotEmpty()) {
                    // Starts on buy to match the showCostsForTab(TAB_BUY) call below; a selected
                    // position maps to buy, sell or autogiro.
                    SecuritiesTabListItem(
                        tabTitles = tabs,
                        selectedTab = TAB_BUY,
                        selectionListener = { position -> showCostsForTab(position) },
                    )
                } else {
                    null
                },
            ),
            true,
        )

        // Fills the costs before any selection, so the first layout already shows the buy figures.
        showCostsForTab(TAB_BUY)
        // This section's listener also calls showCostsForTab, so either tab control replaces the
        // same costs rows.
        tabSection.updateSection(
            createCostsAndChargesSection {
                showCostsForTab(it)
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy while the fragment may stay on the back stack.
        binding = null
    }

    override fun reload() {
        // Reloads only through the file download view model; the cost rows come from the arguments
        // and are not fetched again.
        viewModel.load()
    }

    /**
     * The tab constants are the positions the tab controls report; the Long values are fixed,
     * distinct row ids for the costs section.
     */
    private companion object {
        const val TAB_BUY = 0
        const val TAB_SELL = 1
        const val TAB_AUTOGIRO = 2

        const val CostsAndChargesDividerTop = 10001L
        const val CostsAndChargesDividerBottom = 10002L
        const val CostsAndChargesItemIdPreFee = 10003L
        const val CostsAndChargesItemIdPostFee = 10004L
        const val CostsAndChargesItemIdTotalFees = 10005L
    }
}
